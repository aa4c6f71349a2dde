/*
 * Image view whose measured size, once it has a drawable, is the drawable's intrinsic size capped
 * by an optional maximum width and height read from XML in design pixels; the layout's measure
 * specs are then ignored. Without a drawable, normal measuring applies.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

/**
 *  容器的宽或高是wrap_content时，如果设置了width或height属性，会显示效果会有误差。
 *  用此view，将以此限制实例。
 *
 */
public class AutoFixWHImageView extends NetworkImageView {
	private int maxWidth = -1;
	private int maxHeight = -1;
	
	public AutoFixWHImageView(Context context) {
		this (context, null);
	}

	public AutoFixWHImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFixWHImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet set) {
		// 获取自定义属性
		TypedArray a = context.obtainStyledAttributes(set, R.styleable.AutoFixWHImageView);
		// Both attributes default to -1, meaning no cap; onMeasure only applies a cap that is
		// greater than zero.
		float maxHeight = a.getFloat(R.styleable.AutoFixWHImageView_afwh_maxHeightToAuto, -1);
		float maxWidth = a.getFloat(R.styleable.AutoFixWHImageView_afwh_maxWidthToAuto, -1);
		a.recycle();
		// 转换rate
		this.maxWidth = AutoDesignUtils.designpx2px(maxWidth);
		this.maxHeight = AutoDesignUtils.designpx2px(maxHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// Each side is clamped on its own, so the aspect ratio is not kept: a 400x300 drawable
			// with a width cap of 200 measures 200x300.
			if (maxWidth > 0 && w > maxWidth) {
				w = maxWidth;
			}
			if (maxHeight > 0 && h > maxHeight) {
				h = maxHeight;
			}
			setMeasuredDimension(w, h);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
