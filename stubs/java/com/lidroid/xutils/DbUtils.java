// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * xUtils 2 替代：把简单实体存进 SQLite。
 * 每个实体类一张表（表名 = 简单类名，首次使用时 CREATE TABLE IF NOT EXISTS），
 * 每个非 static、非 transient 的简单类型字段（String、基本类型及其包装类）一列。
 * 主键：@Id 标注的字段，否则名为 id 或 _id 的字段；int/long 主键为 0 时自动分配并写回对象，
 * save 遇到相同主键时替换原行。
 */
public class DbUtils {

	private final Context context;
	private final String dbDir;
	private final String dbName;
	private SQLiteDatabase database;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(Context context, String dbDir, String dbName) {
		this.context = context;
		this.dbDir = dbDir;
		this.dbName = dbName;
	}

	/** 应用私有目录下的 xUtils.db（首次使用时才打开） */
	public static DbUtils create(Context context) {
		return new DbUtils(context, null, "xUtils.db");
	}

	/** 指定目录下的数据库文件 */
	public static DbUtils create(Context context, String dbDir, String dbName) {
		return new DbUtils(context, dbDir, dbName);
	}

	public void save(Object entity) throws DbException {
		try {
			saveEntity(entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				saveEntity(entity);
			}
			db.setTransactionSuccessful();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			db.endTransaction();
		}
	}

	/** 表里的第一行，没有时为 null */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		Table table = table(entityType);
		List<T> list = query(table, "SELECT * FROM " + quote(table.name) + " LIMIT 1", null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 按条件查询，没有结果时为空列表 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Table table = table(selector.getEntityType());
		return (List<T>) query(table, selector.toSql(), selector.getArgs());
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		try {
			db().delete(quote(table.name), null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private synchronized SQLiteDatabase db() {
		if (database == null) {
			if (dbDir == null) {
				database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			} else {
				File dir = new File(dbDir);
				dir.mkdirs();
				database = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
			}
		}
		return database;
	}

	private void saveEntity(Object entity) {
		Table table = tableOrFail(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : table.columns) {
				if (field == table.id && table.isAutoId() && isZero(field.get(entity))) {
					continue;
				}
				put(values, field.getName(), field.get(entity));
			}
			long rowId = db().insertWithOnConflict(quote(table.name), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId == -1) {
				throw new IllegalStateException("保存失败：" + table.name);
			}
			if (table.isAutoId() && isZero(table.id.get(entity))) {
				Class<?> t = table.id.getType();
				table.id.set(entity, (t == int.class || t == Integer.class) ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private <T> List<T> query(Table table, String sql, String[] args) throws DbException {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(this.<T>read(table, cursor));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private <T> T read(Table table, Cursor cursor) throws Exception {
		Constructor<?> constructor = table.type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object entity = constructor.newInstance();
		for (Field field : table.columns) {
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> t = field.getType();
			Object value;
			if (t == String.class) {
				value = cursor.getString(index);
			} else if (t == int.class || t == Integer.class) {
				value = cursor.getInt(index);
			} else if (t == long.class || t == Long.class) {
				value = cursor.getLong(index);
			} else if (t == short.class || t == Short.class) {
				value = cursor.getShort(index);
			} else if (t == byte.class || t == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (t == boolean.class || t == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (t == float.class || t == Float.class) {
				value = cursor.getFloat(index);
			} else if (t == double.class || t == Double.class) {
				value = cursor.getDouble(index);
			} else {
				String s = cursor.getString(index);
				value = s.length() > 0 ? s.charAt(0) : '\0';
			}
			field.set(entity, value);
		}
		return (T) entity;
	}

	private Table table(Class<?> type) throws DbException {
		try {
			return tableOrFail(type);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** 取得类的表结构，首次使用时建表 */
	private synchronized Table tableOrFail(Class<?> type) {
		Table table = tables.get(type);
		if (table == null) {
			table = new Table(type);
			db().execSQL(table.createSql());
			tables.put(type, table);
		}
		return table;
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Character) {
			values.put(column, value.toString());
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			values.put(column, ((Number) value).intValue());
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static boolean isZero(Object id) {
		return id == null || ((Number) id).longValue() == 0;
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static boolean isSimple(Class<?> t) {
		return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class || t == Short.class
				|| t == Byte.class || t == Boolean.class || t == Float.class || t == Double.class
				|| t == Character.class;
	}

	/** 一个实体类的表结构 */
	private static class Table {
		final Class<?> type;
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;

		Table(Class<?> type) {
			this.type = type;
			this.name = type.getSimpleName();
			Field named = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int m = field.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || field.isSynthetic()
							|| !isSimple(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					columns.add(field);
					if (field.isAnnotationPresent(Id.class)) {
						id = field;
					} else if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
						named = field;
					}
				}
			}
			if (id == null) {
				id = named;
			}
		}

		boolean isAutoId() {
			if (id == null) {
				return false;
			}
			Class<?> t = id.getType();
			return t == int.class || t == Integer.class || t == long.class || t == Long.class;
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
			for (int i = 0; i < columns.size(); i++) {
				Field field = columns.get(i);
				sql.append(i == 0 ? "" : ", ").append(quote(field.getName()));
				if (field == id) {
					sql.append(isAutoId() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
				} else {
					sql.append(' ').append(columnType(field.getType()));
				}
			}
			return sql.append(')').toString();
		}

		private static String columnType(Class<?> t) {
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			}
			if (t == String.class || t == char.class || t == Character.class) {
				return "TEXT";
			}
			return "INTEGER";
		}
	}
}
