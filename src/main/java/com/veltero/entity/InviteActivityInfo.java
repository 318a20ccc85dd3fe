package com.veltero.entity;

/**
 * 约伴活动信息
 *
 * 代码中没有读取它的字段
 *
 */
public class InviteActivityInfo {
}
