package com.tencent.qqlivetv.detail.view;

import com.lanvenex.video.hive.BaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Knowledge profile card of a cover: a title and description with their right-hand counterparts
 * and tag, two subtitle rows, an icon and an accent bar, over a background with its shadow. Its
 * elements are handed in by CoverKnowledgeProfileBinder.
 */
public class CoverKnowledgeProfileComponent extends BaseComponent {

    ImageComponent backgroundImage;
    ImageComponent backgroundShadow;
    ImageComponent icon;
    ImageComponent accentBar;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable descriptionView;
    MarqueeTextDrawable rightTitleView;
    MarqueeTextDrawable rightDescriptionView;
    MarqueeTextDrawable rightTagView;
    MarqueeTextDrawable subtitleView;
    MarqueeTextDrawable subtitleDetailView;
    MarqueeTextDrawable rightSubtitleView;
    MarqueeTextDrawable rightSubtitleDetailView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundShadow, backgroundImage, accentBar, icon, titleView, descriptionView,
                rightTitleView, rightDescriptionView, rightTagView, subtitleView, subtitleDetailView,
                rightSubtitleView, rightSubtitleDetailView);
    }
}
