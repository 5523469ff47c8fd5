/*
 * Stand-in for the plugin's JSON message decoder: decodes a JSON object into a Map with
 * org.json, which Android provides.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

final class Decoder {
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static Map decode(String text, Object options, int[] position, Object context) throws JSONException {
        JSONObject object = new JSONObject(text);
        Map map = new HashMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
