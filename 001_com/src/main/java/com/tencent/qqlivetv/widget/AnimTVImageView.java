/*
 * Plays the tvbasecomponent_video_icon_anim animation each time a bitmap is set while the view is
 * visible.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

/**
 * 图片加载完成，显示图片的动画效果
 */
public class AnimTVImageView extends NetworkImageView{
	

	public AnimTVImageView(Context context) {
		super(context);
	}

	public AnimTVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimTVImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Invisible or gone views get the bitmap with no animation, and a later change of
		// visibility does not replay it.
		if(getVisibility()==View.VISIBLE){
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tvbasecomponent_video_icon_anim);
			startAnimation(animation);
		}
		
	}
	
	

}
