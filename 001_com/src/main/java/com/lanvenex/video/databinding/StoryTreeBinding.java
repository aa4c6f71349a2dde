package com.lanvenex.video.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.StoryTreeMenuLayout;

/**
 * The views of the interactive-video story menu that StoryTreeViewManager drives, built in code:
 * a StoryTreeMenuLayout holding, top to bottom, the login button and its hint (shown while logged
 * out), the chapter row, the title and the story-tree row. The story-tree row carries the id
 * hsgv_story_line, which StoryTreeMenuLayout gives focus to first.
 */
public final class StoryTreeBinding {
    private final StoryTreeMenuLayout root;
    public final HiveView loginButton;
    public final TextView loginHint;
    public final HorizontalGridView chapterList;
    public final TextView title;
    public final HorizontalScrollGridView storyTreeList;

    private StoryTreeBinding(StoryTreeMenuLayout root, HiveView loginButton, TextView loginHint,
            HorizontalGridView chapterList, TextView title, HorizontalScrollGridView storyTreeList) {
        this.root = root;
        this.loginButton = loginButton;
        this.loginHint = loginHint;
        this.chapterList = chapterList;
        this.title = title;
        this.storyTreeList = storyTreeList;
    }

    public StoryTreeMenuLayout getRoot() {
        return root;
    }

    public static StoryTreeBinding inflate(LayoutInflater inflater) {
        Context context = inflater.getContext();
        StoryTreeMenuLayout root = new StoryTreeMenuLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        HiveView loginButton = new HiveView(context);
        loginButton.setId(R.id.login_button);
        TextView loginHint = new TextView(context);
        loginHint.setId(View.generateViewId());
        HorizontalGridView chapterList = new HorizontalGridView(context);
        chapterList.setId(View.generateViewId());
        TextView title = new TextView(context);
        title.setId(View.generateViewId());
        HorizontalScrollGridView storyTreeList = new HorizontalScrollGridView(context);
        storyTreeList.setId(R.id.hsgv_story_line);

        // The login button is 335 by 96 design px, the size of the node StoryTreeViewManager puts
        // in it; the chapter row is as high as its 72 px tabs.
        addBelow(root, loginButton, null, AutoDesignUtils.designpx2px(335f),
                AutoDesignUtils.designpx2px(96f));
        addBelow(root, loginHint, loginButton, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addBelow(root, chapterList, loginHint, ConstraintLayout.LayoutParams.MATCH_PARENT,
                AutoDesignUtils.designpx2px(72f));
        addBelow(root, title, chapterList, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addBelow(root, storyTreeList, title, ConstraintLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return new StoryTreeBinding(root, loginButton, loginHint, chapterList, title, storyTreeList);
    }

    /**
     * Adds the child at the parent's start, under the given view, or at the top when it is null.
     */
    private static void addBelow(ConstraintLayout parent, View child, View above, int width,
            int height) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        if (above == null) {
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            params.topToBottom = above.getId();
        }
        parent.addView(child, params);
    }
}
