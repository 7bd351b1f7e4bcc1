/*
 * Serializes an object graph by reflection. toJson walks the fields and toValue converts each
 * value: lists become arrays, objects whose class name starts with com.raltator are recursed into,
 * and other values are put as they are. Any error gives "".
 */
package com.raltator.whlib.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 对象转JSON: 以字段名为键, 与ParseComm的解析相对应(字符串、数字、布尔、com.raltator下的对象、ArrayList)
 */
public class JsonTools {

	public static String objToJsonString(Object obj) {
		try {
			return toJson(obj).toString();
		} catch (Exception e) {
			LOG.e("JsonTools", "" + e);
			return "";
		}
	}

	private static JSONObject toJson(Object obj) throws JSONException, IllegalAccessException {
		JSONObject json = new JSONObject();
		// 包括父类中声明的字段, 静态字段(如serialVersionUID)除外
		for (Class<?> cls = obj.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				// Fields are visited subclass first, so json.has skips a superclass field hidden
				// by one of the same name.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || json.has(field.getName()))
					continue;
				field.setAccessible(true);
				Object value = toValue(field.get(obj));
				// Null fields are left out rather than written as JSON null.
				if (value != null)
					json.put(field.getName(), value);
			}
		}
		return json;
	}

	private static Object toValue(Object value) throws JSONException, IllegalAccessException {
		if (value instanceof ArrayList) {
			JSONArray arr = new JSONArray();
			for (Object item : (ArrayList<?>) value)
				arr.put(toValue(item));
			return arr;
		}
		if (value != null && value.getClass().getName().startsWith("com.raltator"))
			return toJson(value);
		return value;
	}
}
