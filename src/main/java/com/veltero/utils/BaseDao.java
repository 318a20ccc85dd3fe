package com.veltero.utils;

import java.util.List;

/**
 * 基础的DAO接口，里面有对实体类的增删改查方法
 */
public interface BaseDao {

	//添加单个实体
	boolean addEntity(Entity entity);
	
	//添加实体集合
	boolean addEntitys(List<? extends Entity> entitys);
	
	//更新实体
	boolean updateEntity(Entity entity);
	
	//根据ID删除实体信息
	boolean deleteEntityById(int id);
	
	//根据业务字段删除实体信息
	boolean deleteEntityByBusinessId(Class<?> className, String... keyValue);
	
	//删除表中所有实体信息
	boolean deleteAll(Class<?> className);
	
	//根据ID查询单条实体,通过函数queryForId实现
	Entity getEntityById(int entityId);
	
	//根据字段查询单条实体，不使用queryForId函数
	Entity getEntityById(Entity entity, boolean isRemove);
	
	//获取数据表中所有记录
	List<? extends Entity> getAll();
	
	//用SQL查询符合条件的实体信息
	List<? extends Entity> getListByFields(Entity entity, boolean isRemove);
	
	//使用ormlite的QueryBuilder查询，同样是根据字段之间的并且关系查询
	List<? extends Entity> queryBuilderListByFields(Entity entity, boolean isRemove);
	
	//使用QueryBuilder进行模糊查询
	List<? extends Entity> queryBuilderListLikeFields(Entity entity, boolean isRemove);
	
	//使用QueryBuilder进行更新信息操作
	boolean updateBuilderEntity(Entity entity, Entity whereEntity, boolean isRemove);
}
