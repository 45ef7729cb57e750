// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * xUtils 2 替代：把带 @ViewInject 的字段填成布局里的 View。
 * 从对象的类一直找到 android / java 的父类为止，所以父类里标注的字段也会注入。
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/** 注入 Activity 的字段，须在 setContentView 之后调用 */
	public static void inject(Activity activity) {
		injectFields(activity, null, activity);
	}

	/** 注入任意对象的字段，View 从给出的 view 里查找（Fragment、ViewHolder 等） */
	public static void inject(Object handler, View view) {
		injectFields(handler, view, null);
	}

	private static void injectFields(Object handler, View root, Activity activity) {
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				View view = activity != null ? activity.findViewById(inject.value()) : root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("无法注入字段 " + field.getName(), e);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
