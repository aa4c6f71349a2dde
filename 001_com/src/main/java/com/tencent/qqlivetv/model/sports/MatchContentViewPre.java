/*
 * Shows the not-yet-started state of a match as a single live-type line whose color depends on the
 * match status. Only the first MatchDetail passed in is rendered; later updates are ignored
 * because mCurMatchDetail is already set.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;

public class MatchContentViewPre extends BaseContentView
{
	private static final String TAG = "MatchContentViewPre";

	/**
	 * Set by the first updateContentView call and never cleared, so it also acts as a done flag.
	 */
	private MatchDetail mCurMatchDetail = null;
	
	private TextView mMatchLiveTypeView;

	public MatchContentViewPre(Context context, ViewGroup parent)
	{
		super(context, parent);
	}
	
	@Override
	protected View getContentView(ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		return inflater.inflate(ResHelper.getLayoutResIDByName(mContext, "layout_match_detail_content_pre"),
				parent);
	}

	@Override
	protected void initViews(View rootView)
	{
		mMatchLiveTypeView = getView(rootView,
				ResHelper.getIdResIDByName(mContext, "id_tv_matchDetail_preLiveType"));
	}

	@Override
	protected void updateContentView(MatchDetail matchDetail)
	{
		if (this.mCurMatchDetail == null)
		{
			TVCommonLog.d(TAG, "updateContentView->" + matchDetail.toString());
			mCurMatchDetail = matchDetail;
			if (mMatchLiveTypeView != null)
			{
				// Status 1 gets orange and anything else the white_60 color. The text is taken
				// from the stored first detail.
				if (1 == mCurMatchDetail.getMatchStatus())
				{
					mMatchLiveTypeView.setTextColor(mContext.getResources()
							.getColor(ResHelper.getColorResIDByName(mContext, "ui_color_orange")));
				}
				else
				{
					mMatchLiveTypeView.setTextColor(mContext.getResources()
							.getColor(ResHelper.getColorResIDByName(mContext, "ui_color_white_60")));
				}
				mMatchLiveTypeView.setText(mCurMatchDetail.getLiveType());
			}
		}
	}

}
