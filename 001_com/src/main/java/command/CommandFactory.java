/*
 * Turns an ActionValueMap, or the extra_data parameters of an Activity intent or of Fragment
 * arguments, into a Command. Null input gives null, and so does an add_chase value that is
 * missing, unparsable or zero.
 */
package command;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.CommonUtils2;

public class CommandFactory {

    @Nullable
    private static AddChaseCommand buildAddChaseCommand(@NonNull ActionValueMap params) {
        long addChase = 0;

        try {
            String addChaseStr = params.getString("add_chase");
            // parseLong throws on a missing or non-numeric value; the exception is caught and
            // addChase stays at 0.
            addChase = Long.parseLong(addChaseStr);
        } catch (Exception e) {
            TVCommonLog.i("ExtraCommandFactory", "buildAddChaseCommand: parse failed");
        }

        if (addChase == 0) {
            return null;
        }

        // Only the value 2 sets the chase flag: add_chase "2" builds AddChaseCommand(true,
        // params), while "1" or any other nonzero number builds it with false.
        return new AddChaseCommand(addChase == 2, params);
    }

    /**
     * 根据参数创建Command对象
     */
    public static Command create(ActionValueMap params) {
        if (params == null) {
            return null;
        }
        return buildAddChaseCommand(params);
    }

    /**
     * 从Activity创建对应的Command对象
     */
    public static Command fromActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        ActionValueMap params = CommonUtils2.getActionValueMapExtra(activity.getIntent(), "extra_data");
        return create(params);
    }

    /**
     * 从Fragment创建对应的Command对象
     */
    public static Command fromFragment(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        ActionValueMap params = CommonUtils2.getActionValueMapFromBundle(fragment.getArguments(), "extra_data");
        return create(params);
    }
}
