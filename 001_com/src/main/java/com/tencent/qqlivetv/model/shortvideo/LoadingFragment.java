/*
 * Shows a full-page loading placeholder by inflating a fixed layout; it has no state or behaviour
 * of its own.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;

public class LoadingFragment extends Fragment {
    public static final String TAG = "LoadingFragment";

    public static LoadingFragment createInstance() {
        return new LoadingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_loading, container, false);
    }
}
