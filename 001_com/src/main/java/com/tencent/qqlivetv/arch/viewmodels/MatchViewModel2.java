/*
 * Binds a MatchViewInfo to the match layout: the match description is split into a shortened date
 * and a second text, a live indicator with animation is shown when matchStatus is 1, and an
 * optional logo and the tags are laid out. The item name is centred within the width left beside
 * the logo. Focus switches the item name between marquee and ellipsis, and the tile scales to 1.05
 * on focus.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.MatchViewBinding;
import jq.ColorParser;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class MatchViewModel2 extends MatchAgainstViewModel {
    private MatchViewBinding binding;


    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layoutMatchView, parent, false);
        attachView(binding.getRoot());
    }

    @Override
    protected MatchViewInfo getMatchInfo() {
        return binding.getMatchInfo();
    }

    @Override
    protected void bindMatchInfo(MatchViewInfo matchViewInfo) {
        binding.setMatchInfo(matchViewInfo);
        String text1, text2;
        // Only the first two space-separated tokens are used. A description like "x-y-z t" gives
        // "y-z" and "t"; a first token that does not split into exactly three parts on "-" is kept
        // whole; with no space, the whole description goes to the first text and the second is
        // empty.
        String[] matchDescStrs = matchViewInfo.matchDesc.split(" ");
        if (matchDescStrs.length > 1) {
            text1 = matchDescStrs[0];
            //拆分日期
            String[] dateStr = matchDescStrs[0].split("-");
            if (dateStr != null && dateStr.length == 3) {
                text1 = dateStr[1] + "-" + dateStr[2];
            }
            text2 = matchDescStrs[1];
        } else {
            text1 = matchViewInfo.matchDesc;
            text2 = "";
        }
        binding.textTwo.setText(text1);
        binding.textFive.setText(text2);

        // Status 1 shows the animated live icon and live colour at full alpha, and starts the
        // AnimationDrawable stored in the inherited animationDrawable field if it is not already
        // running. Any other status hides the icon and uses the status colour at 60% alpha.
        if (matchViewInfo.matchStatus == 1) {
            binding.imageThree.setVisibility(View.VISIBLE);
            binding.imageThree.setBackgroundResource(R.drawable.liveAnimationBg);
            binding.textThree.setTextColor(getRootView().getResources().getColor(ResourceIds.colorMatchLive));
            if (binding.imageThree.getBackground() instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) binding.imageThree.getBackground();
            }
            AnimationDrawable drawable = animationDrawable;
            if (drawable != null && !drawable.isRunning()) {
                animationDrawable.start();
            }
            ColorParser.setAlpha(binding.textThree, 1.0f);
        } else {
            binding.imageThree.setVisibility(View.GONE);
            binding.textThree.setTextColor(getRootView().getResources().getColor(ResourceIds.colorMatchStatus));
            ColorParser.setAlpha(binding.textThree, 0.6f);
        }
    }

    /**
     * The available width is 474 design px, or 314 when a logo is shown; with no logo the image
     * becomes INVISIBLE, so it still keeps its space. The item name is centred in that width plus
     * a 24 px offset: with width 314, a 200 px text gets a left margin of (314 - 200) / 2 + 24 =
     * 81, and text at least as wide as the area gets 24 only.
     */
    @Override
    protected boolean applyDataInternal(MatchViewInfo data) {
        super.applyDataInternal(data);
        bindMatchInfo(data);
        int width = AutoDesignUtils.designpx2px(474.0f);
        int textWidth = 0;
        if (!TextUtils.isEmpty(data.notAgainstMatchInfo.logo)) {
            width = AutoDesignUtils.designpx2px(314.0f);
            binding.networkImage.setVisibility(View.VISIBLE);
            binding.networkImage.setImageUrl(data.notAgainstMatchInfo.logo);
        } else {
            binding.networkImage.setVisibility(View.INVISIBLE);
        }
        // Tags are limited to 852 by 200 design px.
        binding.tags.setTagsImage(data.ottTags, AutoDesignUtils.designpx2px(852.0f), AutoDesignUtils.designpx2px(200.0f));
        textWidth = (int) (binding.textFour.getPaint().measureText(data.notAgainstMatchInfo.matchItemName));

        ViewGroup.LayoutParams layoutParams = binding.textFour.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (textWidth < width) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = (width - textWidth) / 2 + AutoDesignUtils.designpx2px(24.0f);
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = AutoDesignUtils.designpx2px(24.0f);
            }

            binding.textFour.setLayoutParams(layoutParams);
        }

        binding.executePendingBindings();
        return true;
    }


    /**
     * Marquee scrolling runs without a repeat limit (-1) only while focused; otherwise the item
     * name ends with an ellipsis.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (hasFocus) {
            binding.textFour.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            binding.textFour.setMarqueeRepeatLimit(-1);
        } else {
            binding.textFour.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    /**
     * Grows the tile by 5% when it gains focus.
     */
    @Override
    public float getFocusScale() {
        return 1.05f;
    }
}
