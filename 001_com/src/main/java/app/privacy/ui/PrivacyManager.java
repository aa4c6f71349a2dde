/*
 * Keeps the privacy popup state in static flags and the agreement and popup-shown state in
 * DeviceHelper keys, and shows a toast for each outcome. The popup callbacks act only while
 * popupShowing is true, and they clear the pending flag. showPendingPopup turns a pending request
 * into the showing state.
 */
package app.privacy.ui;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;

import app.galdazo.OpenPermissionCheck;

public class PrivacyManager {
    private static PrivacyManager instance;
    /**
     * Static, so these flags are shared across instances, and popupShowing starts false in each
     * process whatever the stored privacy_popup_show key holds.
     */
    private static boolean popupShowing = false;
    private static boolean privacyPending = false;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        return instance;
    }

    private boolean isPrivacyPending() {
        return privacyPending;
    }

    private void setPrivacyPending(boolean pending) {
        privacyPending = pending;
    }

    private void showResultToast(int i) {
        // Codes: 0 popup confirmed, 1 popup declined, 2 agreed, 3 disagreed, 4 agreed with no
        // popup; any other value shows nothing.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            TvToastUtil.showToast(
                                    ApplicationConfig.getAppContext(),
                                    ApplicationConfig.getAppContext().getResources().getString(R.string.privacyAgreedNoPopupToast)
                            );
                        }
                    } else {
                        TvToastUtil.showToast(
                                ApplicationConfig.getAppContext(),
                                ApplicationConfig.getAppContext().getResources().getString(R.string.privacyDisagreedToast)
                        );
                    }
                } else {
                    TvToastUtil.showToast(
                            ApplicationConfig.getAppContext(),
                            ApplicationConfig.getAppContext().getResources().getString(R.string.privacyAgreedToast)
                    );
                }
            } else {
                TvToastUtil.showToast(
                        ApplicationConfig.getAppContext(),
                        ApplicationConfig.getAppContext().getResources().getString(R.string.privacyPopupDeclinedToast)
                );
            }
        } else {
            TvToastUtil.showToast(
                    ApplicationConfig.getAppContext(),
                    ApplicationConfig.getAppContext().getResources().getString(R.string.privacyPopupConfirmedToast)
            );
        }
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public boolean isPrivacyAgreed() {
        // Defaults to false when the key has never been written.
        return DeviceHelper.getBoolForKey("user_privacy_agree", false);
    }

    public void confirmPopup() {
        if (isPopupShowing()) {
            // Clears the shown flag in memory and in storage before the toast.
            setPrivacyPopupShown(false);
            showResultToast(0);
            setPrivacyPending(false);
        }
    }

    public void showPendingPopup() {
        if (isPrivacyPending()) {
            // Only flips the flags; nothing here displays a dialog.
            setPrivacyPopupShown(true);
            setPrivacyPending(false);
        }
    }

    public void onPopupCancelled() {
        if (isPopupShowing()) {
            showResultToast(3);
            setPrivacyPending(false);
            // Cleared in memory only: unlike confirm and decline, this leaves the stored
            // privacy_popup_show value as it was. The toast is the disagreed one, code 3.
            popupShowing = false;
        }
    }

    public void onPopupDeclined() {
        if (isPopupShowing()) {
            setPrivacyPopupShown(false);
            showResultToast(1);
            setPrivacyPending(false);
        }
    }

    public void setPrivacyAgreed(boolean agreed) {
        // The value is stored and forwarded to OpenPermissionCheck before any toast, and
        // popupShowing is not changed here.
        DeviceHelper.setValueForKey("user_privacy_agree", agreed);
        OpenPermissionCheck.getInstance().setAgreeSyncAccountData(agreed);
        if (isPopupShowing()) {
            if (agreed) {
                showResultToast(2);
            } else {
                showResultToast(3);
            }
        } else if (agreed) {
            showResultToast(4);
        }
    }

    public void setPrivacyPopupShown(boolean shown) {
        popupShowing = shown;
        // Writes the same value to memory and storage so both stay in step.
        DeviceHelper.setValueForKey("privacy_popup_show", shown);
    }
}
