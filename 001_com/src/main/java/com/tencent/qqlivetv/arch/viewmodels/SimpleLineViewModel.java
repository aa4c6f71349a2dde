/*
 * Gives a line a fixed layout with no data handling of its own: onCreateView inflates the simple
 * line layout without attaching it to the parent and uses the binding's root as this line's root
 * view.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.FrameBinding3;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

public class SimpleLineViewModel extends LineDataViewModel<LineInfo> {
    private FrameBinding3 binding;

    @Override
    public void onCreateView(ViewGroup parent) {
        this.binding = (FrameBinding3) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.layoutSimpleLine, parent, false);
        this.setRootView(this.binding.getRoot());
    }
}
