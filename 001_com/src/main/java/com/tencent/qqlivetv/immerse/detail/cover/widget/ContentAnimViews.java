package com.tencent.qqlivetv.immerse.detail.cover.widget;

import android.view.View;

import com.lanvenex.video.databinding.FragImmerseCoverContentBinding;

import java.util.Arrays;
import java.util.List;

/**
 * The views of the immersive cover content panel that ContentAnimators moves: the cover column's
 * views that slide sideways (extra text, tags, subtitle, its button, poster, button row), the
 * title above them and the detail list below them.
 */
public class ContentAnimViews {
    private final FragImmerseCoverContentBinding binding;
    private final List<View> horizontalViews;
    /**
     * The detail list's resting vertical offset, taken when the panel starts to animate out; the
     * way back and a reset return the list to it.
     */
    private float bottomTranslationY;

    public ContentAnimViews(FragImmerseCoverContentBinding binding) {
        this.binding = binding;
        this.horizontalViews = Arrays.asList(binding.extraText, binding.tagsView, binding.descView,
                binding.actionButton, binding.posterView, binding.buttonList);
        this.bottomTranslationY = binding.detailList.getTranslationY();
    }

    public List<View> getHorizontalViews() {
        return horizontalViews;
    }

    public View getTopView() {
        return binding.titleText;
    }

    public View getBottomView() {
        return binding.detailList;
    }

    /** The poster, which the title alignment shows and hides. */
    public View getPosterView() {
        return binding.posterView;
    }

    /** The button row, which the title alignment shows and hides. */
    public View getButtonList() {
        return binding.buttonList;
    }

    public float getBottomTranslationY() {
        return bottomTranslationY;
    }

    void setBottomTranslationY(float bottomTranslationY) {
        this.bottomTranslationY = bottomTranslationY;
    }
}
