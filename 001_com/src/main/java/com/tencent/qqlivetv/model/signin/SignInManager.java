/*
 * Coordinates sign-in requests with the home screen. The lazily created singleton registers for
 * events when it is built. An account change to status 1 creates and holds a plain SignInTask, a
 * SignInEvent from a logged-in user creates an auto sign-in task, and a network failure drops the
 * held task. A successful auto sign-in response may show an animation fragment on the attached
 * HomeActivity, whose lifecycle this object observes until that activity is destroyed or replaced.
 */
package com.tencent.qqlivetv.model.signin;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.HomeActivity;
import com.lanvenex.video.data.jce.growth_system.RaldaDorExtendSignData;
import com.lanvenex.video.data.jce.growth_system.RaldaDorSignData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.viewmodels.event.SignInEvent;
import com.tencent.qqlivetv.event.EventCenter;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.modules.ott.network.NetworkError;
import com.tencent.qqlivetv.tvnetwork.inetwork.NetworkCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import event.AccountChangedEvent;

public class SignInManager implements LifecycleObserver {
    /**
     * The field is volatile and paired with the double check in getInstance, so other threads see
     * a fully built instance and at most one is created.
     */
    private static volatile SignInManager instance;
    /**
     * This is only ever set to true, so an auto sign-in response is acted on at most once per
     * manager instance.
     */
    private boolean autoSignInHandled = false;
    private HomeActivity homeActivity = null;
    /**
     * A non-null value means a request is held. It stays set after success and is cleared only by
     * a failure or by an account change to a status other than 1, so SignInEvents in between are
     * ignored.
     */
    private SignInTask signInTask = null;

    public static SignInManager getInstance() {
        if (instance == null) {
            synchronized (SignInManager.class) {
                if (instance == null) {
                    instance = new SignInManager();
                }
            }
        }
        return instance;
    }

    private SignInManager() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SignInManager", "SignInManager() called");
        }
        // Because registration happens in the constructor, the event handlers below are live from
        // the first getInstance call.
        EventCenter.getDefault().register(this);
    }

    public void attachTo(HomeActivity homeActivity2) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SignInManager", "attachTo() called with: activity = [" + homeActivity2 + "]");
        }
        // Without Raldador support no activity is attached, so the sign-in animation is never shown.
        if (!isRaldadorSupported()) {
            return;
        }
        // Re-attaching the same activity does nothing, which keeps the observer from being added
        // twice.
        if (this.homeActivity == homeActivity2) {
            return;
        }
        // The previous activity stops being observed, so its later ON_DESTROY cannot detach the
        // new one.
        if (this.homeActivity != null) {
            this.homeActivity.getLifecycle().removeObserver(this);
        }
        this.homeActivity = homeActivity2;
        this.homeActivity.getLifecycle().addObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(SignInEvent signInEvent) {
        TVCommonLog.i("SignInManager", "onSignInEvent called");
        // A new task needs a login and no held task; otherwise the event is only logged.
        if (!AccountProxy.isLogin() || hasSignInTask()) {
            TVCommonLog.i("SignInManager", "onSignInEvent called return");
        } else {
            setSignInTask(new SignInTask(true).withCallback(new AutoSignInCallback()));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SignInManager", "onDestroy() called");
        }
        if (this.homeActivity == null) {
            TVCommonLog.w("SignInManager", "onDestroy: mHomeActivity is NULL");
            return;
        }
        this.homeActivity.getLifecycle().removeObserver(this);
        this.homeActivity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(AccountChangedEvent accountChangedEvent) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SignInManager", "onAccountStatusChanged() called with: event.getAccountStatus() = [" + accountChangedEvent.getAccountStatus() + "]");
        }
        // Status 1 replaces any held task with a fresh plain one, and any other status drops it.
        if (accountChangedEvent.getAccountStatus() == 1) {
            setSignInTask(new SignInTask(false).withCallback(new SignInCallback()));
        } else {
            setSignInTask((SignInTask) null);
        }
    }

    private void setSignInTask(SignInTask signInTask2) {
        this.signInTask = signInTask2;
    }

    private boolean hasSignInTask() {
        return this.signInTask != null;
    }

    private void showAutoSignInAnimation(RaldaDorExtendSignData raldaDorExtendSignData) {
        // The animation needs an attached activity that is at least RESUMED and no popup on
        // screen. Otherwise the data is dropped, not queued.
        if (this.homeActivity == null || !this.homeActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) || PopupManager.getInstance().isPopupShowing()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("SignInManager", "showAutoSignInAnimation() popupshowing = " + PopupManager.getInstance().isPopupShowing());
            }
            return;
        }
        // Missing extend data still shows the animation, with empty text.
        SignInAnimationFragment.newInstance(raldaDorExtendSignData == null ? "" : raldaDorExtendSignData.text).show(this.homeActivity.getSupportFragmentManager(), "SignInManager");
    }

    private void notifySignInSuccess() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SignInManager", "notifySignInSuccess() called");
        }
    }

    private void onAutoSignInResponded(RaldaDorSignData raldaDorSignData) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SignInManager", "onAutoSignInResponded() data.result_type:" + raldaDorSignData.result_type + ", data.sign_succ:" + raldaDorSignData.sign_succ);
        }
        // For example, result_type 3 with sign_succ 1 passes on the first response. result_type 1,
        // sign_succ 0, or any response after one has been handled is ignored.
        if ((raldaDorSignData.result_type == 2 || raldaDorSignData.result_type == 3) && raldaDorSignData.sign_succ == 1 && !this.autoSignInHandled) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("SignInManager", "onAutoSignInResponded() called sign_succ == 1");
            }
            if (raldaDorSignData.push_lottery == 0) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("SignInManager", "onAutoSignInResponded() called push_lottery == 0");
                }
                showAutoSignInAnimation(raldaDorSignData.extend_data);
            }
            // The flag is set even when push_lottery is non-zero and no animation is shown, so a
            // later success cannot show it either.
            this.autoSignInHandled = true;
        }
    }

    private static boolean isRaldadorSupported() {
        return AndroidNDKSyncHelper.isSupportRaldador();
    }

    /**
     * This subclass adds the animation step to the shared success path and keeps the parent's
     * failure handling, which clears the task.
     */
    private class AutoSignInCallback extends SignInCallback {
        private AutoSignInCallback() {
            super();
        }

        @Override
        public void onSuccess(Object data, boolean z) {
            handleSuccess((RaldaDorSignData) data, z);
        }

        @Override
        public void handleSuccess(RaldaDorSignData raldaDorSignData, boolean z) {
            if (raldaDorSignData == null) {
                TVCommonLog.w("AppResponseHandler", "onSuccess: can not get the data from network");
                return;
            }
            SignInManager.this.notifySignInSuccess();
            SignInManager.this.onAutoSignInResponded(raldaDorSignData);
        }
    }

    private class SignInCallback extends NetworkCallback {
        @Override
        public void onSuccess(Object data, boolean z) {
            handleSuccess((RaldaDorSignData) data, z);
        }

        public void handleSuccess(RaldaDorSignData raldaDorSignData, boolean z) {
            if (raldaDorSignData == null) {
                TVCommonLog.w("SignInManager", "onSuccess: can not get the data from network");
                return;
            }
            SignInManager.this.notifySignInSuccess();
        }

        @Override
        public void onFailure(NetworkError networkError) {
            TVCommonLog.w("SignInManager", "onFailure() called with: respErrorData = [" + networkError + "]");
            // Clearing the task lets the next SignInEvent or account change create a new one.
            SignInManager.this.setSignInTask((SignInTask) null);
        }
    }
}
