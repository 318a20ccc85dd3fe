package com.veltero.entity;

/**
 * 机构员工信息
 *
 * 代码中没有读取它的字段
 *
 */
public class BusinessStaff {
}
