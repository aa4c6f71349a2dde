/*
 * Receives an activity's request code, result code and result intent, and returns a boolean.
 */
package app.config2;

import android.content.Intent;

public interface ActivityResultListener {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
