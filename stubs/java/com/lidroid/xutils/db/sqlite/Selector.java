// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * xUtils 2 替代：查询条件。表名为实体类的简单类名；条件的值都作为参数（selectionArgs）传入，
 * 不拼进 SQL。
 */
public class Selector {

	private final Class<?> entityType;
	private final List<String> conditions = new ArrayList<String>();
	private final List<String> args = new ArrayList<String>();
	private final List<String> tail = new ArrayList<String>();
	private final List<String> orders = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** 条件：列 操作符 值，如 where("cityname", "like", "%上%")，多次调用以 AND 连接 */
	public Selector where(String columnName, String op, Object value) {
		String o = op.trim();
		if (value == null && ("=".equals(o) || "==".equals(o))) {
			conditions.add(quote(columnName) + " IS NULL");
		} else if (value == null && ("!=".equals(o) || "<>".equals(o))) {
			conditions.add(quote(columnName) + " IS NOT NULL");
		} else {
			conditions.add(quote(columnName) + " " + o + " ?");
			args.add(toArg(value));
		}
		return this;
	}

	/**
	 * 一段原样的 SQL（由代码写定，不含用户输入）。以 order by / group by / limit 开头时接在条件之后，
	 * 否则作为一个 AND 条件。
	 */
	public Selector expr(String expr) {
		// Limit and offset clauses reach the SQL only as raw text through this method, because
		// this stub has no limit(int) or offset(int) builder like xUtils 2's Selector.
		String e = expr.trim();
		String lower = e.toLowerCase();
		if (lower.startsWith("order by") || lower.startsWith("group by") || lower.startsWith("limit")) {
			tail.add(e);
		} else {
			conditions.add("(" + e + ")");
		}
		return this;
	}

	public Selector orderBy(String columnName) {
		return orderBy(columnName, false);
	}

	public Selector orderBy(String columnName, boolean desc) {
		orders.add(quote(columnName) + (desc ? " DESC" : ""));
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** 完整的 SELECT 语句，参数位置为 ? */
	public String toSql() {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(entityType.getSimpleName()));
		for (int i = 0; i < conditions.size(); i++) {
			sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
		}
		if (!orders.isEmpty()) {
			sql.append(" ORDER BY ");
			for (int i = 0; i < orders.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(orders.get(i));
			}
		}
		for (String t : tail) {
			sql.append(' ').append(t);
		}
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}
}
