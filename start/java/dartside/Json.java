/*
 * Converts JSON text to plain Java values and back: parse reads one value with org.json and toJava
 * rebuilds it recursively, while write runs the mirror walk toJson and prints the tree. Bytes do
 * not round-trip: parse decodes a lone {"$bytes": ...} object to byte[], but write emits a byte[]
 * as a bare base64 string with no wrapper, so parse hands it back as a String.
 */
package dartside;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Values as the standard codec delivers them: HashMap, ArrayList, String, Boolean, numbers, null. */
public final class Json {
    private Json() {
    }

    /**
     * Null, empty or blank text gives null, not an error. Only the first complete value is read,
     * so trailing text, as in [1]x, is ignored.
     */
    public static Object parse(String text) throws Exception {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return toJava(new JSONTokener(text.trim()).nextValue());
    }

    private static Object toJava(Object value) throws Exception {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // {"$bytes":"<base64>"} stands for a Uint8List, which the codec delivers as byte[].
            if (object.length() == 1 && object.has("$bytes")) {
                // Malformed base64 makes Base64.decode throw IllegalArgumentException. An object
                // with any second key beside $bytes stays a map.
                return Base64.decode(object.getString("$bytes"), Base64.DEFAULT);
            }
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value;
    }

    public static String write(Object value) {
        Object json = toJson(value);
        // A top-level String must go through JSONObject.quote to come out quoted and escaped, for
        // example "a" in quotes. Maps, lists and JSONObject.NULL print themselves as JSON.
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof byte[]) {
            return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    // put throws the checked JSONException, for example on a NaN or infinite
                    // double, so it is rethrown unchecked. Keys become text, so keys 1 and "1"
                    // collide and the later entry wins.
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        }
        if (value instanceof List || value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    array.put(toJson(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    array.put(toJson(Array.get(value, i)));
                }
            }
            return array;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        return String.valueOf(value);
    }
}
