// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xUtils 2 替代：标注实体的主键字段。没有标注时 DbUtils 用名为 id 或 _id 的字段。
 * int/long 主键为 0 时自动分配，并写回对象。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
