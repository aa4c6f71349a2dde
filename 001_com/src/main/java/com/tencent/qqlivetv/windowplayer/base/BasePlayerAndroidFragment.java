/*
 * Hosts a lazily built player fragment inside a support-library Fragment and forwards the host's
 * lifecycle callbacks, activity results and back presses to it. Subclasses supply three things:
 * the player fragment, the stub view that holds it, and the root view. getPlayerFragment builds
 * the fragment on first use and binds it to the stub from getPlayerStub, which is built from
 * getView(). The lifecycle callbacks also report the hosting activity to the shared
 * MediaPlayerContextManager, so the manager can track which activity owns the player.
 * setFullScreen and setSmallWindow resize the stub's FrameLayout params before switching the
 * player's window type.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

/**
 * a common base fragment, normally working as the ActivityFragment
 * which hosts the PlayerFragment.
 */
public abstract class BasePlayerAndroidFragment<PlayerFragment extends BaseWindowPlayerFragment>
        extends Fragment {
    /**
     * handleBackPressed looks the host up by this tag, so back presses reach the host only if it
     * was added under this tag.
     */
    public static final String TAG = "BasePlayerAndroidFragment";

    /**
     * Built on the first call to getPlayerFragment and kept until the host is destroyed; null
     * means it has not been built yet.
     */
    @Nullable
    private PlayerFragment mPlayerFragment = null;
    /**
     * Built from the root view on the first call to getPlayerStub; updatePlayerLayout rewrites its
     * layout params.
     */
    @Nullable
    private ModuleStub mPlayerStub = null;

    @NonNull
    protected abstract PlayerFragment onCreatePlayerFragment();
    @NonNull
    protected abstract ModuleStub onCreatePlayerStub(View root);
    @NonNull
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState);

    /**
     * Hook that runs once, right after a new player fragment has been created and given its stub
     * view.
     */
    protected void onPlayerFragmentCreated(@NonNull PlayerFragment fragment) {}

    /**
     * On the first call this creates the player fragment, passes it the stub to build its view,
     * then runs the hook; later calls return the same instance. The stub is built from getView(),
     * so the root view must already exist when this is first called.
     */
    @NonNull
    protected final PlayerFragment getPlayerFragment() {
        if (mPlayerFragment == null) {
            mPlayerFragment = onCreatePlayerFragment();
            mPlayerFragment.onCreateView(getPlayerStub());
            onPlayerFragmentCreated(mPlayerFragment);
        }
        return mPlayerFragment;
    }

    @NonNull
    protected ModuleStub getPlayerStub() {
        if (mPlayerStub == null) {
            mPlayerStub = onCreatePlayerStub(getView());
        }
        return mPlayerStub;
    }

    /**
     * Registers the activity with the shared manager. This lets the manager exit the fragment it
     * recorded for a previously current activity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MediaPlayerContextManager.getInstance().onCreate(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        PlayerFragment pf = getPlayerFragment();
        // A fragment that has exited, for example because the manager switched activities, is
        // recorded again for this activity and re-entered; a fragment that is still entered is
        // left alone.
        if (pf.isExited()) {
            MediaPlayerContextManager.getInstance().updateRecordFragment(getActivity(), pf);
            pf.onEnter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is told before the player fragment resumes, so the previous activity's
        // player is settled first.
        MediaPlayerContextManager.getInstance().onResume(getActivity());
        getPlayerFragment().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPlayerFragment().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is notified even if no player fragment was ever built; the fragment's
        // onDestroy runs only when one exists, so none is created just to be destroyed.
        MediaPlayerContextManager.getInstance().onDestroy(getActivity());
        if (mPlayerFragment != null) {
            mPlayerFragment.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPlayerFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * MATCH_PARENT in both dimensions with zero margins makes the stub fill its parent.
     */
    protected void setFullScreen() {
        updatePlayerLayout(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getPlayerFragment().doSwitchWindows(WindowPlayerPresenter.WindowType.FULL);
    }

    /**
     * x and y become the left and top margins with top-left gravity. For example, (100, 50, 640,
     * 360) gives a 640x360 window that is 100 px from the left and 50 px from the top of the
     * parent.
     */
    protected void setSmallWindow(int x, int y, int width, int height) {
        updatePlayerLayout(x, y, width, height);
        getPlayerFragment().doSwitchWindows(WindowPlayerPresenter.WindowType.SMALL);
    }

    @SuppressLint("RtlHardcoded")
    protected void updatePlayerLayout(int x, int y, int width, int height) {
        TVCommonLog.d(TAG, "updatePlayerLayout() called with: x = [" + x + "], y = [" + y + "], width = ["
                + width + "], height = [" + height + "]");
        // Only FrameLayout params are changed; any other params type leaves the layout untouched.
        ViewGroup.LayoutParams params = getPlayerStub().getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
            // setContentLayoutParams is called only when at least one of the five values differs,
            // so repeated calls with the same geometry do nothing.
            if (flp.width != width || flp.height != height || flp.gravity != (Gravity.LEFT | Gravity.TOP) || flp.leftMargin != x || flp.topMargin != y) {
                flp.width = width;
                flp.height = height;
                flp.gravity = Gravity.LEFT | Gravity.TOP;
                flp.leftMargin = x;
                flp.topMargin = y;
                getPlayerStub().setContentLayoutParams(params);
            }
        }
    }

    /**
     * The default does not consume the back press; subclasses override it to return true when they
     * handle it.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Returns true only when a fragment with TAG exists, is a BasePlayerAndroidFragment, and its
     * onBackPressed consumed the event. It returns false when no such fragment is found.
     */
    public static boolean handleBackPressed(@NonNull FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return f instanceof BasePlayerAndroidFragment && ((BasePlayerAndroidFragment) f).onBackPressed();
    }
}
