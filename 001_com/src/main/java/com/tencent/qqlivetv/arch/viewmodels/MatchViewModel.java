/*
 * Shows a match card with two team logos, two score switchers, a status label and a date badge.
 * createView inflates the layout, prepares both switchers and loads the number drawables.
 * onUpdateUI binds the info and splits the description into team and day texts. It then sets
 * visibility by matchStatus: 0 hides the scores, 1 shows them with a running loading animation,
 * and any other value shows them without it. The last shown scores are cached so a switcher
 * redraws only when its score changes, and onStop2 resets that cache.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.MatchBinding;
import jq.ColorParser;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class MatchViewModel extends MatchAgainstViewModel {
    private MatchBinding binding;
    /**
     * -1 means no score has been shown yet, so the first live bind draws any score other than -1.
     */
    private int lastLeftScore = -1;
    private int lastRightScore = -1;

    @Override
    public void createView(ViewGroup parent) {
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.match, parent, false);
        onViewCreated(binding.getRoot());

        // Both switchers need their factory before showScore can put digits into them.
        setImageFactory(binding.switcherOne);
        setImageFactory(binding.switcherTwo);

        loadNumberDrawable(context);
    }

    @Override
    protected MatchViewInfo getMatchInfo() {
        return binding.getMatchInfo();
    }

    @Override
    public void bindMatchInfo(MatchViewInfo data) {
        binding.setMatchInfo(data);
        // Split example: "a-b-c d" gives ["a-b-c","d"], and the first part splits on "-" into
        // three pieces, so teamName is "b-c" and day is "d". "x y" gives teamName "x" and day "y".
        // Text with no space becomes teamName as a whole, and day stays empty.
        String[] array = data.matchDesc.split(" ");
        String teamName = "", day = "";
        if (array.length > 1) {
            String[] timeArray = array[0].split("-");
            teamName = (timeArray == null || timeArray.length != 3) ? array[0] : (timeArray[1] + "-" + timeArray[2]);
            day = array[1];
        } else {
            teamName = data.matchDesc;
        }

        binding.teamNameTwo.setText(teamName);
        binding.badgeText.setText(day);
        // Status 0 hides the scores and the live icon and shows the corner image. The label uses
        // the normal color at 60% alpha.
        if (data.matchStatus == 0) {
            binding.iconOne.setVisibility(View.GONE);
            binding.cornerImage.setVisibility(View.VISIBLE);
            binding.labelTwo.setVisibility(View.INVISIBLE);
            binding.switcherOne.setVisibility(View.INVISIBLE);
            binding.switcherTwo.setVisibility(View.INVISIBLE);
            binding.labelOne.setTextColor(getItemView().getResources().getColor(ResourceIds.match_label_normal));
            ColorParser.applyAlpha(binding.labelOne, 0.6f);
        } else {
            binding.switcherOne.setVisibility(View.VISIBLE);
            binding.switcherTwo.setVisibility(View.VISIBLE);
            // showScore is called only for a changed score, so rebinding the same data does not
            // replay the switcher.
            if (lastLeftScore != data.againstMatchInfo.leftTeamInfo.teamScore) {
                lastLeftScore = data.againstMatchInfo.leftTeamInfo.teamScore;
                showScore(binding.switcherOne, lastLeftScore);
            }
            if (lastRightScore != data.againstMatchInfo.rightTeamInfo.teamScore) {
                lastRightScore = data.againstMatchInfo.rightTeamInfo.teamScore;
                showScore(binding.switcherTwo, lastRightScore);
            }
            binding.cornerImage.setVisibility(View.INVISIBLE);
            binding.labelTwo.setVisibility(View.VISIBLE);
            if (data.matchStatus == 1) {
                binding.iconOne.setVisibility(View.VISIBLE);
                binding.iconOne.setBackgroundResource(R.drawable.matchLoadingAnim);
                binding.labelOne.setTextColor(getItemView().getResources().getColor(ResourceIds.match_label_live));
                // The animation is kept in the inherited field and started only when it is not
                // already running, so repeated binds do not restart it.
                if (binding.iconOne.getBackground() instanceof AnimationDrawable) {
                    animationDrawable = (AnimationDrawable) binding.iconOne.getBackground();
                }
                if (animationDrawable != null && !animationDrawable.isRunning())
                    animationDrawable.start();
                ColorParser.applyAlpha(binding.labelOne, 1f);
            } else {
                binding.iconOne.setVisibility(View.GONE);
                binding.labelOne.setTextColor(getItemView().getResources().getColor(ResourceIds.match_label_normal));
                ColorParser.applyAlpha(binding.labelOne, 0.6f);
            }
        }
    }

    @Override
    protected boolean onUpdateUI(MatchViewInfo data) {
        super.onUpdateUI(data);
        bindMatchInfo(data);
        // An empty left logo hides its poster but keeps the space; an empty right logo removes its
        // poster from the layout.
        if (!TextUtils.isEmpty(data.againstMatchInfo.leftTeamInfo.teamLogo)) {
            binding.posterOne.setVisibility(View.VISIBLE);
            binding.posterOne.setImageUrl(data.againstMatchInfo.leftTeamInfo.teamLogo);
        } else {
            binding.posterOne.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(data.againstMatchInfo.rightTeamInfo.teamLogo)) {
            binding.posterTwo.setVisibility(View.VISIBLE);
            binding.posterTwo.setImageUrl(data.againstMatchInfo.rightTeamInfo.teamLogo);
        } else {
            binding.posterTwo.setVisibility(View.GONE);
        }
        // The tag area is 292 + 560 = 852 by 200 design pixels, converted to device pixels.
        binding.taggedImage.setTagsImage(data.ottTags,
                AutoDesignUtils.designpx2px(292 + 560),
                AutoDesignUtils.designpx2px(200));
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View item, boolean hasFocus) {
        super.onFocusChange(item, hasFocus);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Reset so that a bind after stop redraws both scores even when they are unchanged.
        lastLeftScore = -1;
        lastRightScore = -1;
    }

    @Override
    public float getFocusScale() {
        // A focused card scales up by 5%.
        return 1.05f;
    }
}
