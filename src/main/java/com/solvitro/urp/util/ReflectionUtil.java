/*
 * Reads a field by name through reflection, whatever its access level, searching from the object's
 * class upward.
 */
package com.solvitro.urp.util;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectionUtil {

	/** 读取对象字段值（含私有及父类字段），无此字段返回null */
	public static Object getValue(Object target, String fieldName) {
		// The search stops at the first class that declares the name, so a subclass field hides a
		// superclass field with the same name.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}
}
