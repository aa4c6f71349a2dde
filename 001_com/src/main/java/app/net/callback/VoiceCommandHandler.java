/*
 * Callback interface: parses an Intent into a String and receives results as a map of String
 * arrays.
 */
package app.net.callback;

import android.content.Intent;

import java.util.HashMap;

public interface VoiceCommandHandler {

    String parseResult(Intent intent);

    void onResult(HashMap<String, String[]> result);
}
