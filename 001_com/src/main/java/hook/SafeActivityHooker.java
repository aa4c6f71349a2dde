/*
 * Sorts exceptions raised when starting an activity by their type and a substring of their
 * message. These cases are handled by storing 0 in the HookResult and returning true: an
 * ActivityNotFoundException about the input-button activity or an explicit class, a
 * SecurityException about an unknown caller app or a refused start, or a NullPointerException from
 * a field read or a method call. Anything else, including a null or empty message, returns false
 * and leaves the HookResult unset.
 */
package hook;

import android.content.ActivityNotFoundException;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

public class SafeActivityHooker implements ExceptionHandler {
    @Override // hook.ExceptionHandler
    public boolean handle(Throwable e, HookResult reportHelper) {
        // The value stored for every handled case.
        Integer resultCode = 0;
        if (e instanceof ActivityNotFoundException) {
            String des = e.getMessage();
            if (!TextUtils.isEmpty(des)) {
                if (des.contains("TV_INPUT_BUTTON")) {
                    TVCommonLog.e("SafelyActivityHooker", "startActivityForResult ActivityNotFoundException ", e);
                    reportHelper.setValue(resultCode);
                    return true;
                } else if (des.contains("Unable to find explicit activity class")) {
                    TVCommonLog.e("SafelyActivityHooker", "Unable to find explicit activity class ", e);
                    reportHelper.setValue(resultCode);
                    return true;
                }
            }
        }
        if (e instanceof SecurityException) {
            String des2 = e.getMessage();
            if (des2 != null && des2.contains("Unable to find app for caller")) {
                reportHelper.setValue(resultCode);
                return true;
            } else if (des2 != null && des2.contains("Not allowed to start activity")) {
                reportHelper.setValue(resultCode);
                return true;
            }
        }
        if (e instanceof NullPointerException) {
            String des3 = e.getMessage();
            if (des3 != null && (des3.contains("Attempt to read from field") || des3.contains("Attempt to invoke"))) {
                reportHelper.setValue(resultCode);
                return true;
            }
        }
        return false;
    }
}
