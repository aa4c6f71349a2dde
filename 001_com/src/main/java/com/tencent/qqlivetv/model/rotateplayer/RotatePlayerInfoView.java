/*
 * Shows the rotate player's channel overlay: channel number, channel title, current video title, a
 * played-time bar with a "pos/total" label, and an optional VIP tag icon beside the channel title.
 * Construction inflates the layout and caches the child views, then tags this view with reporting
 * ids. Callers fill it with setChannelInfo or reset it with clearChannelInfo, then push playback
 * position through updateProgress. Overriding setVisibility keeps reporting exposure in step with
 * whether the overlay is shown.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.yjviewutils.YjViewColors;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

public class RotatePlayerInfoView extends TVCompatRelativeLayout
{
	private TextView channelNumText;
	private TextView channelNameText;
	private TextView curVideoNameText;
	private TextView playProgressText;
	private View     videoPlayTimeView;
	private NetworkImageView vipTagIcon;
	
	/**
	 * Saved by initViews; nothing else shown here reads it.
	 */
	Context context;

	public RotatePlayerInfoView(Context context)
	{
		super(context);
		initViews(context);
	}
	
	public RotatePlayerInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public RotatePlayerInfoView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * All three constructors end here, so the cached views are non-null once the view exists;
	 * every public method depends on that.
	 */
	private void initViews(Context context)
	{
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_rotate_player_infoview, this, true);
		
		channelNumText = (TextView) this.findViewById(R.id.channel_num);
		channelNameText = (TextView) this.findViewById(R.id.channel_name);
		curVideoNameText = (TextView) this.findViewById(R.id.cur_video_name);
		playProgressText = (TextView) this.findViewById(R.id.play_progress);
		videoPlayTimeView = this.findViewById(R.id.video_play_time);
		vipTagIcon =  (NetworkImageView) this.findViewById(R.id.vip_tag_icon);

        initReport();
	}

    /**
     * Gives the whole overlay one reporting element, "float_window", carrying the carousel module
     * name and id, so exposure is counted for the view as a unit.
     */
    private void initReport() {

        ReportHelper.setElementId(this, "float_window");
        ReportParams params = new ReportParams();
        {
            params.moduleName = "轮播模块";
            params.moduleId = "carousel_module";
        }
        ReportHelper.setElementParams(this, "float_window", ReportHelper.buildElementParams(params, null, true));
    }
	
	/**
	 * Bar width is the played fraction of a 780 design-px track. For example, curPos 30000 and
	 * totalDura 60000 give 0.5, so the bar is half the track and the label reads both times. A
	 * total of 0 gives a zero-width bar and an empty label.
	 */
	public void updateProgress(long curPos, long totalDura) {
		double factor = (totalDura!=0)? (0.0 + curPos) / totalDura : 0;
		
		// A negative position or one past the end returns before either the bar or the label is
		// touched, so both keep their previous values.
		if (factor<0 || factor>1) return;
		ViewGroup.LayoutParams lp = videoPlayTimeView.getLayoutParams();
		if( null != lp ) {
			lp.width = (int)(factor * AutoDesignUtils.designpx2px(780.0f));
			videoPlayTimeView.setLayoutParams(lp);
		}
		videoPlayTimeView.requestLayout();
		
		if (0==totalDura) {
			playProgressText.setText("");
		} else {
			String text = PlayerUtils.formatTime(curPos) +"/"+PlayerUtils.formatTime(totalDura);
			playProgressText.setText(text);
		}		
	}
	
	/**
	 * Puts the "getting channel info" placeholder in both title fields and empties the progress.
	 * The channel number is left as it was.
	 */
	public void clearChannelInfo() {
		channelNameText.setText(R.string.rotate_player_get_channel_info);
		curVideoNameText.setText(R.string.rotate_player_get_channel_info);
		updateProgress(0, 0);
	}
	
    @SuppressLint("WrongThread")
    public void setChannelInfo(boolean bVip, String channelNum, String channelTitle, String videoTitle, String videoProgress, String vipIconPath) {
    	TVCommonLog.i("RotatePlayerInfoView", "channelNum="+channelNum + ",channelTitle="+channelTitle+ ",curVideoTitle="+videoTitle);
		channelNumText.setText(channelNum);
		channelNameText.setText(channelTitle);
		curVideoNameText.setText(videoTitle);
		playProgressText.setText(videoProgress);

		// The title starts at a fixed 320 design px and is narrowed only when the VIP icon is
		// shown. The params are applied once, at the end.
		ViewGroup.LayoutParams channelLP = channelNameText.getLayoutParams();
		if (null != channelLP) {
			channelLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			channelLP.width = AutoDesignUtils.designpx2px(320.0f);
		}
		
		if (bVip) {		   
		    videoPlayTimeView.setBackgroundColor(YjViewColors.getVipColor());
		    vipTagIcon.setVisibility(View.GONE);
		    if (!TextUtils.isEmpty(vipIconPath)) {
		    	vipTagIcon.setVisibility(View.VISIBLE);
				vipTagIcon.setImageUrl(vipIconPath);
				// The title is measured with its own paint so it is sized to its text. For
				// example, a 200 px title against a 260 px limit wraps to its content. A wider one
				// is capped at 260 px, which leaves room for the icon.
				float textLength = channelNameText.getPaint().measureText(channelTitle);
	            int maxTextWidth = AutoDesignUtils.designpx2px(260.0f);
				if (null != channelLP) {
					if( textLength < maxTextWidth )
						channelLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					else
						channelLP.width = maxTextWidth;	
				}	
		    }	
		} else {
			videoPlayTimeView.setBackgroundColor(YjViewColors.getNormalColor());
			vipTagIcon.setVisibility(View.GONE);
		}
		
		if (null != channelLP) {
			channelNameText.setLayoutParams(channelLP);
		}
	}
    
    @Override
    public void setVisibility(int visibility)
    	{
        // Clears exposure on every visibility change, including hiding. When the view becomes
        // visible, a traversal is scheduled 20 ms later so that it runs after this change.
        ReportHelper.clearExposure(RotatePlayerInfoView.this, true);
    	    super.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            ReportHelper.traverseExposureDelayed(20L);
        }
    	}
}
