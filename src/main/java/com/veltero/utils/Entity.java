package com.veltero.utils;

import java.io.Serializable;

import com.j256.ormlite.field.DatabaseField;

/**
 * 所有数据库实体类的父类
 *
 * ORMLite的createOrUpdate需要一个id字段, 这里的自增id由ORMLite填写,
 * 各个子类的表都带有这一列(在子类的字段之后)。
 */
public class Entity implements Serializable {
	/**
	 * Zero until ORMLite inserts the row and fills it in.
	 */
	@DatabaseField(generatedId = true)
	private int id;		//自增主键
}
