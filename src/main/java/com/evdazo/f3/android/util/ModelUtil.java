package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求实体转请求参数：以实体声明的字段名为参数名，跳过值为null的字段。
 */
public class ModelUtil {

	/** 实体转普通(表单/查询)参数 */
	public static RequestParams getRequestParamsFromObject(Object bean) {
		RequestParams params = new RequestParams();
		for (Field field : getFields(bean)) {
			Object value = getValue(field, bean);
			if (value != null) {
				params.put(field.getName(), String.valueOf(value));
			}
		}
		return params;
	}

	/** 实体转JSON参数 */
	public static RequestParams getJsonRequestParamsFromObject(Object bean) {
		JsonRequestParams params = new JsonRequestParams();
		for (Field field : getFields(bean)) {
			Object value = getValue(field, bean);
			if (value != null) {
				params.put(field.getName(), value);
			}
		}
		return params;
	}

	/** 实体及其父类(到Object为止)声明的实例字段 */
	private static List<Field> getFields(Object bean) {
		List<Field> fields = new ArrayList<Field>();
		Class<?> cls = bean.getClass();
		while (cls != null && cls != Object.class) {
			for (Field field : cls.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				fields.add(field);
			}
			cls = cls.getSuperclass();
		}
		return fields;
	}

	private static Object getValue(Field field, Object bean) {
		try {
			field.setAccessible(true);
			return field.get(bean);
		} catch (IllegalAccessException e) {
			LogManager.logEx(e);
			return null;
		}
	}
}
