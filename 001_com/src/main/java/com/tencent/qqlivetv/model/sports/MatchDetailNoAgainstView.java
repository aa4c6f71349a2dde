/*
 * Builds the match panel for an event without an opponent: one team logo, a big title holding that
 * team's name, a small title, a live-type line and an optional live icon. The constructor finds
 * the views and loads the default logo, and updateDefaultData shows that placeholder.
 * updateMatchDetailView then overwrites every part from the MatchDetail. Unlike the two-team
 * panel, everything is redrawn on each update, with no cached values or sub-panes.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;

public class MatchDetailNoAgainstView extends MatchDetailTemplateView
{
	private static final String TAG = "MatchDetailNoAgainstView";

	private TextView mBigTitleTv;

	private TextView mSmallTitleTv;

	private TeamLogoView mHomeLogoView;

	private TVImageView mLiveIconView;

	private TextView mLiveTypeTv;

	private LayerDrawable mDefaultDrawable;

	public MatchDetailNoAgainstView(Context context, ViewGroup parent)
	{
		super(context, parent);

		initViews();
	}

	private void initViews()
	{
		// Every view lookup is skipped when mRootView is null, which leaves the fields null, and
		// the null checks in the update methods rely on that.
		if (mRootView != null)
		{
			// 初始化左边队伍
			mHomeLogoView = (TeamLogoView) mRootView
					.findViewById(ResHelper.getIdResIDByName(mContext, "id_match_teamLogoView_home"));
			mBigTitleTv = (TextView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "big_title"));

			// 初始化标题
			mSmallTitleTv = (TextView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "small_title"));
			// 初始化动画
			mLiveIconView = (TVImageView) mRootView
					.findViewById(ResHelper.getIdResIDByName(mContext, "id_iv_matchDetail_liveIcon"));

			// 初始化直播提示
			mLiveTypeTv = (TextView) mRootView
					.findViewById(ResHelper.getIdResIDByName(mContext, "id_tv_matchDetail_liveType"));

		}

		mDefaultDrawable = getDefaultTeamLogo();
	}

	@Override
	int getLayoutId()
	{

		return ResHelper.getLayoutResIDByName(mContext, "layout_matchdetail_noagainst");
	}

	@Override
	public void updateDefaultData()
	{
		if (mHomeLogoView != null)
		{
			mHomeLogoView.showDefaultLogo(mDefaultDrawable);
		}

		if (mBigTitleTv != null)
		{
			// TextView marquee scrolling only runs while the view is selected.
			mBigTitleTv.setSelected(true);
		}
	}

	@Override
	public void updateMatchDetailView(MatchDetail matchDetail)
	{
		if (matchDetail != null)
		{
			mMatchDetail = matchDetail;
			// teamLogo
			if (mHomeLogoView != null)
			{
				mHomeLogoView.setTeamInfo(mMatchDetail.getTeamInfos().get(TeamInfo.TeamType.LEFT));
			}

			// bigtitle
			if (mBigTitleTv != null)
			{
				// Only the LEFT team is used here, and its name becomes the big title.
				mBigTitleTv.setText(mMatchDetail.getTeamInfos().get(TeamInfo.TeamType.LEFT).getName());
			}

			// smalltitle
			if (mSmallTitleTv != null)
			{
				// Same format as the two-team panel: match title, one space, then the live tips.
				String smallTitle = mMatchDetail.getMatchTitle() + " " + mMatchDetail.getLiveTips();
				mSmallTitleTv.setText(smallTitle);
			}

			// live type
			if (mLiveTypeTv != null)
			{
				// Status 1 gets orange, or the CHIQ color when TvBaseHelper.getPt() returns
				// "CHIQ"; other statuses use white_60. The platform tag is read on each update
				// rather than cached as in the live pane.
				if (1 == mMatchDetail.getMatchStatus())
				{
					if ("CHIQ".equals(TvBaseHelper.getPt()))
					{
						mLiveTypeTv.setTextColor(mContext.getResources().getColor(
								ResHelper.getColorResIDByName(mContext, "tv_matchDetailTips_textColor_chiq")));
					}
					else
					{
						mLiveTypeTv.setTextColor(mContext.getResources().getColor(
								ResHelper.getColorResIDByName(mContext, "ui_color_orange")));
					}
				}
				else
				{mLiveTypeTv.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "ui_color_white_60")));
				}
				mLiveTypeTv.setText(mMatchDetail.getLiveType());
			}
			// live pic
			if (mLiveIconView != null)
			{
				// Same visibility rule as the live pane: the icon is shown only when live and a
				// URL is present, and hidden otherwise.
				if (!TextUtils.isEmpty(mMatchDetail.getLivePic()) && 1 == mMatchDetail.getMatchStatus())
				{
					mLiveIconView.setVisibility(View.VISIBLE);
					// Loads through the shared image loader from GlobalManager, whereas the live
					// pane's icon uses the one-argument setImageUrl.
					mLiveIconView.setImageUrl(mMatchDetail.getLivePic(),
							GlobalManager.getInstance().getImageLoader());
				}
				else
				{
					mLiveIconView.setVisibility(View.GONE);
				}
			}
		}
	}

}
