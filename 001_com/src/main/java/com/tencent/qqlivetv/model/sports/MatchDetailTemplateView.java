package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;

/**
 * Base of the match detail header templates (MatchDetailAgainstView for two teams,
 * MatchDetailNoAgainstView for one): inflates the template's layout with the given parent for its
 * layout params and keeps the context, the root view and the last detail shown. MatchDetailView
 * adds the root view to itself.
 */
public abstract class MatchDetailTemplateView {

    protected Context mContext;
    protected View mRootView;
    protected MatchDetail mMatchDetail;

    public MatchDetailTemplateView(Context context, ViewGroup parent) {
        mContext = context;
        // getLayoutId reads only mContext, which is set above.
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }

    /**
     * Shows the template's placeholders (default team logos) before a detail arrives.
     */
    abstract void updateDefaultData();

    abstract void updateMatchDetailView(MatchDetail matchDetail);

    abstract int getLayoutId();

    public View getRootView() {
        return mRootView;
    }

    /**
     * The team logo shown until a team's own logo loads: the team logo placeholder.
     */
    protected LayerDrawable getDefaultTeamLogo() {
        Drawable placeholder = DrawableGetter.getDrawable(R.drawable.ph_team_logo_placeholder);
        return placeholder == null ? null : new LayerDrawable(new Drawable[]{placeholder});
    }
}
