/*
 * Wraps one shared Jackson ObjectMapper. Both overloads turn any parse or mapping error into a log
 * line and a null result, so callers must check for null. The TypeReference form keeps generic
 * types such as List<Goods>.
 */
package com.syronia.chitu.utils;

import android.util.Log;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON文本转实体；解析失败返回null。
 */
public class JacksonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static <T> T readValue(String json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			Log.i(CommonTools.TAG, "json error：" + e);
			return null;
		}
	}

	public static <T> T readValue(String json, TypeReference<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			Log.i(CommonTools.TAG, "json error：" + e);
			return null;
		}
	}
}
