// Stand-in content server for tests and the start command: JSON of its data file and of its answers,
// through Gson (objects are Maps, arrays Lists); every scalar is answered as a string, as the app reads them.
package com.telribex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private Json() {
	}

	static Object parse(String s) {
		return GSON.fromJson(s, Object.class);
	}

	static String write(Object v) {
		return GSON.toJson(strings(v));
	}

	private static Object strings(Object v) {
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				m.put(String.valueOf(e.getKey()), strings(e.getValue()));
			}
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object o : (List<?>) v) {
				l.add(strings(o));
			}
			return l;
		}
		return v == null ? "" : String.valueOf(v);
	}
}
