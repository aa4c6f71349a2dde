/*
 * Shows the in-progress state of a match: each team's score as an image in an ImageSwitcher, the
 * live-type text and an optional live icon. initViews finds the child views, gives both switchers
 * a factory, loads a digit sprite from assets and reads the platform tag, and updateContentView
 * depends on all of these. The cur* fields remember what was last drawn, so an update with an
 * unchanged score or live type skips re-rendering. An empty remembered value always forces a
 * redraw.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.utils.ResolveNumFromBitmap;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;

import java.io.IOException;
import java.io.InputStream;

public class MatchContentViewLiving extends BaseContentView
{
	private static final String TAG = "MatchContentViewLiving";

	private TextView mMatchScoreCompareView;

	private TextView mMatchLiveTypeView;

	private ImageSwitcher mHomeSwitcher;

	private ImageSwitcher mGuestSwitcher;

	/**
	 * Digit sprite decoded from the assets. It stays null if opening the asset fails, and
	 * getScoreView passes it on as is.
	 */
	private BitmapDrawable labelTTLDrawable;

	private TVImageView mLiveIconView;

	/**
	 * Platform tag read once at init. Only the exact value "CHIQ" changes the live-type color.
	 */
	private String mPt;

	/**
	 * Last score text rendered for each side. updateContentView compares it with the new score so
	 * the bitmap is not rebuilt needlessly.
	 */
	private String curGuestScore = "";

	private String curHomeScore;

	private String curLiveType;

	private String curLiveTips = "";

	public MatchContentViewLiving(Context context, ViewGroup parent)
	{
		super(context, parent);
	}

	@Override
	protected View getContentView(ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		return inflater.inflate(ResHelper.getLayoutResIDByName(mContext, "layout_match_detail_content_living"),
				parent);
	}

	@Override
	protected void initViews(View rootView)
	{
		mMatchScoreCompareView = getView(rootView,
				ResHelper.getIdResIDByName(mContext, "id_tv_matchDetail_compare"));
		mMatchLiveTypeView = getView(rootView,
				ResHelper.getIdResIDByName(mContext, "id_tv_matchDetail_liveType"));
		mLiveIconView = getView(rootView, ResHelper.getIdResIDByName(mContext, "id_iv_matchDetail_liveIcon"));

		mHomeSwitcher = getView(rootView, ResHelper.getIdResIDByName(mContext, "id_ts_homeSoce"));
		mGuestSwitcher = getView(rootView, ResHelper.getIdResIDByName(mContext, "id_ts_guestSoce"));

		// The factories must be set before updateContentView, since ImageSwitcher.setImageDrawable
		// needs the views the factory creates.
		initSwitchers();
		initScoreDrawable();
		initPTtype();
	}

	private void initPTtype()
	{
		mPt = TvBaseHelper.getPt();
	}

	private void initScoreDrawable()
	{
		InputStream in = null;
		try
		{
			in = mContext.getAssets().open("livematch/match_number_39x86.png");
			if (in != null)
				labelTTLDrawable = (BitmapDrawable) Drawable.createFromStream(in, "");
		}
		catch (IOException e)
		{
			TVCommonLog.w(TAG, "initScoreDrawable error:" + e.getMessage());
		}
		finally
		{
			if (in != null)
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					TVCommonLog.w(TAG, "initScoreDrawable error:" + e.getMessage());
				}
		}
	}

	private void initSwitchers()
	{
		// One layout params object is shared by every ImageView both factories create:
		// wrap-content width and parent height.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mHomeSwitcher.setFactory(new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView()
			{
				ImageView myView = new ImageView(mContext);
				myView.setLayoutParams(lp);
				myView.setScaleType(ImageView.ScaleType.FIT_XY);
				return myView;
			}
		});

		mGuestSwitcher.setFactory(new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView()
			{
				ImageView myView = new ImageView(mContext);
				myView.setLayoutParams(lp);
				myView.setScaleType(ImageView.ScaleType.FIT_XY);
				return myView;
			}
		});
	}

	/**
	 * Returns null for an empty score string. Otherwise it renders the text from the 39x86 digit
	 * sprite into a bitmap scaled from a 1920x1080 design, at 56 px per character and 70 px high.
	 */
	public Bitmap getScoreView(String num)
	{
		Bitmap bitmap = null;
		if (!num.isEmpty())
		{
			// Multiplying before dividing keeps integer precision. For "12" on a 1280x720 screen,
			// width = 2*56*1280/1920 = 74 and height = 70*720/1080 = 46.
			int width = num.length() * 56 * AppUtils.getScreenWidth(getContext()) / 1920;
			int height = 70 * AppUtils.getScreenHeight(getContext()) / 1080;
			bitmap = ResolveNumFromBitmap.getNumBitmap(getContext(), labelTTLDrawable, 39, 86, width, height, num);

		}
		return bitmap;
	}

	@Override
	public void updateContentView(MatchDetail matchDetail)
	{
		TVCommonLog.d(TAG, "updateContentView->" + matchDetail);

		// scroe view
		if (mGuestSwitcher != null)
		{
			TeamInfo teamInfo = matchDetail.getTeamInfos().get(TeamInfo.TeamType.RIGHT);

			// The guest is the RIGHT team and the home side is the LEFT. The bitmap is rebuilt
			// only when the score text differs from the last one drawn.
			if (TextUtils.isEmpty(curGuestScore) || !(curGuestScore.equals(teamInfo.getTeamScore())))
			{
				Bitmap src = getScoreView(teamInfo.getTeamScore());
				// Passing a new drawable lets the switcher swap to its other ImageView.
				mGuestSwitcher.setImageDrawable(new BitmapDrawable(src));
				curGuestScore = teamInfo.getTeamScore();
			}
		}
		if (mHomeSwitcher != null)
		{
			TeamInfo teamInfo = matchDetail.getTeamInfos().get(TeamInfo.TeamType.LEFT);
			if (TextUtils.isEmpty(curHomeScore) || !(curHomeScore.equals(teamInfo.getTeamScore())))
			{
				Bitmap src = getScoreView(teamInfo.getTeamScore());
				mHomeSwitcher.setImageDrawable(new BitmapDrawable(src));
				curHomeScore = teamInfo.getTeamScore();
			}
		}
		// live type
		if (mMatchLiveTypeView != null)
		{
			// Status 1 is the only one with highlighted text, either orange or the CHIQ-specific
			// color. Any other status uses the white_60 color.
			if (1 == matchDetail.getMatchStatus())
			{
				if ("CHIQ".equals(mPt))
				{
					mMatchLiveTypeView.setTextColor(
							mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "tv_matchDetailTips_textColor_chiq")));
				}
				else
				{
					mMatchLiveTypeView.setTextColor(mContext.getResources()
							.getColor(ResHelper.getColorResIDByName(mContext, "ui_color_orange")));
				}
			}
			else
			{
				mMatchLiveTypeView.setTextColor(mContext.getResources()
						.getColor(ResHelper.getColorResIDByName(mContext, "ui_color_white_60")));
			}

			// The text is set only when it changes, but the color above is reapplied on every
			// update.
			if (TextUtils.isEmpty(curLiveType) || !(curLiveType.equals(matchDetail.getLiveType())))
			{
				mMatchLiveTypeView.setText(matchDetail.getLiveType());
				curLiveType = matchDetail.getLiveType();
			}
		}

		// live pic
		if (mLiveIconView != null)
		{
			// The icon is shown only when live and a picture URL exists, and hidden otherwise.
			if (!TextUtils.isEmpty(matchDetail.getLivePic()) && 1 == matchDetail.getMatchStatus())
			{
				mLiveIconView.setVisibility(View.VISIBLE);
				mLiveIconView.setImageUrl(matchDetail.getLivePic());
			}
			else
			{
				mLiveIconView.setVisibility(View.GONE);
			}
		}
	}

}
