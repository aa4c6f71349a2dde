/*
 * Asks the user for a name in a dialog and, when one is entered, stores it on the shared
 * CoverageManager and starts uploading all coverage files; an empty entry only shows a toast.
 */
package coverage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvenex.video.logic.ApplicationConfig;

public class RtxInputDialog {

    public static void showRtxInputDialog(final Activity activity) {
        final EditText input = new EditText(activity);
        input.setHint("请输入RTX");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("代码覆盖率上传")
                .setView(input);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String rtx = input.getText().toString();
                if (!TextUtils.isEmpty(rtx)){
                    // The application context is passed so the singleton holds no reference to
                    // this Activity; if the instance already exists the argument is ignored.
                    CoverageManager.getInstance(ApplicationConfig.getAppContext()).setRtxName(rtx);
                    CoverageManager.getInstance(ApplicationConfig.getAppContext()).uploadAll();
                }else {
                    Toast.makeText(activity, "please give your rtx", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        // Skips showing when the activity is finishing, since the dialog could not attach to a
        // window that is going away.
        if (!activity.isFinishing()){
            dialog.show();
        }
    }
}
