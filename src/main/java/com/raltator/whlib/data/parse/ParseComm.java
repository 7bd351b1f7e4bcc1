/*
 * The entry point parse(JSONObject, Class) creates an instance, then passes its public fields
 * (inherited ones included) and then its declared fields to parse(Field[], JSONObject, Object).
 * That method sends each field down one of three branches. ArrayList fields become lists of
 * objects filled from a JSONArray, com.raltator-typed fields recurse into the entry point, and the
 * rest go to setFieldValue. The get helpers turn missing keys or mismatched types into "", 0 or
 * null instead of throwing. Reflection calls and reading array items as JSON objects can still
 * throw.
 */
package com.raltator.whlib.data.parse;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills objects from JSON by reflection, using each field name as the JSON key. Handles String,
 * int, ArrayList and classes under com.raltator. Fields of other types are left unchanged.
 */
public class ParseComm {

	/**
	 * 解析module中的内容,并设置到指定的对象上
	 * 
	 * @param jsonObjectModule
	 * @param clsModule
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws JSONException
	 * @throws ClassNotFoundException
	 */
	public static Object parse(JSONObject jsonObjectModule, Class<?> clsModule)
			throws IllegalAccessException, InstantiationException,
			JSONException, ClassNotFoundException {
		// A nested key that is missing or not an object yields null here, and the caller then
		// stores that null in the nested field.
		if (jsonObjectModule == null || clsModule == null) {
			return null;
		}
		// The class needs a no-argument constructor the caller may use; otherwise the reflection
		// exception propagates.
		Object resObj = clsModule.newInstance();
		// 获取属性
		Field[] fields = clsModule.getDeclaredFields();
		// 获取父类的属性
		Field[] parentF = clsModule.getFields();
		// Public fields declared on the class itself appear in both arrays, so they are filled
		// twice and the second pass wins; non-public inherited fields are never filled.
		parse(parentF, jsonObjectModule, resObj);
		parse(fields, jsonObjectModule, resObj);
		return resObj;
	}

	public static void parse(Field[] fields, JSONObject jsonObjectModule,
			Object res) throws JSONException, IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		if (fields == null) {
			return;
		}
		for (int i = 0, length = fields.length; i < length; i++) {
			String clsName = fields[i].getType().getName();
			// If the key is absent or not an array, the field is left as it was, whereas String,
			// int and nested fields are overwritten with defaults.
			if (isArray(clsName)) {
				JSONArray arr = getArray(jsonObjectModule, fields[i].getName());
				if (arr != null) {
					Class<?> cls = getCls(fields[i]);
					ArrayList<Object> objList = new ArrayList<Object>();// 保存所有元素的容器
					for (int k = 0; k < arr.length(); k++) {
						// Each element needs a no-argument constructor, and only the element
						// class's declared fields are filled, not inherited ones.
						Object element = cls.newInstance();// 创建arr中的
						Field[] arrFields = cls.getDeclaredFields();
						// getJSONObject throws JSONException when an item is not an object, which
						// aborts the whole parse.
						parse(arrFields, arr.getJSONObject(k), element);
						objList.add(element);
					}
					fields[i].setAccessible(true);
					fields[i].set(res, objList);
				}
			} else if (isLocalType(clsName)) {
				JSONObject json = getJSONObject(jsonObjectModule,
						fields[i].getName());
				fields[i].setAccessible(true);
				fields[i].set(res, parse(json, fields[i].getType()));
			} else {
				setFieldValue(res, fields[i], jsonObjectModule);
			}
		}
	}

	public static void setFieldValue(Object res, Field field,
			JSONObject jsonObjectModule) throws IllegalArgumentException,
			IllegalAccessException, JSONException {
		if (field == null || res == null || jsonObjectModule == null) {
			return;
		}
		Class<?> cls = field.getType();
		field.setAccessible(true);
		String name = field.getName();
		if (cls == String.class) {
			field.set(res, getString(jsonObjectModule, name));
		} else if (cls == int.class || cls == Integer.class) {
			// Other types, such as long or boolean, are skipped; String fields get "" and int
			// fields 0 when the key is missing, replacing any earlier value.
			field.set(res, getInt(jsonObjectModule, name));
		}
	}

	public static Class<?> getCls(Field field) {
		try {
			// A raw ArrayList field has no type arguments, so this cast fails and the caught
			// exception makes the method return null.
			ParameterizedType myListType = (ParameterizedType) field
					.getGenericType();
			if (myListType != null) {
				Type type = myListType.getActualTypeArguments()[0];
				// A class prints as "class <name>", e.g. "class
				// com.raltator.whlib.data.PayChannelSelectedRes$Links". The second token is the
				// binary name Class.forName needs.
				String str = String.valueOf(type);
				if (str != null) {
					return Class.forName(str.split(" ")[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isLocalType(String clsName) {
		if (clsName == null) {
			return false;
		}
		// Classes under com.raltator are parsed recursively as nested JSON objects.
		return clsName.startsWith("com.raltator");
	}

	public static boolean isArray(String clsName) {
		// Exact name match only: a field declared as List or as a subclass of ArrayList falls
		// through to setFieldValue and is skipped.
		return "java.util.ArrayList".equals(clsName);
	}

	// 获取字符串内容
	public static String getString(JSONObject jsonObject, String key) {
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				String value = jsonObject.getString(key);
				// The literal text "null" is returned as an empty string, e.g. {"a":"null"} gives
				// "" for key a.
				if ("null".equals(value)) {
					value = "";
				}
				return value;
			} catch (Exception e) {
			}
		}
		return "";
	}

	public static int getInt(JSONObject jsonObject, String key) {
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				// A missing key and a value that cannot be read as an int both give 0, so 0 cannot
				// be told apart from absence.
				return jsonObject.getInt(key);
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public static JSONArray getArray(JSONObject jsonObject, String key) {
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				return jsonObject.getJSONArray(key);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				return jsonObject.getJSONObject(key);
			} catch (Exception e) {
			}
		}
		return null;
	}
}
