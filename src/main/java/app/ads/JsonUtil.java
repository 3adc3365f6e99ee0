/*
 * Serialises an object's public instance fields to a JSON string, recursing into List fields.
 */
package app.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 对象的公有字段转 JSON，List 字段转为对象数组
 */
public class JsonUtil {
	public static String toJson(Object o) throws JSONException {
		return toJsonObject(o).toString();
	}

	private static JSONObject toJsonObject(Object o) throws JSONException {
		JSONObject json = new JSONObject();
		for (Field field : o.getClass().getFields()) {
			// Static fields are skipped so constants do not appear in the output.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object value;
			try {
				value = field.get(o);
			} catch (IllegalAccessException e) {
				throw new JSONException(e.getMessage());
			}
			if (value instanceof List) {
				JSONArray array = new JSONArray();
				for (Object item : (List<?>) value) {
					// Each list element is converted by the same field walk into a JSON object.
					array.put(toJsonObject(item));
				}
				value = array;
			}
			// putOpt drops null fields, so unset values are omitted rather than written as null.
			json.putOpt(field.getName(), value);
		}
		return json;
	}
}
