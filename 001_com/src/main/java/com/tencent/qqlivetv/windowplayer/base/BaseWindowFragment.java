/*
 * Android fragment that lazily creates a player fragment and drives it from its own lifecycle.
 * onActivityCreated notifies the player lifecycle manager. onResume registers and enters the
 * player fragment if it is still uninitialized, then resumes it; onPause pauses it, and activity
 * results are forwarded to it. A static helper routes back presses to the fragment found under a
 * fixed tag.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.tencent.qqlivetv.widget.OptimizeViewStub;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public abstract class BaseWindowFragment extends ReportAndroidXFragment {

    /**
     * Created once by getOrCreatePlayerFragment and reused afterwards.
     */
    private BasePlayerFragment playerFragment = null;
    private OptimizeViewStub viewStub = null;

    private void updatePlayerRecord() {
        // The record update and enterPlayer happen only while the player fragment is
        // uninitialized, and always before onResume resumes it.
        BasePlayerFragment playerFragment = getOrCreatePlayerFragment();
        if (playerFragment.isUninitialized()) {
            MediaPlayerLifecycleManager.getInstance().updateRecordFragment(getActivity(), playerFragment);
            playerFragment.enterPlayer();
        }

    }

    protected abstract BasePlayerFragment createPlayerFragment();

    protected void onPlayerFragmentCreated(BasePlayerFragment fragment) {}

    public static boolean handleBackPressed(FragmentActivity activity) {
        // Returns false when no fragment has this tag or it is not a BaseWindowFragment; otherwise
        // returns that fragment's onBackPressed result.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("BasePlayerAndroidFragment");
        if (fragment instanceof BaseWindowFragment) {
            return ((BaseWindowFragment) fragment).onBackPressed();
        }
        return false;
    }

    protected boolean onBackPressed() {
        return false;
    }

    protected final BasePlayerFragment getOrCreatePlayerFragment() {
        // The first call creates the fragment, runs its onViewCreated and then the creation hook;
        // later calls return the same instance.
        if (playerFragment == null) {
            playerFragment = this.createPlayerFragment();
            playerFragment.onViewCreated();
            onPlayerFragmentCreated(playerFragment);
        }
        return playerFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MediaPlayerLifecycleManager.getInstance().onCreate(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // May create the player fragment if no resume has happened yet.
        getOrCreatePlayerFragment().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getOrCreatePlayerFragment().pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePlayerRecord();
        getOrCreatePlayerFragment().resumePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
