/*
 * Parses a deep-link intent of the form scheme:path?key=value&... into an action value and a map
 * of extra parameters. parse requires exactly one '?' in the data string, exactly one ':' before
 * it, and a scheme that matches the expected one ignoring case. On any mismatch it instead reports
 * whether the intent carries a non-empty "pull_from" extra.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class JumpAction {
	/**
	 * Static, so one flag is shared by every instance; reset sets it back to false.
	 */
	private static boolean handled = false;

	private HashMap<String, String> params = new HashMap<String, String>();
	private String tag = "JumpAction";

	/**
	 * Starts as "0" and is replaced when the query holds an "action" key.
	 */
	public String action = "0";


	public JumpAction(Activity activity) {

	}

	public static void reset() {
		handled = false;
	}

	/**
	 * Lets an intent with no usable data still count as a jump when it carries a non-empty
	 * "pull_from" extra.
	 */
	private boolean hasPullFrom(Intent intent) {
		if (intent == null) {
			return false;
		}
		String pullFrom = intent.getStringExtra("pull_from");
		if (!TextUtils.isEmpty(pullFrom)) {
			return true;
		}
		return false;
	} 

	public boolean parse(Intent intent, String schemeString) {
		if (intent == null) {
			return false;
		}
		
		String dataString = intent.getDataString();
		if (TextUtils.isEmpty(dataString)) {
			return hasPullFrom(intent);
		}

		// Example: "myapp:detail?action=1&id=5" splits into "myapp:detail" and "action=1&id=5"; a
		// second '?' gives three parts and the fallback.
		String[] res = dataString.split("\\?");
		if (res.length != 2) {
			for (int i = 0; i < res.length; ++i) {
				String temp = res[i];
			}
			return hasPullFrom(intent);
		}

		String actionLoginUri = res[0];
		String params = res[1];

		// The part before '?' must hold exactly one ':'; "a:b:c" yields three pieces and falls
		// back.
		String[] actionResult = actionLoginUri.split(":");
		if (actionResult.length != 2) {
			return hasPullFrom(intent);
		}

		String scheme = actionResult[0];
		if (TextUtils.isEmpty(scheme)) {
			return hasPullFrom(intent);
		} else if (!scheme.equalsIgnoreCase(schemeString)) {
			return hasPullFrom(intent);
		}
		String[] paramsResult = params.split("&");
		for (int i = 0; i < paramsResult.length; ++i) {
			String project = paramsResult[i];
			
			if (TextUtils.isEmpty(project)) {
				continue;
			}
			
			// split <= 0 skips pairs with no '=' or with an empty key, such as "=x".
			int split = project.indexOf("=");
			if (split <= 0 || split >= project.length()) {
				continue;
			}
			
			String key = project.substring(0, split);
			String value = project.substring(split + 1, project.length());
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			
			// On a malformed percent escape the exception is logged and the raw, undecoded value
			// is kept.
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				TVCommonLog.e(tag, "UnsupportedEncodingException=" + e.getMessage());
			} catch (IllegalArgumentException ie) {
				TVCommonLog.e(tag, "IllegalArgumentException=" + ie.getMessage());
			}
			
			// "action" is matched ignoring case and goes to the field instead of the map; a later
			// duplicate key overwrites an earlier one.
			if (key.equalsIgnoreCase("action")) {
				action = value;
			} else {
				putParam(key, value);
			}
		}
		
		// True once the scheme matches, even if no pair was kept.
		return true;
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	
}
