/*
 * Full-screen loading cover for the rotate player: a Lottie progress animation, speed, channel and
 * title texts, and a background and logo loaded through the Glide service. The background and logo
 * requests are held as targets, and setUpLoadingPics cancels both before starting new ones.
 * showLoadingView, hideLoadingView and a change of video in setCurrentVid each cancel or restart
 * them, so a stale image does not land on the view. On dev level 2 the images are skipped, and the
 * cover is plain black with the logo hidden.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public class RotatePlayerLoadingView extends TVCompatFrameLayout {
	private final static String TAG = "RotatePlayerLoadingView";
	
	private TextView mSpeedText;
	
	private TextView mChannelText;
	private TextView mTitleText;
	
	private LottieAnimationView mStartLoadingAnim;

    private RelativeLayout mBackgroundLayout;
    private ImageView mLogoImage;

    /**
     * Last video id seen by setCurrentVid. Null means none has been seen yet.
     */
    private String mVid = null;

    /**
     * In-flight image loads. They are kept so they can be removed before the next load or when the
     * cover is hidden.
     */
    private TVCustomTarget<Drawable> mBackgroundTarget = null;
    private TVCustomTarget<Drawable> mLogoTarget = null;


    /**
     * initViews must run before setUpLoadingPics, which uses mBackgroundLayout and mLogoImage.
     */
    public RotatePlayerLoadingView(Context context) {
		super(context);
		initViews(context);
        setUpLoadingPics();
	}
	
	public RotatePlayerLoadingView(Context context, AttributeSet attrs) {
		super (context, attrs);
		initViews(context);
        setUpLoadingPics();
	}
	
	public RotatePlayerLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		initViews(context);
        setUpLoadingPics();
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_rotate_player_loading, this, true);

        mLogoImage = (ImageView)view.findViewById(R.id.video_prepare_loading_logo_image);
        mBackgroundLayout = (RelativeLayout)view.findViewById(R.id.video_prepare_layout);
		mSpeedText = (TextView) this.findViewById(R.id.video_player_loading_network);

 		mChannelText = (TextView) this.findViewById(R.id.video_prepare_channel_text);
		mTitleText = (TextView) this.findViewById(R.id.video_prepare_title_text);

		mStartLoadingAnim = (LottieAnimationView) this.findViewById(R.id.animation_progressbar);
	    // setLoadingAnim runs only when this callback delivers the composition. Until then the
	    // animation view has no composition to play.
	    DrawableGetter.getComposition(R.raw.mediaplayer_loading_layout, (c) -> setLoadingAnim(c));

        // dev level 2 skips the background image
        if (AndroidNDKSyncHelper.getDevLevel() != 2) {
			// This load targets the root view's background with the "player_background" config
			// value. It is not held in a target field, so setUpLoadingPics never cancels it.
			GlideServiceHelper.getGlideService().into(
					view,
					GlideServiceHelper.getGlideService().with(view)
					.load(ConfigHelper.getInstance().getConfig("player_background"))
					.placeholder(R.color.black)
					.error(R.color.black),
					drawable -> ViewCompat.setBackground(view,drawable));

		}
	}

	/**
	 * Plays the composition once from the start, with no loop, reading its images from the
	 * "lottieAni/" assets folder.
	 */
	private  void setLoadingAnim (LottieComposition c) {

		mStartLoadingAnim.setImageAssetsFolder("lottieAni/");
		mStartLoadingAnim.setVisibility(View.VISIBLE);

		mStartLoadingAnim.setComposition(c);
		mStartLoadingAnim.loop(false);
		mStartLoadingAnim.setProgress(0);
		mStartLoadingAnim.playAnimation();
	}

	private void setUpLoadingPics(){
		// Old requests are removed first, so a slow earlier load cannot overwrite the image of the
		// one started below.
		GlideServiceHelper.getGlideService().removeBackgroundRequest(mBackgroundTarget);
		mBackgroundTarget = null;
		GlideServiceHelper.getGlideService().removeBackgroundRequest(mLogoTarget);
		mLogoTarget = null;


		if (AndroidNDKSyncHelper.getDevLevel() == 2) {
			TVCommonLog.i(TAG, "setUpLoadingPics getEconomicMemoryPolicy() > TvBaseHelper.DEV_LEVEL_MIDDLE return");
			mBackgroundLayout.setBackgroundResource(R.color.black);
			mLogoImage.setVisibility(View.INVISIBLE);
			return;
		}

		// An empty background URL leaves whatever background the layout already has. An empty logo
		// URL does the same for the logo.
		String activeUrl = AndroidNDKSyncHelper.getPlayerLoadingBackground();
		if (!TextUtils.isEmpty(activeUrl)) {
			TVCommonLog.i(TAG, "setUpLoadingPics: activePicUrl =  " + activeUrl);
			mBackgroundTarget = GlideServiceHelper.getGlideService().into(
					mBackgroundLayout,
					GlideServiceHelper.getGlideService().with(mBackgroundLayout)
							.load(activeUrl)
							.placeholder(R.color.black)
							.error(R.color.black),
							drawable -> ViewCompat.setBackground(mBackgroundLayout,drawable));
		}

        activeUrl = AndroidNDKSyncHelper.getPlayerLoadingLogo();
        if (!TextUtils.isEmpty(activeUrl)) {
            TVCommonLog.i(TAG, "setUpLoadingPics: activeLogoUrl =  " + activeUrl);
            mLogoTarget = GlideServiceHelper.getGlideService().into(mLogoImage,
                    GlideServiceHelper.getGlideService().with(mLogoImage).load(activeUrl), mLogoImage::setImageDrawable);
        }
    }

	private String getTips()
	{
		return getResources().getString(R.string.rotate_loading_tips);
	}
	
	public void setSpeedText(String speedText) {
		mSpeedText.setText(speedText);
	}
	
	public void setChannelText(String text) {
		mChannelText.setText(text);
	}

	/**
	 * The first id only records the video. A later id that differs clears the current loading
	 * picture and reloads both images. TextUtils.equals treats two nulls as equal, so passing null
	 * twice does nothing.
	 */
	public void setCurrentVid(String vid){
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "setCurrentVid: vid = [" + vid + "], mVid = [" + mVid + "]");
        }
        if(mVid == null){
            mVid = vid;
        }else {
            if(!TextUtils.equals(vid, mVid)){
                mVid = vid;

                AndroidNDKSyncHelper.clearCurrentLoadingPic();

                setUpLoadingPics();

            }
        }

    }
	
	/**
	 * Reloads the images, shows the cover and sets the tips text. It then restarts the animation,
	 * which needs the composition to have arrived already.
	 */
	public void showLoadingView(){
        setUpLoadingPics();
		setVisibility(View.VISIBLE);	

        mTitleText.setText(getTips());
		
		mStartLoadingAnim.playAnimation();
	}
	
	/**
	 * Undoes showLoadingView: the cover stays in layout but is invisible, pending image loads are
	 * dropped, and the animation stops.
	 */
	public void hideLoadingView() {
		setVisibility(View.INVISIBLE);
		
        GlideServiceHelper.getGlideService().removeBackgroundRequest(mBackgroundTarget);
        mBackgroundTarget = null;
        GlideServiceHelper.getGlideService().removeBackgroundRequest(mLogoTarget);
        mLogoTarget = null;

		mStartLoadingAnim.cancelAnimation();
	}
}
