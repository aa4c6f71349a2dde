/*
 * Shows a row of page dots centred horizontally, one ImageView per page, each loaded from bundled
 * asset images. The constructor builds them once, and setPageSelect lights the chosen dot and dims
 * the rest.
 */
package com.tencent.ads.legonative.widget.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ads.legonative.utils.LegoUtils;

import java.util.ArrayList;
import java.util.List;

public class DotsView extends LinearLayout {

	private List<ImageView> dots = new ArrayList<ImageView>();

	/**
	 * 构造函数<br>
	 * 
	 * @param context
	 *            上下文对象<br>
	 * @param dotsNum
	 *            显示的圆点数量<br>
	 */
	public DotsView(Context context, int dotsNum) {
		super(context);
		initView(dotsNum);
	}

	/**
	 * 方法描述：初始化显示<br>
	 * 
	 * @return void
	 */
	private void initView(int dotsNum) {
		// 加载VIEW
		setGravity(Gravity.CENTER_HORIZONTAL);// 居中
		// Clearing both the children and the list keeps them in step, so index i in dots is always
		// child i.
		removeAllViews();
		dots.clear();
		// Zero or a negative count leaves the row empty; the first dot starts lit.
		for (int i = 0; i < dotsNum; i++) {
			ImageView imgView = new ImageView(getContext());
			imgView.setPadding(10, 0, 0, 0);
			if (i == 0) {
				imgView.setImageBitmap(LegoUtils.loadAssetBitmap(getContext(),
						"images/ln_cv_dot_light.png"));// 第一张亮起来
			} else {
				imgView.setImageBitmap(LegoUtils.loadAssetBitmap(getContext(),
						"images/ln_cv_dot_normal.png"));
			}
			addView(imgView);
			dots.add(imgView);
		}
	}

	/**
	 * 方法描述：显示选中状态<br>
	 * 
	 * @param dotsSelect
	 *            显示的第几个图标<br>
	 * @return void
	 */
	public void setPageSelect(int dotsSelect) {
		// An index outside 0..size-1 leaves every dot dimmed; the bitmaps are loaded from assets
		// again on each call.
		for (int i = 0; i < dots.size(); i++) {
			ImageView imgView = dots.get(i);
			if (i == dotsSelect) {
				imgView.setImageBitmap(LegoUtils.loadAssetBitmap(getContext(),
						"images/ln_cv_dot_light.png"));// 选中的亮起来
			} else {
				imgView.setImageBitmap(LegoUtils.loadAssetBitmap(getContext(),
						"images/ln_cv_dot_normal.png"));
			}
		}
	}

}
