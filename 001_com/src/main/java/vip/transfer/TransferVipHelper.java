/*
 * Runs the membership-transfer flow for the signed-in account through one shared instance whose
 * public fields callers read and set. detectTransfer stores vuid, token and vusession and sends a
 * detect request. Its callback posts CALL_CHECK to the handler, which sets needTransfer and tells
 * resultCallback, and the callback then opens either the login or the not-login dialog. Starting a
 * transfer shows a spinning loading dialog and sends the transfer request, whose callback finishes
 * the round, retries it or switches to the hvip dialog. A finished round posts
 * CALL_TRANSFER_FINISHED, which records the result code and shows the success or failure dialog.
 */
package vip.transfer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.Properties;

import account2.UserSessionManager;
import data.TransferBeanFormat;
import data.TransferStrings;
import app.keys.KeyEventUtils2;
import data.VipStatus;
import vip.request.DetectRequest;
import vip.request.TransferRequest;
import app.transfer.TransferDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferVipHelper {

    private static final String TAG = "TransferVipHelper";

    /**
     * Read once when the singleton is built; every dialog passes its title, message and button
     * text from here, together with a fallback string resource, to getStringOrDefault.
     */
    private TransferStrings transferConfig = TransferDialogUtil.getTransferTips();

    /**
     * Credentials saved by detectTransfer and reused by requestTransfer and reportTransfer; they
     * stay null until detectTransfer has run, so detection has to come before any transfer.
     */
    private String token;
    private String vuid;
    private String vusession;
    /**
     * Set by CALL_TRANSFER_FINISHED and cleared when showLoginDialog starts a new round; the
     * handler shows a result dialog only while it is true.
     */
    public boolean transferFinished = false;
    /**
     * -1 until a detect answer arrives, then 1 when the server reports the transfer enabled, and 0
     * when it does not or when the detect request fails.
     */
    public int needTransfer = -1;

    /**
     * Each dialog field keeps the last dialog built, so the show methods can skip rebuilding one
     * that is still on screen; loginDialog and loadingDialog are public so the request callback
     * and the handler can dismiss them.
     */
    public ConfirmDialog loginDialog = null;
    private ConfirmDialog hvipDialog = null;
    private ConfirmDialog notLoginDialog = null;
    private ConfirmDialog resultDialog = null;
    public ConfirmDialog loadingDialog = null;
    /**
     * Counts retries of the transfer request; it is reset to 0 before each transfer the user
     * starts and compared with 3 in retryTransfer.
     */
    private int retryCount = 0;
    /**
     * True from requestTransfer until the round ends or the request answers code 1302; while it is
     * set, showLoginDialog only closes a showing not-login dialog and starts no second transfer.
     */
    public boolean transferring = false;
    /**
     * Reset by detectTransfer; the detect callback opens a dialog only while it is false, and
     * because it is public, callers can set it to suppress those dialogs.
     */
    public boolean transferChecked = false;
    /**
     * Copied from arg1 of CALL_TRANSFER_FINISHED: 1 (FINISH_TRANSFER_SUCESS) for success, 0 for
     * failure, -1 before any result.
     */
    public int transferResultCode = -1;
    public TransferResultCallback resultCallback = null;
    private static volatile TransferVipHelper instance = null;
    /**
     * Delay in milliseconds before the loading dialog's CALLDEFAUT_TRANSFER message; only
     * isDirectTransfer changes it, and it never drops below 1000.
     */
    private int loadTime = 1000;

    /**
     * Receives true when detection reports the transfer enabled, and false when it is not enabled
     * or the detect request fails.
     */
    public interface TransferResultCallback {
        void onResult(boolean transfer);
    }

    private TransferVipHelper() {
    }

    /**
     * Double-checked locking on the volatile field keeps concurrent first calls from building two
     * instances; the handler field is created during that construction.
     */
    public static TransferVipHelper getInstance() {
        if (instance == null) {
            synchronized (TransferVipHelper.class) {
                if (instance == null) {
                    instance = new TransferVipHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Built without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have a looper, and every message below, with the dialog
     * changes it causes, runs on it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            TVCommonLog.i(TAG, "dispatchMessage msg.what:" + msg.what);
            // bDismiss tells the shared tail whether this message may close the loading dialog and
            // show a result; only the two transfer messages set it to true.
            boolean bDismiss = true;
            String message_result = "";
            switch (msg.what) {
                case CALL_CHECK:
                    TVCommonLog.i(TAG, "CALL_CHECK start");
                    // The boolean is the enabled flag boxed by TransferDetectCallback.
                    boolean bDetect = (boolean) msg.obj;
                    if (bDetect) {
                        needTransfer = 1;
                    } else {
                        needTransfer = 0;
                    }
                    TransferResultCallback callback = resultCallback;
                    if (callback != null) {
                        callback.onResult(bDetect);
                    } else {
                        TVCommonLog.i(TAG, "CALL_CHECK onSuccess detect mTransferResultCallBack is null,mNeedtransfer:" + needTransfer);
                    }
                    TVCommonLog.i(TAG, "CALL_CHECK end");
                    bDismiss = false;
                    break;
                // Posted by showLoadingDialog after loadTime; it shows nothing on its own, but
                // once the transfer has finished it reaches the result branch below with an empty
                // message_result.
                case CALLDEFAUT_TRANSFER:
                    TVCommonLog.i(TAG, "finish default transfer");
                    message_result = "";
                    bDismiss = true;
                    break;
                case CALL_TRANSFER_FINISHED:
                    TVCommonLog.i(TAG, "finish transfer：" + msg.arg1);
                    // Success carries the end time in obj; failure sends arg1 0 and no obj, so
                    // message_result stays empty.
                    transferFinished = true;
                    transferResultCode = msg.arg1;
                    if (transferResultCode == FINISH_TRANSFER_SUCESS) {
                        message_result = (String) msg.obj;
                    }
                    transferring = false;
                    bDismiss = true;
                    // Clears the stored key once a transfer round ends, whatever the result.
                    MmkvUtils.setValue("bz_transfer_user", "");
                    break;
                default:
                    bDismiss = false;
                    break;
            }

            TVCommonLog.i(TAG, " finsh_transfer:" + transferFinished);

            // Result dialogs appear only after a finished transfer and only for messages that
            // allow it; the show methods return early while a result dialog is showing, so a later
            // CALLDEFAUT_TRANSFER does not stack a second one on top of it.
            if (transferFinished && bDismiss) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (transferResultCode == FINISH_TRANSFER_SUCESS) {
                    showTransferSuccessDialog(buildTransferMessage(true, message_result));
                } else {
                    showTransferFailedDialog(buildTransferMessage(false, ""));
                }

            }
        }

    };

    /**
     * Starts a detection round: it resets the check state, stores the credentials and sends the
     * detect request. If any of the three values is null or empty, it returns early, needTransfer
     * stays -1 and no callback fires.
     */
    public void detectTransfer(final String vuid_new, final String token_new, final String vusession_new) {
        transferChecked = false;
        needTransfer = -1;
        vuid = vuid_new;
        token = token_new;
        vusession = vusession_new;

        if (TextUtils.isEmpty(vuid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(vusession)) {
            TVCommonLog.i(TAG, "detectTransferVip vuid or token or vusession is null");
            return;
        }

        BaseTvRequest request = new DetectRequest(token, vuid, vusession);
        request.setRequestMode(3);
        // The callback holds the helper only weakly and posts its result back through handler.
        InterfaceTools.netWorkService().get(request, new TransferDetectCallback(this));
    }

    /**
     * Handles the detect answer; the weak reference lets the helper be collected while the request
     * is pending, and an answer that arrives after that is dropped.
     */
    public static class TransferDetectCallback extends ITVResponse<VipStatus> {
        private WeakReference<TransferVipHelper> weakReference;

        TransferDetectCallback(TransferVipHelper transferVipHelper) {
            weakReference = new WeakReference<TransferVipHelper>(transferVipHelper);
        }

        @Override
        public void onSuccess(VipStatus vipStatus, boolean isSuccessByCache) {
            TVCommonLog.i("AppResponseHandler", "[TransferVipHelper] detect data:" + vipStatus);
            if (weakReference.get() == null) {
                TVCommonLog.i("AppResponseHandler", "weakReference isNull");
                return;
            }
            boolean bDetect = vipStatus.enabled;

            // CALL_CHECK is posted before the login-error check, so needTransfer and
            // resultCallback are updated even when the answer is a login error.
            Message message = new Message();
            message.what = CALL_CHECK;
            message.obj = bDetect;
            weakReference.get().handler.sendMessage(message);

            // A login error clears the stored key and refreshes the account instead of opening any
            // dialog.
            if (TransferDialogUtil.handleLoginError(vipStatus.ret, vipStatus.code)) {
                MmkvUtils.setValue("bz_transfer_user", "");
                UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
            } else if (bDetect && !weakReference.get().transferChecked) {
                UserSessionManager userInfo = UserAccountInfoServer.getInstance().getUserInfo();
                if (userInfo.isTokenValid()
                        && ("wx".equals(userInfo.getKtLogin()) || "qq".equals(userInfo.getKtLogin()))) {
                    TVCommonLog.i("AppResponseHandler", "[TransferVipHelper] transfer have logined");
                    weakReference.get().showLoginDialog();
                } else {
                    TVCommonLog.i("AppResponseHandler", "[TransferVipHelper] transfer need to login");
                    weakReference.get().showNotLoginDialog();
                }
            }
        }

        /**
         * Unlike onSuccess, this calls resultCallback directly rather than through handler, then
         * sets needTransfer to 0.
         */
        @Override
        public void onFailure(TVRespErrorData data) {
            if (weakReference.get() == null) {
                TVCommonLog.i("AppResponseHandler", "weakReference isNull");
                return;
            }
            if (weakReference.get().resultCallback != null) {
                weakReference.get().resultCallback.onResult(false);
            } else {
                TVCommonLog.i("AppResponseHandler", "[TransferVipHelper] onFailure detect mTransferResultCallBack is null:");
            }
            weakReference.get().needTransfer = 0;
            TVCommonLog.i("AppResponseHandler", "[TransferVipHelper] detect error:" + data.errMsg);
        }
    }

    /**
     * Entry point for a logged-in user. It clears transferFinished. While a transfer is running,
     * it only closes a showing not-login dialog. Otherwise it starts the transfer at once when the
     * direct switch is on, or shows the login dialog. The show statistic is reported in both of
     * those branches.
     */
    public void showLoginDialog() {
        TVCommonLog.i(TAG, "showTransferInfoDialog");
        transferFinished = false;
        if (transferring) {
            TVCommonLog.i(TAG, "transfer is doing");
            if (notLoginDialog != null && notLoginDialog.isShowing()) {
                TVCommonLog.i(TAG, "showTransferInfoDialog NotLogin isShowing");
                notLoginDialog.dismiss();
                return;
            }
            return;
        }

        // isDirectTransfer also refreshes loadTime, which showLoadingDialog uses right after;
        // retryCount is reset so this round gets its full three retries.
        if (isDirectTransfer()) {
            retryCount = 0;
            showLoadingDialog();
            requestTransfer();
        } else {
            TVCommonLog.i(TAG, "showTransferInfoDialog Dialog");

            if (notLoginDialog != null && notLoginDialog.isShowing()) {
                notLoginDialog.dismiss();
            }

            // A login dialog already showing is kept, and a showing not-login dialog is closed
            // first, so only one of the two is on screen.
            if (loginDialog != null && loginDialog.isShowing()) {
                TVCommonLog.i(TAG, "showTransferInfoDialog isShowing");
                return;
            }

            String title = TransferDialogUtil.getStringOrDefault(transferConfig.loginTitle, R.string.text_login_transfer_vip);
            // The message template gets the user uin as its only format argument.
            String message = String.format(TransferDialogUtil.getStringOrDefault(transferConfig.loginMsg,
                    R.string.text_login_transfer_message_login), UserAccountInfoServer.getInstance().getUserInfo().getUserUin());
            String pos_text = TransferDialogUtil.getStringOrDefault(transferConfig.loginPosText, R.string.text_login_transfer_sure);
            String neg_text = TransferDialogUtil.getStringOrDefault(transferConfig.loginNegText, R.string.text_transfer_relogin);
            TVCommonLog.i(TAG, "title=" + title + " meaasge=" + message + " pos_text=" + pos_text + " neg_text");
            checkMainActivity();

            // Positive opens the H5 login page, negative starts the transfer through
            // onLoginNegative, and the key listener exits the app on back.
            loginDialog = TransferDialogUtil.showDialog(title, message)
                    .setPositiveButton(pos_text, TransferVipHelper::onLoginPositive)
                    .setNegativeButton(neg_text, this::onLoginNegative)
                    .setOnKeyListener(this::onLoginKey)
                    .create();
            showDialog(loginDialog);
        }
        TransferDialogUtil.reportStat("transfer_login_dialog", "show", null);
    }

    /**
     * Shown when the transfer is enabled but the account lacks a valid wx or qq login: positive
     * exits the app, negative opens the H5 login page, and back exits.
     */
    public void showNotLoginDialog() {
        TVCommonLog.i(TAG, "showTransferNotLogin");
        if (notLoginDialog != null && notLoginDialog.isShowing()) {
            TVCommonLog.i(TAG, "showTransferNotLogin isShowing");
            return;
        }

        String title = TransferDialogUtil.getStringOrDefault(transferConfig.noLoginTitle, R.string.text_transfer_unlogin_title);
        String msg = TransferDialogUtil.getStringOrDefault(transferConfig.noLoginMsg, R.string.text_transfer_unlogin_message);
        String pos_text = TransferDialogUtil.getStringOrDefault(transferConfig.noLoginPosText, R.string.text_transfer_unlogin_pos);
        String neg_text = TransferDialogUtil.getStringOrDefault(transferConfig.noLoginNegText, R.string.text_transfer_unlogin_neg);
        checkMainActivity();
        notLoginDialog = TransferDialogUtil.showDialog(title, msg)
                .setPositiveButton(pos_text, this::onNoLoginPositive)
                .setNegativeButton(neg_text, TransferVipHelper::onNoLoginNegative)
                .setOnKeyListener(this::onNoLoginKey)
                .create();

        TVCommonLog.i(TAG, "showTransferNotLogin");
        showDialog(notLoginDialog);
        TransferDialogUtil.reportStat("transfer_nologin_dialog", "show", null);
    }

    /**
     * Shown when the transfer request answers code 1302. It closes the loading dialog, then offers
     * the H5 login page on positive; negative or back exits the app.
     */
    public void showHvipInfoDialog() {
        TVCommonLog.i(TAG, "showHVIPInfoDialog");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (hvipDialog != null && hvipDialog.isShowing()) {
            TVCommonLog.i(TAG, "showHVIPInfoDialog isShowing");
            return;
        }
        String message = String.format(TransferDialogUtil.getStringOrDefault(transferConfig.vipMsg,
                R.string.text_hvip_message), UserAccountInfoServer.getInstance().getUserInfo().getUserUin());
        String pos_text = TransferDialogUtil.getStringOrDefault(transferConfig.vipPosText, R.string.text_hvip_pos);
        String neg_text = TransferDialogUtil.getStringOrDefault(transferConfig.vipNegText, R.string.text_hvip_neg);

        TVCommonLog.i(TAG, " meaasge=" + message + " pos_text=" + pos_text + " neg_text");
        checkMainActivity();
        // Built with an empty title, so only the message carries text.
        hvipDialog = TransferDialogUtil.showDialog("", message)
                .setPositiveButton(pos_text, TransferVipHelper::onHvipPositive)
                .setNegativeButton(neg_text, this::onHvipNegative)
                .setOnKeyListener(this::onHvipKey)
                .create();
        showDialog(hvipDialog);
        TransferDialogUtil.reportStat("transfer_hvip_dialog", "show", null);
    }

    /**
     * Shows the failure text built by buildTransferMessage; if a result dialog is already showing,
     * it wins and the new text is dropped. The dialog's only button and the back key exit the app.
     */
    public void showTransferFailedDialog(final String failed_message) {
        TVCommonLog.i(TAG, "showTransferFailed Dialog");
        if (resultDialog != null && resultDialog.isShowing()) {
            TVCommonLog.i(TAG, "showTransferFailed Dialog isShowing");
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        String title = TransferDialogUtil.getStringOrDefault(transferConfig.failTitle,
                R.string.text_transfer_fail_title);
        String sure_text = TransferDialogUtil.getStringOrDefault(transferConfig.failPosText,
                R.string.text_transfer_fail_pos);
        checkMainActivity();
        resultDialog = TransferDialogUtil.showDialog(title, failed_message)
                .setPositiveButton(sure_text, this::onTransferFailedPositive)
                .setOnKeyListener(this::onTransferFailedKey)
                .create();
        showDialog(resultDialog);
        TransferDialogUtil.reportStat("transfer_result_fail", "show", null);
    }

    /**
     * Same shape as the failure dialog, but its button and the back key refresh VIP info instead
     * of exiting.
     */
    public void showTransferSuccessDialog(final String sucess_message) {
        TVCommonLog.i(TAG, "showTransferSuccess Dialog");
        if (resultDialog != null && resultDialog.isShowing()) {
            TVCommonLog.i(TAG, "showTransferSuccess Dialog isShowing");
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        String title = TransferDialogUtil.getStringOrDefault(transferConfig.successTitle, R.string.text_transfer_success_title);
        String sure_text = TransferDialogUtil.getStringOrDefault(transferConfig.successPosText, R.string.text_transfer_success_pos);
        checkMainActivity();
        resultDialog = TransferDialogUtil.showDialog(title, sucess_message)
                .setPositiveButton(sure_text, this::onTransferSuccessPositive)
                .setOnKeyListener(this::onTransferSuccessKey)
                .create();
        showDialog(resultDialog);
        TransferDialogUtil.reportStat("transfer_result_succ", "show", null);
    }

    /**
     * loginType is the qq label when the account's login type equals "qq" and the wx label for any
     * other value. Success fills loginType, uin and time into its template; failure fills only
     * loginType and uin.
     */
    public String buildTransferMessage(boolean result, String time) {
        String loginType;
        if (UserAccountInfoServer.getInstance().getUserInfo().getKtLogin().equals("qq")) {
            loginType = ApplicationConfig.getAppContext().getString(R.string.login_type_qq);
        } else {
            loginType = ApplicationConfig.getAppContext().getString(R.string.login_type_wx);
        }
        if (result) {
            return String.format(TransferDialogUtil.getStringOrDefault(transferConfig.successMsg,
                    R.string.text_transfer_success_msg), loginType, UserAccountInfoServer.getInstance().getUserInfo().getUserUin(), time);
        } else {
            return String.format(TransferDialogUtil.getStringOrDefault(transferConfig.failMsg,
                    R.string.text_transfer_fail_msg), loginType, UserAccountInfoServer.getInstance().getUserInfo().getUserUin());
        }
    }

    /**
     * Message codes for handler: CALL_CHECK carries the detect flag, CALL_TRANSFER_FINISHED
     * carries the result in arg1, and CALLDEFAUT_TRANSFER is the loading timeout;
     * FINISH_TRANSFER_SUCESS is the success value of arg1.
     */
    private final static int CALL_CHECK = 0x10003;
    private final static int CALL_TRANSFER_FINISHED = 0x10002;
    private final static int FINISH_TRANSFER_SUCESS = 0x1;

    private final static int CALLDEFAUT_TRANSFER = 0x10001;

    /**
     * Reads the direct_transfer_switch config as JSON. Direct mode is on only when "open" equals
     * 0, and a missing "open" reads as -1, which leaves it off. load_time replaces loadTime with a
     * floor of 1000: a missing value (read as 0) or 300 becomes 1000, while 2500 stays 2500. Empty
     * or unparsable config leaves direct mode off and loadTime unchanged.
     */
    private boolean isDirectTransfer() {
        String value = TvBaseHelper.getConfigFromComCfgMng("direct_transfer_switch", "");
        TVCommonLog.i(TAG, "transfer vip directly value:" + value);

        boolean direct_transfer = false;

        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                direct_transfer = (jsonObject.optInt("open", -1) == 0);
                loadTime = jsonObject.optInt("load_time");
                if (loadTime < 1000)
                    loadTime = 1000;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TVCommonLog.i(TAG, "transfer vip directly open:" + direct_transfer + " load_time:" + loadTime);
        return direct_transfer;
    }

    /**
     * Only logs when the top activity is missing or not a BaseActivity; it does not stop the
     * dialog from being shown.
     */
    private void checkMainActivity() {
        Activity activity = FrameManager.getInstance().getTopActivity();
        if ((activity == null) || !(activity instanceof BaseActivity)) {
            TVCommonLog.i(TAG, "activity is not MainApp");
        }
    }

    /**
     * Shows the dialog only while the top activity is neither finishing nor destroyed; isDestroyed
     * exists only from API 17, so older versions check isFinishing alone.
     */
    private void showDialog(ConfirmDialog confirmDialog) {
        boolean isDestroyed = false;
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = activity.isDestroyed();
        }

        if (!activity.isFinishing() && !isDestroyed) {
            if (confirmDialog != null) {
                TVCommonLog.i(TAG, confirmDialog + " show");
                confirmDialog.show();
            }
        }
    }

    // loading dlg
    private void showLoadingDialog() {
        // Builds a dialog whose content is a spinning image. The animator turns it from 0 to 359
        // degrees every 500 ms, linearly and endlessly, and the dismiss listener cancels it so it
        // does not keep running after the dialog closes.
        TVCommonLog.i(TAG, "showTransferLoading Dialog");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            TVCommonLog.i(TAG, "showTransferLoading isShowing");
            return;
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER;

        TVCompatImageView loadingView = new TVCompatImageView(ApplicationConfig.getAppContext());
        loadingView.setImageResource(R.drawable.transfer_loading);
        loadingView.setLayoutParams(linearLayoutParams);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0.0F, 359F);
        objectAnimator.setDuration(500L);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

        String loading_message = TransferDialogUtil.getStringOrDefault(transferConfig.openingInfo,
                R.string.text_transfer_processing_message);

        checkMainActivity();
        // Built on the top activity and cancelable by back or by an outside touch.
        loadingDialog = new ConfirmDialog.Builder(FrameManager.getInstance().getTopActivity())
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessageWithGravity(loading_message, 1)
                .setContentView(loadingView)
                .setOnDismissListener((di) -> cancelAnimator(objectAnimator, di))
                .create();
        // Schedules CALLDEFAUT_TRANSFER loadTime ms later, 1000 ms by default; the handler shows
        // nothing for it until transferFinished is true.
        handler.sendEmptyMessageDelayed(CALLDEFAUT_TRANSFER, loadTime);
        showDialog(loadingDialog);
        TransferDialogUtil.reportStat("transfer_processing", "show", null);
    }

    /**
     * Posts the success result with the new end time, and the handler then shows the success
     * dialog.
     */
    public void notifyTransferSuccess(final String time) {
        Message msg = new Message();
        msg.what = CALL_TRANSFER_FINISHED;
        msg.arg1 = FINISH_TRANSFER_SUCESS;
        msg.obj = time;
        handler.sendMessage(msg);
    }

    /**
     * Posts a failure with arg1 0, then reports errorcode as both codes of the event.
     */
    public void notifyTransferFailed(int errorcode) {
        Message msg = new Message();
        msg.what = CALL_TRANSFER_FINISHED;
        msg.arg1 = 0;
        handler.sendMessage(msg);
        reportTransfer(errorcode, errorcode);
    }

    /**
     * Sends an event carrying the detectTransfer credentials, formatted by TransferBeanFormat.
     */
    private void reportTransfer(int errorcode, int code) {
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "TransferVIP",
                errorcode, code,
                TransferBeanFormat.format("", vuid, token, vusession));
    }

    /**
     * retryCount starts at 0, so failures at counts 0, 1 and 2 each send one more request and the
     * failure at count 3 ends the round. That is at most four requests before the failure dialog.
     */
    public void retryTransfer(int errorcode) {
        if (retryCount >= 3) {
            notifyTransferFailed(errorcode);
        } else {
            TVCommonLog.i(TAG, "prefromTransferVip transfer fail and try again");
            retryCount += 1;
            requestTransfer();
        }
    }

    /**
     * Marks the transfer as running and sends the request with the vusession and vuid stored by
     * detectTransfer; the response goes to TransferRequestCallback.
     */
    private void requestTransfer() {
        TVCommonLog.i(TAG, "prefromTransferVip");
        transferring = true;
        BaseTvRequest request = new TransferRequest(vusession, vuid);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new TransferRequestCallback(this));
    }


    /**
     * Routes each transfer answer; the statistic with the answer's code is reported before the
     * weak-reference check, so it is sent even if the helper is gone.
     */
    public static class TransferRequestCallback extends ITVResponse<VipStatus> {
        private WeakReference<TransferVipHelper> weakReference;

        TransferRequestCallback(TransferVipHelper transferVipHelper) {
            weakReference = new WeakReference<TransferVipHelper>(transferVipHelper);
        }

        @Override
        public void onSuccess(VipStatus vipStatus, boolean isSuccessByCache) {
            TVCommonLog.i("AppResponseHandler", "prefromTransferVip transfer onSuccess:" + vipStatus.toString());
            Properties reportProperties = new NullableProperties();
            reportProperties.put("code", vipStatus.code);
            TransferDialogUtil.reportStat("transfer_processing", "show", reportProperties);

            if (weakReference.get() == null) {
                return;
            }
            // ret 0 is success. Otherwise, code 1302 ends the round with the hvip dialog and no
            // retry, a login error fails at once and refreshes the account, and any other code
            // goes through retryTransfer.
            if (vipStatus.ret == 0) {
                weakReference.get().notifyTransferSuccess(vipStatus.svipEndTime);
            } else {
                // 转移失败
                if (vipStatus.code == 1302) {
                    // transferring is cleared here because no CALL_TRANSFER_FINISHED follows this
                    // path.
                    weakReference.get().transferring = false;
                    if (weakReference.get().loginDialog != null && weakReference.get().loginDialog.isShowing()) {
                        weakReference.get().loginDialog.dismiss();
                    }
                    weakReference.get().showHvipInfoDialog();
                } else if (TransferDialogUtil.handleLoginError(vipStatus.ret, vipStatus.code)) {
                    weakReference.get().notifyTransferFailed(vipStatus.code);
                    UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
                } else {
                    weakReference.get().retryTransfer(vipStatus.code);
                }
            }
        }

        /**
         * Network failures report code "-100" and are retried with the error's errCode, which
         * becomes the reported code if the retries run out.
         */
        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            TVCommonLog.i("AppResponseHandler", "prefromTransferVip error:" + tvRespErrorData.errMsg);
            // 缺少的错误码
            Properties reportProperties = new NullableProperties();
            String unknown = "-100";
            reportProperties.put("code", unknown); // 未知
            TransferDialogUtil.reportStat("transfer_processing", "show", reportProperties);

            if (weakReference.get() == null) {
                return;
            }
            weakReference.get().retryTransfer(tvRespErrorData.errCode);
        }
    }

    /**
     * Dismiss listener for the loading dialog; its only job is stopping the endless rotation.
     */
    private static void cancelAnimator(ObjectAnimator objectAnimator, DialogInterface d) {
        objectAnimator.cancel();
    }

    // no login dlg
    private boolean onNoLoginKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Reports every key with its code; returning false leaves the key to the dialog's normal
        // handling, and back also exits the app.
        Properties reportProperties = new NullableProperties();
        reportProperties.put("key", i);
        TransferDialogUtil.reportStat("transfer_nologin_dialog", "click", reportProperties);
        TVCommonLog.i(TAG, "nologin dialog code:" + i);
        if (KeyEventUtils2.isBackKey(i)) {
            exitApp4();
        }
        return false;
    }

    /**
     * Opens the H5 login page from the top activity; it is static because it uses no instance
     * state.
     */
    private static void onNoLoginNegative(DialogInterface d, int i) {
        TVCommonLog.i(TAG, "nologin neg dialog onclick");
        H5Helper.startH5PageLogin(FrameManager.getInstance().getTopActivity(), "",
                true, 10000);
    }

    private void onNoLoginPositive(DialogInterface d, int i) {
        TVCommonLog.i(TAG, "nologin pos dialog onclick");
        exitApp4();
    }

    // login dlg
    private boolean onLoginKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Properties reportProperties = new NullableProperties();
        reportProperties.put("key", keyCode);
        TransferDialogUtil.reportStat("transfer_login_dialog", "click", reportProperties);
        TVCommonLog.i(TAG, "login dialog code:" + keyCode);
        if (KeyEventUtils2.isBackKey(keyCode)) {
            exitApp4();
        }
        return false;
    }

    /**
     * User-started transfer from the login dialog: it resets the retries, shows the loading dialog
     * and then sends the request.
     */
    private void onLoginNegative(DialogInterface d, int i) {
        TVCommonLog.i(TAG, "login neg dialog onclick");
        retryCount = 0;
        showLoadingDialog();
        requestTransfer();
    }

    private static void onLoginPositive(DialogInterface d, int i) {
        TVCommonLog.i(TAG, "login pos dialog onclick");
        H5Helper.startH5PageLogin(FrameManager.getInstance().getTopActivity(), "",
                true, 10000);
    }

    // hvip dlg
    private boolean onHvipKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        Properties reportProperties = new NullableProperties();
        reportProperties.put("key", i);
        TransferDialogUtil.reportStat("transfer_hvip_dialog", "click", reportProperties);
        TVCommonLog.i(TAG, "hvip dialog code:" + i);
        if (KeyEventUtils2.isBackKey(i)) {
            exitApp4();
        }
        return false;
    }

    private void onHvipNegative(DialogInterface d, int i) {
        TVCommonLog.i(TAG, "hvip neg dialog onclick");
        exitApp4();
    }

    private static void onHvipPositive(DialogInterface d, int i) {
        TVCommonLog.i(TAG, "hvip pos dialog onclick");
        H5Helper.startH5PageLogin(FrameManager.getInstance().getTopActivity(), "",
                true, 10000);
    }

    // result dlg
    private boolean onTransferFailedKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        TVCommonLog.i(TAG, "showTransferFailed onclick keyCode:" + keyCode);
        if (KeyEventUtils2.isBackKey(keyCode)) {
            exitApp4();
        }
        return false;
    }

    private void onTransferFailedPositive(DialogInterface dialogInterface, int which) {
        TVCommonLog.i(TAG, "showTransferFailed pos onclick");
        exitApp4();
    }

    /**
     * On the success dialog, back refreshes VIP info instead of exiting the app.
     */
    private boolean onTransferSuccessKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        TVCommonLog.i(TAG, "showTransferSuccess onclick keyCode:" + keyCode);
        if (KeyEventUtils2.isBackKey(keyCode)) {
            refreshVipInfo();
        }
        return false;
    }

    private void onTransferSuccessPositive(DialogInterface dialogInterface, int which) {
        TVCommonLog.i(TAG, "showTransferSuccess pos onclick");
        refreshVipInfo();
    }

    /**
     * Asks the VIP provider to reload memberships so the new status shows.
     */
    private void refreshVipInfo() {
        TVCommonLog.i(TAG, "transfer success and refresh vip info");
        UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
    }

    /**
     * Called by the back keys and exit buttons of the not-login, login, hvip and failure dialogs.
     */
    private void exitApp4() {
        InterfaceTools.appRun().exitApp(true);
    }
}
