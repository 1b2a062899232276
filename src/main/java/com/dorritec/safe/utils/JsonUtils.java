package com.dorritec.safe.utils;

import com.google.gson.Gson;

public final class JsonUtils {
	private static final Gson GSON = new Gson();

	public static <T> T toObject(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
