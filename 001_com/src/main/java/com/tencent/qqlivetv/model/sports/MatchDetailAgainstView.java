/*
 * Builds the match panel for a two-team match: a title line, home and guest logos, and a container
 * holding one status-specific content pane. updateMatchDetailView fills in the title and logos,
 * swaps the pane whenever the match status changes, and forwards every update to the current pane.
 * initViews dereferences mRootView without a null check, so the base constructor must already have
 * built it.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;

/**
 * 有对阵Ui
 */
public class MatchDetailAgainstView extends MatchDetailTemplateView
{
	private static final String TAG = "NewMatchDetailAgainstView";

	private TextView mMatchTitleView;
	private LayerDrawable mDefaultDrawable;

	private TeamLogoView mHomeLogoView;
	private TeamLogoView mGuestLogoView;

	private LinearLayout mContentLayout;

	/**
	 * The current status pane. It is replaced, never reused, when the status changes.
	 */
	private BaseContentView baseContentView;
	/**
	 * The status the current pane was built for. Its initial 0 is harmless because a null pane
	 * forces the first build.
	 */
	private int curMatchStatus;

	public MatchDetailAgainstView(Context context, ViewGroup parent)
	{
		super(context, parent);

		initViews();
	}

	private void initViews()
	{
		mMatchTitleView = (TextView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "small_title"));
		mHomeLogoView = (TeamLogoView) mRootView
				.findViewById(ResHelper.getIdResIDByName(mContext, "id_match_teamLogoView_home"));
		mGuestLogoView = (TeamLogoView) mRootView
				.findViewById(ResHelper.getIdResIDByName(mContext, "id_match_teamLogoView_guest"));

		mContentLayout = (LinearLayout) mRootView
				.findViewById(ResHelper.getIdResIDByName(mContext, "id_matchContent_layout_container"));

		mDefaultDrawable = getDefaultTeamLogo();

	}

	@Override
	void updateDefaultData()
	{
		// Both logos share the single default drawable loaded at construction.
		if (mHomeLogoView != null)
		{
			mHomeLogoView.showDefaultLogo(mDefaultDrawable);
		}
		if (mGuestLogoView != null)
		{
			mGuestLogoView.showDefaultLogo(mDefaultDrawable);
		}
	}

	@Override
	void updateMatchDetailView(MatchDetail matchDetail)
	{
		if (matchDetail != null)
		{
			this.mMatchDetail = matchDetail;

			if (mMatchTitleView != null)
			{
				// The title and live tips are joined with one space, and a null part would appear
				// as the text "null".
				this.mMatchTitleView.setText(mMatchDetail.getMatchTitle() + " " + mMatchDetail.getLiveTips());
			}

			// teamA Info
			if (mHomeLogoView != null)
			{
				mHomeLogoView.setTeamInfo(mMatchDetail.getTeamInfos().get(TeamInfo.TeamType.LEFT));
			}
			// teamB info
			if (mGuestLogoView != null)
			{
				mGuestLogoView.setTeamInfo(mMatchDetail.getTeamInfos().get(TeamInfo.TeamType.RIGHT));
			}

			// content view
			if (baseContentView == null || curMatchStatus != mMatchDetail.getMatchStatus())
			{
				TVCommonLog.d(TAG, "curMatchStatus change to "+mMatchDetail.getMatchStatus());
				if (mContentLayout != null)
				{
					// Clears the old pane's views before the new pane is built into the same
					// container. If the container is missing, the old pane is kept.
					mContentLayout.removeAllViewsInLayout();
					baseContentView = getConcreateContentView(mContentLayout);
				}
			}
			
			if (baseContentView != null)
			{
				// Runs on every update, including the one that just created the pane.
				baseContentView.updateContentView(mMatchDetail);
			}
			curMatchStatus = mMatchDetail.getMatchStatus();
		}
	}

	@Override
	int getLayoutId()
	{
		return ResHelper.getLayoutResIDByName(mContext, "layout_matchdetail_against_new");
	}

	@Override
	public View getRootView()
	{
		return mRootView;
	}

	private BaseContentView getConcreateContentView(ViewGroup parent)
	{
		TVCommonLog.d(TAG, "getConcreateContentView()->liveType"+mMatchDetail.getLiveType()+" matchStatue="+mMatchDetail.getMatchStatus());
		// Status 0 builds the pre-match pane, 1 the live pane and 2 the end pane. Any other status
		// also falls back to the live pane.
		switch (mMatchDetail.getMatchStatus())
		{
		// 未开始
		case 0 :
			baseContentView = new MatchContentViewPre(mContext, parent);
			break;
		// 进行中
		case 1 :
			baseContentView = new MatchContentViewLiving(mContext, parent);
			break;
		// 已结束
		case 2 :
			baseContentView = new MatchContentViewEnd(mContext, parent);
			break;
		// 进行中
		default :
			baseContentView = new MatchContentViewLiving(mContext, parent);
			break;

		}

		// The new pane is assigned to baseContentView as well as returned.
		return baseContentView;
	}

	
}
