/*
 * Draws a match card from a MatchViewInfo through data binding, reusing the live-animation state
 * from MatchAgainstViewModel. createView inflates the layout and must run first; onUpdateUI calls
 * the parent, then bindMatchInfo splits the description into time and status and styles the card
 * by match status, and finally lays out the logo, tags and time text. onStop2 clears the tag
 * images.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;

import app.databinding.MatchCardBinding;
import jq.ColorParser;

public class MatchInfoViewModel extends MatchAgainstViewModel {
    private MatchCardBinding binding;

    @Override
    public void createView(ViewGroup parent) {
        // Time text allows two lines, ellipsized at the end and vertically centred.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.match_card, parent, false);
        setRootView(binding.getRoot());
        binding.timeText.setMaxLines(2);
        binding.timeText.setEllipsize(TextUtils.TruncateAt.END);
        binding.timeText.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected MatchViewInfo getMatchInfo() {
        return binding.getMatchViewInfo();
    }

    @Override
    protected void bindMatchInfo(MatchViewInfo matchInfo) {
        binding.setMatchViewInfo(matchInfo);
        // "1-2-3 open" gives time "2-3" and status "open"; "a-b open" keeps "a-b"; a description
        // without spaces becomes the time with an empty status; tokens after the second are
        // dropped.
        String[] splits = matchInfo.matchDesc.split(" ");
        String timeStr = "";
        String statusStr = "";
        if (splits.length > 1) {
            String[] times = splits[0].split("-");
            if (times != null && times.length == 3) {
                timeStr = times[1] + "-" + times[2];
            } else {
                timeStr = splits[0];
            }
            statusStr = splits[1];
        } else {
            timeStr = matchInfo.matchDesc;
        }
        binding.subtitleText.setText(timeStr);
        binding.statusText.setText(statusStr);
        // Live matches show the animated status logo and the live score colour at full opacity;
        // others hide the logo and dim the score to 0.6 alpha.
        if (matchInfo.matchStatus == 1) { //live
            binding.imageLogo.setVisibility(View.VISIBLE);
            binding.imageLogo.setBackgroundResource(R.drawable.live_status_anim);
            binding.scoreText.setTextColor(getRootView().getResources().getColor(R.color.match_score_live));
            if (binding.imageLogo.getBackground() instanceof AnimationDrawable) {
                // The animation is taken only when the background is an AnimationDrawable.
                // Otherwise the previous animationDrawable is kept and restarted.
                animationDrawable = (AnimationDrawable) binding.imageLogo.getBackground();
            }
            AnimationDrawable animation = animationDrawable;
            // Starts only when not already running, so rebinding does not restart a playing
            // animation.
            if (animation != null && !animation.isRunning()) animationDrawable.start();
            ColorParser.applyAlpha(binding.scoreText, 1f);
        } else {
            binding.imageLogo.setVisibility(View.GONE);
            binding.scoreText.setTextColor(getRootView().getResources().getColor(R.color.match_score_normal));
            ColorParser.applyAlpha(binding.scoreText, 0.6f);
        }
    }

    @Override
    protected boolean onUpdateUI(MatchViewInfo data) {
        super.onUpdateUI(data);
        bindMatchInfo(data);
        // The logo image is shown only when notAgainstMatchInfo has a non-empty logo URL.
        if (!TextUtils.isEmpty(data.notAgainstMatchInfo.logo)) {
            binding.networkImage.setVisibility(View.VISIBLE);
            binding.networkImage.setImageUrl(data.notAgainstMatchInfo.logo);
        } else {
            binding.networkImage.setVisibility(View.GONE);
        }
        // Tags area is 1130 by 200 design px (538 * 2 + 54 wide).
        binding.tagsView.setTagsImage(data.ottTags, AutoDesignUtils.designpx2px(538 * 2 + 54), AutoDesignUtils.designpx2px(200));
        // Time text is 88 design px tall with an 80 px left margin (34 + 46) when a logo shows,
        // 104 px otherwise.
        ViewGroup.LayoutParams scoreLp = binding.timeText.getLayoutParams();
        if (scoreLp instanceof ViewGroup.MarginLayoutParams) {
            scoreLp.height = AutoDesignUtils.designpx2px(88);
            if (!TextUtils.isEmpty(data.notAgainstMatchInfo.logo)) {
                ((ViewGroup.MarginLayoutParams)scoreLp).leftMargin = AutoDesignUtils.designpx2px(34 + 46);
            } else {
                ((ViewGroup.MarginLayoutParams) scoreLp).leftMargin = AutoDesignUtils.designpx2px(104);
            }
            binding.timeText.setLayoutParams(scoreLp);
        }
        return true;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Null check covers onStop2 running before createView.
        if (binding != null) binding.tagsView.setTagsImage(null);
    }

    @Override
    public float getFocusScale() {
        // Cards scale to 1.05 when focused.
        return 1.05f;
    }
}
