/*
 * Contract for supplying a map of header names to values, built from an Android Context.
 */
package app.bridge2;

import android.content.Context;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> getHeaders(Context context);
}
