/*
 * Draws a match card from MatchViewInfo in the match_view2 binding, which onCreateView must
 * inflate before any other method runs. onUpdateUI calls bindMatchInfo for the description, the
 * status and the scores, then sets the team logos and the tag image. Scores are redrawn through
 * showScore only when they change; the last drawn values are kept in lastLeftScore and
 * lastRightScore. onStop2 clears the score images and resets both values to -1, so the next bind
 * draws the scores again.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.MatchViewBinding2;
import jq.ColorParser;

/**
 * Shows a match card with team logos and live scores.
 */
public class SportsMatchViewModel extends MatchAgainstViewModel {

    private MatchViewBinding2 matchBinding;
    /**
     * -1 means no score has been drawn yet, so the first real score differs from it and is always
     * drawn.
     */
    private int lastLeftScore = -1;
    private int lastRightScore = -1;

    @Override
    public void onCreateView(ViewGroup parent) {
        matchBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.match_view2,
                parent, false);
        View root = matchBinding.getRoot();

        onViewCreated(root);
        setImageFactory(matchBinding.imgHome);
        setImageFactory(matchBinding.imgAway);

        loadNumberDrawable(parent.getContext());
    }

    @Override
    protected MatchViewInfo getMatchInfo() {
        return matchBinding.getItem();
    }

    @Override
    public void bindMatchInfo(MatchViewInfo matchViewInfo) {
        matchBinding.setMatchViewInfo(matchViewInfo);

        String mMatchDesc = "";
        String dateString = "";
        // Only the first two space-separated parts are used. For "Y-M-D T", the subtitle is "M-D"
        // and the bottom text is "T". A first part that does not split into exactly three pieces
        // is shown as it is. A description with no space is shown whole, with empty bottom text.
        String[] lives = matchViewInfo.matchDesc.split(" ");
        if (lives.length > 1) {
            mMatchDesc = lives[0];
            String [] date = mMatchDesc.split("-");
            if (date != null && date.length == 3) {
                mMatchDesc = date[1] + "-" + date[2];
            }
            dateString = lives[1];
        } else {
            mMatchDesc = matchViewInfo.matchDesc;
        }

        matchBinding.txtMatchSubtitle.setText(mMatchDesc);
        matchBinding.bottomText.setText(dateString);

        // In the status 0 branch the score images and the status icon are hidden and the bottom
        // icon is shown. Other statuses show the score images, and status 1 adds the animated
        // badge.
        if (matchViewInfo.matchStatus == 0) {
            matchBinding.statusIcon.setVisibility(View.GONE);
            matchBinding.bottomIcon.setVisibility(View.VISIBLE);
            matchBinding.txtRightScore.setVisibility(View.INVISIBLE);
            matchBinding.imgHome.setVisibility(View.INVISIBLE);
            matchBinding.imgAway.setVisibility(View.INVISIBLE);
            matchBinding.txtHomeScore.setTextColor(getRootView().getResources().getColor(R.color.ui_color_pri_gray_3));
        } else {
            matchBinding.imgHome.setVisibility(View.VISIBLE);
            matchBinding.imgAway.setVisibility(View.VISIBLE);
            // Comparing with the cached score skips redrawing on repeated binds with the same
            // value.
            if (lastLeftScore != matchViewInfo.againstMatchInfo.leftTeamInfo.teamScore) {
                lastLeftScore = matchViewInfo.againstMatchInfo.leftTeamInfo.teamScore;
                showScore(matchBinding.imgHome, lastLeftScore);
            }

            if (lastRightScore != matchViewInfo.againstMatchInfo.rightTeamInfo.teamScore) {
                lastRightScore = matchViewInfo.againstMatchInfo.rightTeamInfo.teamScore;
                showScore(matchBinding.imgAway, lastRightScore);
            }
            matchBinding.bottomIcon.setVisibility(View.INVISIBLE);
            matchBinding.txtRightScore.setVisibility(View.VISIBLE);
            if (matchViewInfo.matchStatus == 1) {
                matchBinding.statusIcon.setVisibility(View.VISIBLE);
                matchBinding.statusIcon.setBackgroundResource(R.drawable.live_badge_animation);
                matchBinding.txtHomeScore.setTextColor(getRootView().getResources().getColor(R.color.ui_color_focus_font_main));

                if (matchBinding.statusIcon.getBackground() instanceof AnimationDrawable) {
                    // animationDrawable is replaced only when the new background is an
                    // AnimationDrawable. Otherwise the earlier reference is kept and may be
                    // started.
                    animationDrawable = (AnimationDrawable) matchBinding.statusIcon.getBackground();
                }

                // It is started only when not already running, so repeated binds of a live match
                // do not restart the animation.
                if (animationDrawable != null && !animationDrawable.isRunning())
                    animationDrawable.start();

                ColorParser.setTextAlpha(matchBinding.txtHomeScore, 1.0f);
            } else {
                matchBinding.statusIcon.setVisibility(View.GONE);
                matchBinding.txtHomeScore.setTextColor(getRootView().getResources().getColor(R.color.ui_color_pri_gray_3));
            }
        }
    }

    @Override
    protected boolean onUpdateUI(MatchViewInfo data) {
        super.onUpdateUI(data);
        bindMatchInfo(data);
        // An empty left logo makes its view INVISIBLE, which keeps its space, while an empty right
        // logo makes its view GONE, which removes it from the layout.
        if (!TextUtils.isEmpty(data.againstMatchInfo.leftTeamInfo.teamLogo)) {
            matchBinding.imgItemLeft.setVisibility(View.VISIBLE);
            matchBinding.imgItemLeft.setImageUrl(data.againstMatchInfo.leftTeamInfo.teamLogo);
        } else {
            matchBinding.imgItemLeft.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(data.againstMatchInfo.rightTeamInfo.teamLogo)) {
            matchBinding.imgItemRight.setVisibility(View.VISIBLE);
            matchBinding.imgItemRight.setImageUrl(data.againstMatchInfo.rightTeamInfo.teamLogo);
        } else {
            matchBinding.imgItemRight.setVisibility(View.GONE);
        }
        // The tag image is sized from 1130x200 design pixels, converted to real pixels.
        matchBinding.divider.setTagsImage(data.ottTags, AutoDesignUtils.designpx2px(1130.0F), AutoDesignUtils.designpx2px(200.0F));

        return true;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // The drawn score images are released here, so the -1 reset below makes sure they are
        // drawn again on the next bind.
        matchBinding.imgHome.setImageDrawable(null);
        matchBinding.imgAway.setImageDrawable(null);
        matchBinding.divider.setTagsImage(null);
        lastLeftScore = -1;
        lastRightScore = -1;
    }

    @Override
    public float getFocusScale() {
        return 1.05F;
    }
}
