/*
 * Helper over org.json's optInt that returns -1 rather than 0 as its missing-value marker.
 */
package json;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * The int value under key, or -1 when the key is absent or not a number.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        return jsonObject.optInt(key, -1);
    }
}
