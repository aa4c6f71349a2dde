/*
 * Wraps one non-null AdItem together with the request and response it came from, giving read
 * access to its images, title, type code and request id, plus a flag recording whether it has been
 * exposed. The request and response are set through package-private setters, so getRequestId()
 * returns null until setAdRequest() has run. Two private helpers build a fade-in frame animation
 * from a drawable and rescale a bitmap to a target width, and the latter also stores its result
 * back on the item.
 */
package com.tencent.ads.view.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;

import java.security.InvalidParameterException;

/**
 * 民工号
 *
 */
public class WidgetAd {

	private AdRequest adRequest;
	private AdResponse adResponse;
	private AdItem adItem;
	// 是否已曝光
	private boolean isExposure;
	
	/**
	 * Null items are rejected here, so the other methods can read adItem directly.
	 */
	WidgetAd(AdItem adItem) {
		if(adItem == null) {
			throw new InvalidParameterException("Create an videoAd from a null adItem is invalid !");
		}
		this.adItem = adItem;
	}

	/**
	 * Builds a one-shot fade-in whose frame alpha rises linearly from 0 to 255: e.g. 4 frames give
	 * delta 85, with alphas 0, 85, 170, 255 shown for 10, 50, 50 and 10 ms. A single frame is
	 * fully opaque for 10 ms. Returns null for a null drawable, a count below 1, or a drawable
	 * without a ConstantState.
	 */
	private AnimationDrawable genFadeAnimationDrawable(Drawable bit, int mProgressFrameCount) {
		if (bit == null || mProgressFrameCount < 1) {
			return null;
		}

		Drawable.ConstantState state = bit.getConstantState();
		if (state == null) {
			return null;
		}

		AnimationDrawable ad = new AnimationDrawable();
		double delta;
		if (mProgressFrameCount == 1) {
			delta = 0;
		} else {
			delta = (double) 255 / (mProgressFrameCount - 1);
		}
		for (int i = 0; i < mProgressFrameCount; i++) {
			final int alpha = (delta == 0) ? 255 : (int) Math.round(i * delta);
			// mutate() gives each frame its own state, so setting one frame's alpha does not
			// change the others.
			Drawable d = state.newDrawable().mutate();
			d.setAlpha(alpha);
			ad.addFrame(d, (i != 0 && i != mProgressFrameCount - 1) ? 50 : 10);
		}
		ad.setOneShot(true);
		return ad;
	}

	/**
	 * Scales both sides by width/w, keeping the aspect ratio: a 200x100 bitmap with width 100
	 * becomes 100x50, and that new bitmap also replaces the item's image. When the width already
	 * matches, the input is returned and the item is left alone.
	 */
	private Bitmap zoomBitmap(Bitmap bitmap, int width) {
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap newbmp = null;
		if (w != width) {
			float nw = width;
			// 将图片宽缩放到指定宽度
			// 计算比例
			float scale = nw / w;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// 得到新的图片
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			adItem.setImageBitmap(newbmp);
		} else {
			newbmp = bitmap;
		}
		return newbmp;
	}
	
	/**
	 * 获取广告图片,drawable for Image type ad
	 */
	public Drawable getAdImage() {
		if (adItem.getImageBitmap() == null) {
			return null;
		}
		// A new drawable is made on each call; returns null when the item has no image.
		return new BitmapDrawable(adItem.getImageBitmap());
	}

	/**
	 * 获取广告图像资源 Bitmap for Image type ad
	 */
	public Bitmap getAdImageResource() {
		return adItem.getImageBitmap();
	}
	
	AdItem getAdItem() {
		return adItem;
	}

	/**
	 * 获取广告缩略图 Bitmap for Image type ad
	 */
	public Drawable getAdMiniImage() {
		if (adItem.getMiniImageBitmap() == null) {
			return null;
		}
		return new BitmapDrawable(adItem.getMiniImageBitmap());
	}

	public Bitmap getAdMiniImageResource() {
		return adItem.getMiniImageBitmap();
	}

	AdRequest getAdRequest() {
		return adRequest;
	}

	AdResponse getAdResponse() {
		return adResponse;
	}
	
	/**
	 * 获取广告标题
	 */
	public String getAdTitle() {
		return adItem.getTitle();
	}
	
	/**
	 * 获取广告类型
	 */
	public int getAdType() {
		// Calling equals on the constants makes a null type fall through to 0, as does any unknown
		// type.
		String type = adItem.getType();
		if (AdConstants.MAD_TYPE_VIDEO.equals(type)) {
			return 10;
		} else if (AdConstants.MAD_TYPE_LOAD_WEB.equals(type)) {
			return 11;
		} else if (AdConstants.MAD_TYPE_IMAGE.equals(type)) {
			return 12;
		} else if (AdConstants.MAD_VIDEO_AFTER_AD.equals(type)) {
			return 13;
		}
		return 0;
	}

	/**
	 * 获取产品号request id
	 */
	public String getRequestId() {
		if(adRequest == null) {
			return null;
		}
		return adRequest.getRequestId();
	}
	
	/**
	 * 当前民工号对应的广告是否已曝光
	 */
	public boolean isExposure() {
		return isExposure;
	}
	/**
	 * 是否需要显示广告角标
	 * 对应广告类型配置了隐藏广告图标时返回false，其余情况返回true。
	 */
	public boolean needShowAdIcon() {
		// Types without a matching hide setting show the icon.
		if (adItem != null) {
			if (AdConstants.MAD_TYPE_VIDEO.equals(adItem.getType())) {
				return !AdConfigManager.getInstance().isVideoAdIconHidden();
			} else if (AdConstants.MAD_TYPE_LOAD_WEB.equals(adItem.getType())) {
				return !AdConfigManager.getInstance().isWebAdIconHidden();
			} else if (AdConstants.MAD_TYPE_IMAGE.equals(adItem.getType())) {
				return !AdConfigManager.getInstance().isImageAdIconHidden();
			} else if (AdConstants.MAD_VIDEO_AFTER_AD.equals(adItem.getType())) {
				return !AdConfigManager.getInstance().isAfterVideoAdIconHidden();
			}
		}
		return true;
	}
	
	void setAdRequest(AdRequest adRequest) {
		this.adRequest = adRequest;
	}

	void setAdResponse(AdResponse adResponse) {
		this.adResponse = adResponse;
	}
	
	/**
	 * 设置当前民工号对应的广告是否已曝光
	 */
	public void setExposure(boolean isExposure) {
		this.isExposure = isExposure;
	}
	
	@Override
	public String toString() {
		if(adItem != null) {
			return "oid:" + adItem.getOid();
		}
		return super.toString();
	}
}
