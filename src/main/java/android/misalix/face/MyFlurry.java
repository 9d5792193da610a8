/*
 * Logs a Flurry event carrying one parameter, with key as its name and value as its value.
 */
package android.misalix.face;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class MyFlurry {
	public static void logEvent(String key, String value, String event) {
		Map<String, String> parameters = new HashMap<String, String>(1);
		parameters.put(key, value);
		FlurryAgent.logEvent(event, parameters);
	}
}
