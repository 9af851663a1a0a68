package com.elnotia.global;

import java.lang.reflect.Field;

/**
 * Builds model objects from database rows by reflection.
 */
public class ClassUtils {

	/**
	 * A new instance of the same model class as obj.
	 */
	public static Object newObject(Object obj) {
		try {
			return obj.getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Sets the public String field named column; a column the model has no such field for is
	 * skipped.
	 */
	public static void objectMapping(Object obj, String column, String value) {
		try {
			Field field = obj.getClass().getField(column);
			if (field.getType() == String.class) {
				field.set(obj, value);
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
