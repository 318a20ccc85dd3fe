package com.veltero.entity;

/**
 * Android客户端的版本信息
 *
 * 代码中没有读取它的字段
 *
 */
public class AndroidVersionInfo {
}
