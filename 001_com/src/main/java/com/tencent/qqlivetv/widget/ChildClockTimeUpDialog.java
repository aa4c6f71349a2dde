/*
 * Full-screen dialog shown when the child clock's time is up, offering a rest button and a
 * continue button whose clicks go to an OnButtonClickedCallback, plus an optional ad area filled
 * from the player's ad controller. The owner sets the callbacks before showing; onCreate inflates
 * the layout and wires the buttons, onStart focuses the rest button and fires
 * OnDialogShowCallback, and show fills or hides the ad block once the framework has created the
 * views. Either callback may be left null, in which case the matching events are only logged.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;

/**
 * 类的描述：时间到后给小朋友的弹窗
 */
public class ChildClockTimeUpDialog extends BaseDialog {
	
	private final static String TAG = "ChildClockTimeUpDialog";
	
	private Button restButton;
	private Button continueButton;
	private TextView mAdTips; //提示文案
	private ImageView mAdPic; //提示图
	private ImageView mAdPicIcon; //广告角标图标
	
	private Context mContext;
	
	private OnButtonClickedCallback mButtonClickedCallback;
	public void setButtonClickedCallback(OnButtonClickedCallback callback) {
		this.mButtonClickedCallback = callback;
	}
	
	private OnDialogShowCallback mDialogShowCallback;
	public void setDialogShowCallback(OnDialogShowCallback callback) {
		this.mDialogShowCallback = callback;
	}
	
	@Override
	protected void onStart() {
		TVCommonLog.i(TAG, "onStart");		
		super.onStart();
		// Focus goes to the rest button every time the dialog starts, so the remote's confirm key
		// hits rest by default; the show callback runs after this focus request.
		if(restButton != null) {
			//默认休息按钮获得焦点		
			restButton.requestFocus();
		}
		
		if(mDialogShowCallback != null) {
			TVCommonLog.i(TAG, "mDialogShowCallback ready to excute");	
			mDialogShowCallback.onShow();		
		}
	}

	public ChildClockTimeUpDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public ChildClockTimeUpDialog(Context context) {
		super(context);
		this.mContext = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	//调用父类的 onCreate()
		setContentView(ResHelper.getLayoutResIDByName(mContext, "dialog_child_clock_time_up"));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width =WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		
		// Scales a 120px height from a 1080-line design to the real screen, e.g. a 720-pixel-high
		// screen gives 720*120/1080 = 80.
		int buttonHeight = (int)(AppUtils.getScreenHeight(getContext())*120/1080.0f);
		
		restButton = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "child_clock_dialog_button_rest"));	
		mAdPic = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext, "child_clock_dialog_ad"));
		mAdPicIcon = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext, "child_clock_dialog_ad_icon"));
		mAdTips = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "child_clock_dialog_tips"));

		ViewGroup.LayoutParams layoutParams = restButton.getLayoutParams();
		layoutParams.height = buttonHeight;
		restButton.setLayoutParams(layoutParams);
		restButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TVCommonLog.i(TAG, "on restButton clicked");
				if(mButtonClickedCallback != null) {
					TVCommonLog.i(TAG, "restButton mButtonClickedCallback ready to excute");	
					mButtonClickedCallback.processRest();					
				}				
			}
		});
		
		continueButton = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "child_clock_dialog_button_continue"));
		// The continue button receives the rest button's LayoutParams object itself, so both
		// buttons share one params instance carrying the scaled height.
		continueButton.setLayoutParams(layoutParams);		
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TVCommonLog.i(TAG, "on continueButton clicked");	
				if(mButtonClickedCallback != null) {
					TVCommonLog.i(TAG, "continueButton mButtonClickedCallback ready to excute");	
					mButtonClickedCallback.processContinue();					
				}
			}
		});
		
		// Focused buttons show white text and unfocused ones grey #BEBEBE; the continue button's
		// listener applies the same rule.
		restButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((Button)v).setTextColor(Color.WHITE);
				} else {
					((Button)v).setTextColor(Color.parseColor("#BEBEBE"));
				}
			}
		});
		
		continueButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((Button)v).setTextColor(Color.WHITE);
				} else {
					((Button)v).setTextColor(Color.parseColor("#BEBEBE"));
				}
			}
		});
	}
	
	@Override
	public void show() {
		// super.show() comes first because Dialog.show runs onCreate on the first show, which is
		// where mAdPic, mAdTips and mAdPicIcon are looked up; filling the ad before it would touch
		// null views.
		super.show();
		  //ad start
        WidgetAd widgetAd = TVMediaPlayerAdController.getInstance().getAd(13);
        // With no ad from getAd(13) the whole ad layout is hidden; otherwise it is made visible
        // with the ad's image and title, and the corner icon appears only when the ad asks for it.
        if (widgetAd != null) {
        	findViewById(ResHelper.getIdResIDByName(mContext, "child_clock_dialog_ad_layout")).setVisibility(View.VISIBLE);
        	mAdPic.setImageBitmap(widgetAd.getAdImageResource());
            TVCommonLog.i(TAG, "set chid click tip pic  from ad");
            mAdTips.setText(widgetAd.getAdTitle());
            if (widgetAd.needShowAdIcon()) {
            	mAdPicIcon.setVisibility(View.VISIBLE);
            } else {
            	mAdPicIcon.setVisibility(View.GONE);
            }
        } else {
        	findViewById(ResHelper.getIdResIDByName(mContext, "child_clock_dialog_ad_layout")).setVisibility(View.GONE);
        }
	}
	
	public interface OnButtonClickedCallback {
		public void processRest();
		public void processContinue();
	}
	
	public interface OnDialogShowCallback {
		public void onShow();
	}
	
	

}
