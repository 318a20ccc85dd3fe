/*
 * Gives ORMLite-backed create, read, update and delete operations for one entity class, built on
 * the database opened by DatabaseHelper. The constructor obtains the Dao for the class, and every
 * other method goes through that Dao field. The by-field queries and the builder update read each
 * field declared directly in the entity's class through its public getter via isContinue, skip
 * fields with no usable value, and turn the rest into equality or LIKE conditions joined by "and".
 * Rows read by raw SQL are mapped back by matching each column name to a declared field and
 * calling its setter. Errors are printed and logged rather than thrown, so callers see only false
 * or null.
 */
package com.veltero.utils;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * DAO层基础实现类
 */
public class BaseDaoImpl extends DatabaseHelper implements BaseDao {

	public static final String BASEDAO_TAG = "BaseDaoImpl";
	public static final String GET = "get";
	/**
	 * Stays null when getDao fails in the constructor, so every later call on this instance then
	 * throws NullPointerException before reaching the database; most methods catch only
	 * SQLException and let that escape.
	 */
	public Dao<Entity, Integer> dao;

	public BaseDaoImpl(Context context, Class<? extends Entity> mClass) {
		super(context);
		try {
			// The unchecked cast lets one Dao type serve any Entity subclass; the Integer id type
			// must match the id field the entity class actually maps.
			dao = getDao((Class<Entity>) mClass);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, BASEDAO_TAG + "构造方法出错了", e);
		}
	}

	/*
	 * 添加实体信息
	 */
	@Override
	public boolean addEntity(Entity entity) {
		try {
			// 添加单条实体信息
			Dao.CreateOrUpdateStatus cou = dao.createOrUpdate(entity);
			// createOrUpdate updates the row when the entity's id already exists and inserts it
			// otherwise, so true means one of the two changed at least one line.
			if (cou.getNumLinesChanged() > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "添加方法出错了", e);
		}
		return false;
	}

	/*
	 * 批量添加
	 */
	@Override
	public boolean addEntitys(final List<? extends Entity> entitys) {
		Log.d(BASEDAO_TAG, "addEntitys");
		// Stays false when callBatchTasks itself throws, so a failing batch reports false just
		// like a failed row.
		boolean isOver = false;
		try {
			// callBatchTasks runs all inserts in one batch. addEntity swallows its own
			// SQLException, so a failing row does not stop the batch, but it makes this method
			// return false. An empty list returns true.
			isOver = dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					boolean written = true;
					for (Entity entity : entitys)
						written &= addEntity(entity);
					return written;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOver;
	}

	/*
	 * 根据ID更新实体信息
	 */
	@Override
	public boolean updateEntity(Entity entity) {
		Log.d(BASEDAO_TAG, "updateEntity");
		try {
			int rows = dao.update(entity);
			if (rows > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "更新方法出错了", e);
		}
		return false;
	}

	/*
	 * 根据ID删除实体
	 */
	@Override
	public boolean deleteEntityById(int id) {
		Log.d(BASEDAO_TAG, "deleteEntityById");
		try {
			int rows = dao.deleteById(id);
			if (rows > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "根据ID删除方法出错了", e);
		}
		return false;
	}
	
	/*
	 * 根据业务ID删除实体
	 */
	@Override
	public boolean deleteEntityByBusinessId(Class<?> className, String... keyValue) {
		// The varargs must hold exactly two strings, the column name and then the value; any other
		// count, or null, returns false without touching the database.
		if(keyValue == null || keyValue.length != 2)
			return false;
		
		Log.d(BASEDAO_TAG, "deleteEntityByBusinessId");
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		String tableName = className.getSimpleName().toLowerCase();
		// The column name is quoted with quoteIdentifier, while the value is bound as a parameter.
		// For example, {"name", "a"} on class Foo yields delete from foo where "name" = ? with "a"
		// bound. The table name is always the class's simple name in lower case.
		sql.append(tableName).append(" where ").append(quoteIdentifier(keyValue[0])).append(" = ?");
		System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzz" + sql);
		
		try {
			int rows = dao.executeRaw(sql.toString(), keyValue[1]);
			if (rows > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "根据ID删除方法出错了", e);
		}
		return false;
	}

	/*
	 * 根据群组ID和用户ID删除实体
	 */
	public boolean deleteEntityGroupUser(Class<?> className, String[] keyValue) {
		// keyValue[0] is bound to groupId and keyValue[1] to uid, so the order of the array
		// matters; true only when at least one row matched both.
		if(keyValue == null || keyValue.length != 2)
			return false;

		Log.d(BASEDAO_TAG, "deleteEntityGroupUser");
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		String tableName = className.getSimpleName().toLowerCase();
		sql.append(tableName).append(" where ").append("groupId").
			append(" = ?").append(" and ").append(" uid = ?");
		System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzz" + sql);

		try {
			int rows = dao.executeRaw(sql.toString(), keyValue[0], keyValue[1]);
			if (rows > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "根据ID删除方法出错了", e);
		}
		return false;
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b",
	 * which SQL reads back as the single identifier a"b.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/*
	 * 删除所有数据信息
	 *
	 */
	@Override
	public boolean deleteAll(Class<?> className) {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		String tableName = className.getSimpleName().toLowerCase();
		sql.append(tableName).append(" ");
		try {
			int rows = dao.executeRawNoArgs(sql.toString());
			// An empty table deletes zero rows and therefore returns false, the same result as an
			// SQL error.
			if (rows > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "根据ID删除方法出错了", e);
		}
		return false;
	}
	
	/*
	 * 根据ID查询实体信息
	 */

	@Override
	public Entity getEntityById(int entityId) {
		Log.d(BASEDAO_TAG, "getEntityById");
		Entity entity = null;
		try {
			// Stays null both when no row has this id and when the query fails.
			entity = dao.queryForId(entityId);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "根据ID查询方法出错了", e);
		}
		return entity;
	}

	@Override
	public Entity getEntityById(Entity entity, boolean isRemove) {
		// Returns the first match of the field-based raw query, or null when it found nothing or
		// failed; which row comes first is not fixed by the query.
		List<? extends Entity> list = getListByFields(entity, isRemove);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/*
	 * 获取数据表中所有Entity信息
	 */
	@Override
	public List<? extends Entity> getAll() {
		Log.d(BASEDAO_TAG, "getAll");
		List<? extends Entity> list = null;
		try {
			// Returns null on error, but may return an empty list when the table has no rows.
			list = dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "查询所有的方法出错了", e);
		}
		return list;
	}

	/*
	 * 根据Entity的属性值查询满足条件的信息(使用原生sql执行)
	 */
	@Override
	public List<? extends Entity> getListByFields(final Entity entity, final boolean isRemove) {
		Log.d(BASEDAO_TAG, "调用SQL查询方法getListByFields");
		// The entity must not be null: getClass throws, the catch below prints it, and the method
		// returns null.
		List<Entity> lists = new ArrayList<Entity>();
		try {
			// 获取添加表的名
			StringBuilder sql = new StringBuilder("select * from ");
			final Class<?> mClass = entity.getClass();
			String className = mClass.getSimpleName().toLowerCase();
			sql.append(className);

			// 因为有多个字段，所以需要用and连续起来，字段值作为参数绑定
			List<String> args = new ArrayList<String>();
			// getDeclaredFields returns only the class's own fields, so the id inherited from
			// Entity never becomes a condition. Every declared field except serialVersionUID must
			// have a public getter, otherwise isContinue throws and the whole query returns null.
			Field[] fields = mClass.getDeclaredFields();
			boolean first = true;
			for (Field field : fields) {
				String value = isContinue(mClass, field, isRemove, entity);
				if (value == null)
					continue;

				// 字段名
				String fieldName = field.getName();
				// 字段值
				if (value != null && !"".equals(value.toString())) {
					// For a class Foo with name "a", age 3 and an empty title, this builds select
					// * from foo where name=? and age=? with arguments "a" and "3"; the empty
					// string is skipped.
					if (first) {
						sql.append(" where " + fieldName + "=?");
						first = false;
					} else
						sql.append(" and " + fieldName + "=?");
					args.add(value.toString());
				}
			}

			Log.d(BASEDAO_TAG, "查询的sql = " + sql.toString());
			// For "select *", a column that the class does not declare is skipped; a declared
			// field without a matching public setter makes the whole query fail.
			GenericRawResults<Entity> rawResults = dao.queryRaw(sql.toString(), new RawRowMapper<Entity>() {

				/*
				 * 自定义查询结果的映射
				 */
				@Override
				public Entity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					Log.d(BASEDAO_TAG, "调用getListByFields方法");
					Entity mEntity = null;
					try {
						// 实例化类
						mEntity = (Entity) mClass.newInstance();
						int len = columnNames.length;
						// 迭代把字段名对应值取出，通过反射注入到实体中
						for (int i = 0; i < len; i++) {
							// A SQL NULL leaves the field at its default.
							if (resultColumns[i] == null)
								continue;
							// Column names from the database must equal the field names exactly,
							// including case, because both the setter name and the
							// getDeclaredField lookup come from them; for example, groupId gives
							// setGroupId.
							String setMethodName = converFieldToSetMethod(columnNames[i]);
							Field field;
							try {
								field = mClass.getDeclaredField(columnNames[i]);
							} catch (NoSuchFieldException e) {
								// 实体类没有声明的列（父类Entity的id）不注入
								continue;
							}
							Log.d(BASEDAO_TAG, "字段名=" + columnNames[i] + " 类型=" + field.getType());
							String type = field.getType().getSimpleName();
							Method setMethod = mClass.getMethod(setMethodName, field.getType());
							// The branches use the field's simple name case-insensitively, so
							// "long", "short", "double" and "float" also match their wrapper
							// classes. A Boolean column becomes true only for the text "1". A Date
							// field accepts only text that Timestamp.valueOf can parse. Any other
							// type receives the raw String, so an unlisted type makes invoke
							// throw, and the row fails as an SQLException.
							if ("Integer".equalsIgnoreCase(type) || "int".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Integer.valueOf(resultColumns[i]));
							else if ("long".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Long.valueOf(resultColumns[i]));
							else if ("short".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Short.valueOf(resultColumns[i]));
							else if ("double".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Double.valueOf(resultColumns[i]));
							else if ("float".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Float.valueOf(resultColumns[i]));
							// 数据库把boolean存为1或0
							else if ("boolean".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, "1".equals(resultColumns[i]));
							// 日期存为"yyyy-MM-dd HH:mm:ss.SSSSSS"的文字
							else if (java.util.Date.class.isAssignableFrom(field.getType()))
								setMethod.invoke(mEntity, java.sql.Timestamp.valueOf(resultColumns[i]));
							else
								setMethod.invoke(mEntity, resultColumns[i]);
						}
					} catch (Exception e) {
						// 注入失败时不返回只填了一部分的实体
						throw new SQLException(e);
					}
					return mEntity;
				}

			}, args.toArray(new String[args.size()]));

			for (Entity object : rawResults)
				lists.add(object);

			rawResults.close();
			// No matching row gives null, never an empty list, so callers must test for null.
			if (lists != null && lists.size() > 0)
				return lists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 根据条件查询数据信息，或所有信息
	 */
	@Override
	public List<? extends Entity> queryBuilderListByFields(Entity entity, boolean isRemove) {
		Log.d(BASEDAO_TAG, "调用查询方法queryBuilderListByFields");
		List<Entity> lists = null;
		// A null entity returns null before the builder is created.
		if (entity == null)
			return lists;

		lists = new ArrayList<Entity>();
		try {
			// 查找类的信息
			QueryBuilder<Entity, Integer> queryBuilder = dao.queryBuilder();
			// 查找条件
			Where<Entity, Integer> where = null;
			// 实例化需要查询类的类名
			final Class<?> mClass = entity.getClass();
			// 遍历该类的所有字段，查找该字段为Entity返回值，如果值为null，则不以该字段为查询条件
			Field[] fields = mClass.getDeclaredFields();
			boolean first = true;
			for (Field field : fields) {
				String value = isContinue(mClass, field, isRemove, entity);
				if (value == null)
					continue;

				// 字段名
				String fieldName = field.getName();
				// 字段值
				if (value != null && !"".equals(value.toString())) {
					if (first) {
						where = queryBuilder.where().eq(fieldName, value.toString());
						first = false;
					} else
						where = where.and().eq(fieldName, value.toString());
				}
			}
			// When no field carries a value, no where clause exists and every row in the table is
			// returned instead of none.
			if (where == null)
				lists = dao.queryForAll();
			else
				lists = dao.query(where.prepare());

			if (lists != null && lists.size() > 0)
				return lists;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "使用ormlite的QueryBuilder根据字段的条件查询出错了", e);
		}
		return null;
	}

	/*
	 * 更新实体信息
	 */
	@Override
	public boolean updateBuilderEntity(Entity entity, Entity whereEntity, boolean isRemove) {
		Log.d(BASEDAO_TAG, "调用更新方法updateBuilderEntity");
		try {
			// 查找类的信息
			UpdateBuilder<Entity, Integer> updateBuilder = dao.updateBuilder();
			// 查找条件
			Where<Entity, Integer> where = null;
			// 实例化需要查询类的类名
			final Class<?> mClass = entity.getClass();
			// 遍历该类的所有字段，查找该字段为Entity返回值，如果值为null，则不以该字段为查询条件
			Field[] fields = mClass.getDeclaredFields();
			for (Field field : fields) {
				String value = isContinue(mClass, field, isRemove, entity);
				if (value == null)
					continue;

				// 字段名
				String fieldName = field.getName();
				// 字段值
				if (value != null && !"".equals(value.toString()))
					updateBuilder.updateColumnValue(fieldName, value.toString());
			}
			
			// The where fields are taken from the updated entity's class and their getters are
			// invoked on whereEntity, so whereEntity must be an instance of that class; otherwise
			// invoke throws and the method returns false.
			final Class<?> whereClass = entity.getClass();
			Field[] whereFields = whereClass.getDeclaredFields();
			boolean first = true;
			for (Field field : whereFields) {
				String value = isContinue(whereClass, field, isRemove, whereEntity);
				if (value == null)
					continue;

				// 字段名
				String fieldName = field.getName();
				// 字段值
				if (value != null && !"".equals(value.toString())) {
					if (first) {
						where = updateBuilder.where().eq(fieldName, value.toString());
						first = false;
					} else
						where = where.and().eq(fieldName, value.toString());
				}
			}

			// If no where field has a value, nothing is updated, rather than every row in the table.
			if (where == null)
				return false;
			int rows = updateBuilder.update();
			if (rows > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the field's value as a String, or null when the field must not take part in the SQL.
	 * It skips the field named serialVersionUID, a null value and, when isRemove is true, the
	 * defaults 0 and false. The getter is found by name and invoked reflectively, so any missing
	 * or failing getter propagates as an exception to the caller.
	 */
	private String isContinue(final Class<?> mClass, Field field, boolean isRemove, Entity entity) throws Exception {
		// 变量的名字
		String fieldName = field.getName();

		// 去除掉静态变量值的不同
		if ("serialVersionUID".equals(fieldName))
			return null;

		// 数值类型的都是类的全名称，如果是boolean的话，那么它的类名只有参数类型
		String type = field.getType().getName();
		boolean is = false;
		// Only the primitive boolean has a type name without a dot, so it alone is read through an
		// isX getter; a Boolean wrapper field is read through getX.
		if (type.indexOf(".") == -1 && "boolean".equals(type)) {
			type = field.getType().getSimpleName();
			is = true;
		} else
			type = field.getType().getSimpleName();

		// 获取值为空或""，则该字段不参与SQL的创建
		String getName = converFieldToGetMethod(fieldName, is);
		Method method = mClass.getMethod(getName);
		Object value = method.invoke(entity);
		// isRemove为true时，0和false视为默认值，不参与SQL的创建
		if (isRemove && value != null) {
			// These checks compare the simple type name, so "int" matches only the primitive: an
			// Integer or Long field holding 0 is still kept as a condition.
			if ("int".equalsIgnoreCase(type) && Integer.parseInt(value.toString()) == 0) {
				return null;
			} else if ("double".equalsIgnoreCase(type) && Double.parseDouble(value.toString()) == 0) {
				return null;
			} else if ("float".equalsIgnoreCase(type) && Float.parseFloat(value.toString()) == 0.0f) {
				return null;
			} else if ("boolean".equalsIgnoreCase(type) && !Boolean.parseBoolean(value.toString())) {
				return null;
			}
		}
		if (value == null)
			return null;

		return value.toString();
	}

	/**
	 * Names shorter than two characters are returned unchanged, so a field x is looked up as a
	 * method named x. Otherwise, name with is false gives getName, and read with is true gives
	 * isRead.
	 */
	public String converFieldToGetMethod(String field, boolean is) {
		if (field == null || field.length() < 2)
			return field;

		String firstLetter = field.substring(0, 1).toUpperCase();
		if (is)
			field = "is" + firstLetter + field.substring(1, field.length());
		else
			field = GET + firstLetter + field.substring(1, field.length());

		return field;
	}

	/**
	 * Same rule as the getter names: uid becomes setUid, and one-letter names are returned as they
	 * are.
	 */
	public String converFieldToSetMethod(String field) {
		if (field == null || field.length() < 2)
			return field;

		String firstLetter = field.substring(0, 1).toUpperCase();
		field = "set" + firstLetter + field.substring(1, field.length());

		return field;
	}

	/*
	 * 模糊查询
	 */
	@Override
	public List<? extends Entity> queryBuilderListLikeFields(Entity entity, boolean isRemove) {
		Log.d(BASEDAO_TAG, "调用模糊查询方法queryBuilderListLikeFields");
		List<Entity> lists = null;
		if (entity == null)
			return lists;

		lists = new ArrayList<Entity>();
		try {
			// 查找类的信息
			QueryBuilder<Entity, Integer> queryBuilder = dao.queryBuilder();
			// 查找条件
			Where<Entity, Integer> where = null;
			// 实例化需要查询类的类名
			final Class<?> mClass = entity.getClass();
			// 遍历该类的所有字段，查找该字段为Entity返回值，如果值为null，则不以该字段为查询条件
			Field[] fields = mClass.getDeclaredFields();
			boolean first = true;
			for (Field field : fields) {
				String value = isContinue(mClass, field, isRemove, entity);
				if (value == null)
					continue;

				// 字段名
				String fieldName = field.getName();
				// 字段值
				if (value != null && !"".equals(value.toString())) {
					// Each value is wrapped as %value%, so the match is a substring one: a value
					// of ab matches xaby. A % or _ inside the value also acts as a wildcard.
					if (first) {
						where = queryBuilder.where().like(fieldName, "%" + value.toString() + "%");
						first = false;
					} else
						where = where.and().like(fieldName, "%" + value.toString() + "%");
				}
			}
			if (where == null)
				lists = dao.queryForAll();
			else
				lists = dao.query(where.prepare());

			if (lists != null && lists.size() > 0)
				return lists;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(BASEDAO_TAG, "使用ormlite的QueryBuilder根据字段的条件模糊查询出错了", e);
		}
		return null;
	}
	
	/**
	 * 拼装更新字符串
	 * 
	 * @param entity
	 *            提供更新字段值的实体类
	 * @param isRemove
	 *            是否删除0或空的字段
	 * @param columnMap
	 *            更新的条件
	 * @return 拼装的SQL语句
	 * @throws Exception
	 */
	private String updateSQL(Entity entity, boolean isRemove, Map<String, Object> columnMap) throws Exception {
		// Values are written into the text inside single quotes rather than bound. For class Foo
		// with name "a" and a map {id=5}, the result is update foo set name='a' where id = '5'.
		// The trailing ", " after the last set pair is removed.
		StringBuilder sql = new StringBuilder("update ");
		// 实例化需要查询类的类名
		final Class<?> mClass = entity.getClass();
		// 获取添加表的名
		String className = mClass.getSimpleName().toLowerCase();
		sql.append(className);

		// 遍历各个字段，并append到sql中
		Field[] fields = mClass.getDeclaredFields();
		boolean first = true;
		for (Field field : fields) {
			String value = isContinue(mClass, field, isRemove, entity);
			if (value == null)
				continue;
			// 字段名
			String fieldName = field.getName();
			// 字段值
			if (value != null && !"".equals(value.toString())) {
				if (first) {
					sql.append(" set " + fieldName + "='" + value.toString() + "', ");
					first = false;
				} else
					sql.append(fieldName + "='" + value.toString() + "', ");
			}
		}
		// 去掉最后一个set后面的", "
		sql.delete(sql.length() - 2, sql.length());

		// 更新的条件
		if (columnMap != null && columnMap.size() > 0) {
			boolean flag = true;
			// The map's iteration order decides the order of the conditions; all of them are
			// joined with "and".
			for (Map.Entry<String, Object> entry : columnMap.entrySet()) {
				if (flag) {
					sql.append(" where " + entry.getKey() + " = '" + entry.getValue() + "' ");
					flag = false;
				} else
					sql.append(" and " + entry.getKey() + " = '" + entry.getValue() + "' ");
			}
		}
		return sql.toString();
	}

	/**
	 * 使用原生sql执行
	 * 
	 * @param mClass
	 *            实体类的元对象
	 * @param sql
	 *            需要执行的sql语句
	 * @param lists
	 *            需要返回的存储在集合对象中
	 */
	private void executorSql(final Class<?> mClass, String sql, List<Entity> lists) {
		// Runs the SQL with no bound arguments and appends each mapped row to the caller's list.
		// Errors are only printed, so the list may hold just the rows read before a failure.
		try {
			GenericRawResults<Entity> rawResults = dao.queryRaw(sql.toString(), new RawRowMapper<Entity>() {

				/*
				 * 自定义查询结果的映射
				 */
				@Override
				public Entity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					Log.d(BASEDAO_TAG, "调用getListByFields方法");
					Entity mEntity = null;
					try {
						// 实例化类
						mEntity = (Entity) mClass.newInstance();
						int len = columnNames.length;
						// 迭代把字段名对应值取出，通过反射注入到实体中
						for (int i = 0; i < len; i++) {
							// A SQL NULL leaves the field at its default.
							if (resultColumns[i] == null)
								continue;
							String setMethodName = converFieldToSetMethod(columnNames[i]);
							Field field;
							try {
								field = mClass.getDeclaredField(columnNames[i]);
							} catch (NoSuchFieldException e) {
								// 实体类没有声明的列（父类Entity的id）不注入
								continue;
							}
							Log.d(BASEDAO_TAG, "字段名=" + columnNames[i] + " 类型=" + field.getType());
							String type = field.getType().getSimpleName();
							Method setMethod = mClass.getMethod(setMethodName, field.getType());
							if ("Integer".equalsIgnoreCase(type) || "int".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Integer.valueOf(resultColumns[i]));
							else if ("long".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Long.valueOf(resultColumns[i]));
							else if ("short".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Short.valueOf(resultColumns[i]));
							else if ("double".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Double.valueOf(resultColumns[i]));
							else if ("float".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, Float.valueOf(resultColumns[i]));
							// 数据库把boolean存为1或0
							else if ("boolean".equalsIgnoreCase(type))
								setMethod.invoke(mEntity, "1".equals(resultColumns[i]));
							// 日期存为"yyyy-MM-dd HH:mm:ss.SSSSSS"的文字
							else if (java.util.Date.class.isAssignableFrom(field.getType()))
								setMethod.invoke(mEntity, java.sql.Timestamp.valueOf(resultColumns[i]));
							else
								setMethod.invoke(mEntity, resultColumns[i]);
						}
					} catch (Exception e) {
						// 注入失败时不返回只填了一部分的实体
						throw new SQLException(e);
					}
					return mEntity;
				}

			});

			// Rows are added one by one while iterating, which is why a mapping error partway
			// leaves earlier rows in the list.
			for (Entity object : rawResults)
				lists.add(object);
			rawResults.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
