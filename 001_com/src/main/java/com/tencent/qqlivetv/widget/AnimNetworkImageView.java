/*
 * Image view that fades each newly set bitmap in from transparent over 500 ms; drawables and
 * resource ids set directly appear without the fade.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

public class AnimNetworkImageView extends NetworkImageView{
	public AnimNetworkImageView(Context context) {
		super(context);
	}

	public AnimNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimNetworkImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// The base class handles the bitmap first, then the view's drawable is replaced by a
		// TransitionDrawable whose first layer is transparent and whose second is the bitmap, so
		// startTransition(500) cross-fades from nothing to the image.
		super.setImageBitmap(bm);
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {new ColorDrawable(Color.TRANSPARENT),
				new BitmapDrawable(getContext().getResources(), bm),});
		setImageDrawable(td);
		td.startTransition(500);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}
}
