/*
 * Static bridge between ad-view listener interfaces and phone projection. It looks up the single
 * phone bound to the user and pushes a link message to a phone, reporting results through the
 * listeners. Texts for the push result come from a tips object shared under tipsLock. saveTips
 * sets that object once from JSON, and notifyPushResult reads it, falling back to defaults from
 * string resources. requestBindPhone feeds ProjectionHelper's phone list into handlePhoneList, and
 * pushAdToPhone sends through ProjectionHelper.pushOtherMsg, whose result goes to
 * notifyPushResult.
 */
package app.push;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.PushMessage;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.plugin.ProjectionBindPhoneBridge;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.projection.multiscreen.PushOtherMsgTips;
import com.lanvenex.video.R;
import com.lanvenex.aiagent.base.utils.JSON;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import java.util.ArrayList;

public class BigSmallScene {
    /**
     * Guards tips; it is written only by saveTips and read through getTips.
     */
    private static final Object tipsLock = new Object();
    private static PushOtherMsgTips tips;

    /**
     * Builds a new tips object from string resources on each call; the result is not stored in
     * tips.
     */
    public static PushOtherMsgTips createDefaultTips() {
        final PushOtherMsgTips tips = new PushOtherMsgTips();
        tips.buttonText = ApplicationConfig.getAppContext().getString(R.string.push_tips_button_text);
        tips.toastSuccess = ApplicationConfig.getAppContext().getString(R.string.push_tips_toast_success);
        tips.toastFailure = ApplicationConfig.getAppContext().getString(R.string.push_tips_toast_failure);
        return tips;
    }

    public static PushOtherMsgTips getTips() {
        synchronized (tipsLock) {
            return tips;
        }
    }

    /**
     * errCode 0 gives ok with the button text and the success toast. Any other code gives not ok,
     * no button text and the failure toast. The defaults are used when saveTips has not run yet,
     * and they are not saved.
     */
    private static void notifyPushResult(IPushAdToPhoneResultListener listener, int errCode) {
        if (listener == null) {
            ICLog.e("BigSmallScene", "push other msg callback fail.");
            return;
        }
        PushOtherMsgTips tips = getTips();
        if (tips == null) {
            tips = createDefaultTips();
        }
        boolean ok = errCode == 0;
        listener.onResult(ok, ok ? tips.buttonText : null, ok ? tips.toastSuccess : tips.toastFailure);
    }

    /**
     * Maps the phone list to result codes: a nonzero errCode gives 4, more than one phone gives 2,
     * a null or empty list or a phone without a user gives 3, and exactly one phone with a user
     * gives 1 with its user info. For example, two bound phones give 2 without their users being
     * checked.
     */
    private static void handlePhoneList(IBindPhoneListListener listener, int errCode, ArrayList<PhoneInfo> phoneList) {
        ICLog.i("BigSmallScene", "requestPhoneList code: " + errCode + " phoneList:" + phoneList);
        if (errCode != 0) {
            listener.onResult(4, null);
            return;
        }
        if (phoneList != null && phoneList.size() > 0) {
            if (phoneList.size() > 1) {
                listener.onResult(2, null);
                return;
            }

            UserDetailInfo info = phoneList.get(0).user;
            if (info == null) {
                listener.onResult(3, null);
                return;
            }

            PhoneUserInfo userInfo = new PhoneUserInfo();
            userInfo.nick = info.nick;
            userInfo.avatar = info.avatar;
            userInfo.vuid = info.vuserid;
            userInfo.loginType = info.type;

            // The login-type logo is chosen by type: qq, wx, or a default image for anything else,
            // including null.
            if (TextUtils.equals(userInfo.loginType, "qq")) {
                userInfo.loginTypeLogo = BitmapFactory.decodeResource(ApplicationConfig.getAppContext().getResources(), R.drawable.login_type_qq);
            } else if (TextUtils.equals(info.type, "wx")) {
                userInfo.loginTypeLogo = BitmapFactory.decodeResource(ApplicationConfig.getAppContext().getResources(), R.drawable.login_type_wx);
            } else {
                userInfo.loginTypeLogo = BitmapFactory.decodeResource(ApplicationConfig.getAppContext().getResources(), R.drawable.login_type_default);
            }

            ICLog.i("BigSmallScene", "requestBindPhone:" + userInfo);

            listener.onResult(1, userInfo);
        } else {
            listener.onResult(3, null);
        }
    }

    public static void pushAdToPhone(String url, String title, String subtitle, PhoneUserInfo userInfo, IPushAdToPhoneResultListener listener) {
        ICLog.i("BigSmallScene", "pushAdToMobile title=" + title + ", subtitle=" + subtitle + ", url=" + url);
        // Invalid input is only logged; the listener is not called.
        if (TextUtils.isEmpty(url) || userInfo == null) {
            ICLog.e("BigSmallScene", "pushAdToMobile fail, params is invalid");
            return;
        }

        String pushTitle;
        if (TextUtils.isEmpty(title)) {
            pushTitle = ApplicationConfig.getAppContext().getString(R.string.push_default_title);
        } else {
            pushTitle = title;
        }

        // Only the user's vuserid and login type are set on the phone info; its address fields are
        // left unset.
        PhoneInfo info = new PhoneInfo();
        UserDetailInfo detail = new UserDetailInfo();

        info.user = detail;
        detail.vuserid = userInfo.vuid;
        detail.type = userInfo.loginType;

        PushMessage message = new PushMessage();
        message.title = pushTitle;
        message.subtitle = subtitle;
        message.link = url;

        // The push completion code is passed straight to notifyPushResult.
        ProjectionHelper.pushOtherMsg("bs_screen_scene", info, message, code -> notifyPushResult(listener, code));
    }

    public static void requestBindPhone(IBindPhoneListListener listener) {
        if (listener == null) {
            ICLog.e("BigSmallScene", "requestBindPhone failure, empty listener");
            return;
        }

        ProjectionHelper.requestPhoneList(ProjectionBindPhoneBridge.PhoneListType.VU_BIND_PHONE_LIST,
                (code, phones) -> handlePhoneList(listener, code, phones));
    }

    /**
     * The first call wins: once tips is non-null, later calls do nothing. Empty input or a Gson
     * failure stores the defaults instead.
     */
    public static void saveTips(String jsonPushOtherMsgTips) {
        synchronized (tipsLock) {
            if (tips != null) {
                return;
            }
            if (TextUtils.isEmpty(jsonPushOtherMsgTips)) {
                tips = createDefaultTips();
                return;
            }
            try {
                tips = JSON.GSON().fromJson(jsonPushOtherMsgTips, PushOtherMsgTips.class);
            } catch (Exception e) {
                tips = createDefaultTips();
                ICLog.e("BigSmallScene", "savePushOtherMsgTips fail, " + e.getMessage());
            }
        }
    }
}
