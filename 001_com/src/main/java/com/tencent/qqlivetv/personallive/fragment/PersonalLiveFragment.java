package com.tencent.qqlivetv.personallive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * The personal live page's screen once its live is loaded: the live plays in the page's player
 * layer behind it, so the screen itself is an empty frame. It knows whether the stream has
 * started.
 */
public class PersonalLiveFragment extends Fragment {
    private static final String TAG = "PersonalLiveFragment";

    private boolean liveStarted;

    public static PersonalLiveFragment newInstance() {
        return new PersonalLiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * The stream of the live shown has started (a poll found it started).
     */
    public void onLiveStarted() {
        if (!liveStarted) {
            TVCommonLog.i(TAG, "onLiveStarted");
        }
        liveStarted = true;
    }

    /**
     * The screen keeps no back step of its own: back leaves the page.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
