/*
 * Shows a dialog with a text field and two buttons, built in show, where confirm runs
 * openDebugVisual and cancel runs dismissDialog. On confirm, the typed ID goes into a URI, and an
 * intent for that URI, limited to this app's package, is started only when
 * AppUtils.resolveActivity reports a match. Otherwise a toast says the page is unavailable, or
 * that the field was empty.
 */
package app.page

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.EditText

import com.lanvenex.video.logic.ApplicationConfig
import com.lanvenex.video.util.AppUtils
import com.lanvenex.video.R.string as StringRes
import com.tencent.caster.context.ContextOptimizer
import com.tencent.qqlivetv.uikit.widget.TvToastUtil

/**
 * 输入调试ID后跳转可视化调试页面的对话框
 */
object DebugDialog {
    fun show(activity: Activity) {
        val editText = EditText(activity)
        editText.hint = activity.getText(StringRes.debug_id_hint)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getText(StringRes.debug_dialog_title))
            .setView(editText)
        builder.setPositiveButton(activity.getText(StringRes.dialog_confirm)) { paramAnonymousDialogInterface, paramAnonymousInt ->
            openDebugVisual(editText, activity, paramAnonymousDialogInterface, paramAnonymousInt)
        }
        builder.setNegativeButton(activity.getText(StringRes.dialog_cancel)) { paramAnonymousDialogInterface, paramAnonymousInt ->
            dismissDialog(paramAnonymousDialogInterface, paramAnonymousInt)
        }
        val dialog = builder.create()
        // If the activity is already finishing, the dialog is created but never shown, so the call
        // has no visible effect.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    private fun openDebugVisual(
        paramEditText: EditText,
        activity: Activity,
        paramDialogInterface: DialogInterface,
        paramInt: Int
    ) {
        // Only a completely empty field is rejected; any other text is placed into the URI query
        // exactly as typed.
        val str = paramEditText.text.toString()
        if (!TextUtils.isEmpty(str)) {
            val text =
                "txdt0and0ymkjb42rak7://visual_debug?dt_debugid=$str" + "&dt_appid=YOUR_DT_APP_ID"
            val localIntent = Intent()
            // Setting the package means only activities of this app can match the URI.
            localIntent.setPackage(ApplicationConfig.getAppContext().packageName)
            localIntent.data = Uri.parse(text)
            localIntent.addFlags(268435456)
            // The toast below is shown instead of starting the activity when resolveActivity
            // reports no match.
            if (AppUtils.resolveActivity(activity, localIntent)) {
                ContextOptimizer.startActivity(activity, localIntent)
            } else {
                TvToastUtil.showToast(
                    ApplicationConfig.getAppContext(),
                    activity.getString(StringRes.debug_page_unavailable)
                )
            }
        } else {
            TvToastUtil.showToast(
                ApplicationConfig.getAppContext(),
                activity.getString(StringRes.debug_id_empty)
            )
        }
    }

    /**
     * Cancel just closes the dialog; the button index is not used.
     */
    private fun dismissDialog(paramDialogInterface: DialogInterface, paramInt: Int) {
        paramDialogInterface.cancel()
    }
}
