/*
 * Inflates a data-binding layout and hands its views to the base poster player model as the two
 * button hosts, the drawing container, the player host and the poster container. inflateContent
 * must run before any of these getters, because binding is null until then. Subclasses can switch
 * layouts by overriding getLayoutId.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.databinding.HiveFrameBinding2;
import app.feeds.BasePayPlayerCardViewModel;
import app.feeds.DefaultViewPresenter;

/**
 * 通过数据绑定布局提供各个 Hive 控件的海报播放 ViewModel，
 * 子类可重写 getLayoutId() 使用其他布局。
 */
public class SimpleBindingViewModel extends BasePayPosterPlayerViewModel {
    private HiveFrameBinding2 binding;

    @Override
    protected BasePayPlayerCardViewModel createPlayerView() {
        return new DefaultViewPresenter();
    }

    @Override
    protected HiveView getFirstButtonHost() {
        return binding.hiveLeft;
    }

    @Override
    protected HiveView getSecondButtonHost() {
        return binding.hiveRight;
    }

    @Override
    protected AutoConstraintLayout getDrawingContainer() {
        return binding.rootLayout;
    }

    @Override
    protected HiveView getPlayerHost() {
        return binding.hiveBottom;
    }

    @Override
    protected View getPosterContainer() {
        return binding.getRoot();
    }

    /**
     * 根据 getLayoutId() 返回的布局创建绑定
     */
    @Override
    protected void inflateContent(ViewGroup parent) {
        // Inflates without attaching to parent, so adding the root view to the parent is left to
        // the caller.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    protected int getLayoutId() {
        return ResourceIds2.posterPlayerLayout;
    }
}
