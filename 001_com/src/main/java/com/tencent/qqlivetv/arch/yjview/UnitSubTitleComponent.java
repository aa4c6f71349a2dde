/*
 * Shows one subtitle line whose color follows focus: primary text color when focused, secondary
 * otherwise. Text and size are cached in fields, so calls made before the element is bound are
 * applied later in onCreate. Measurement uses the spec size when it is exact, and otherwise the
 * text's own design size.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class UnitSubTitleComponent extends BaseComponent {
    MarqueeTextDrawable  textView;

	private String text;
	private float sizeSpec = 28.0F;
	public boolean useCustomMeasure() {
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize position) {
		int px = measureSize(widthMeasureSpec, textView.getWidthDesign());
		int py = measureSize(heightMeasureSpec, textView.getHeightDesign());
		textView.setMaxWidthDesign(px);
		textView.setVisibleBounds(0, 0, px, py);
		position.setSize(px, py);
	}
	private int measureSize(int measure, int size) {
		// An EXACTLY spec wins. For AT_MOST or UNSPECIFIED the text's design extent is used, so an
		// AT_MOST 500 spec with text 320 wide gives 320.
		return View.MeasureSpec.getMode(measure) == View.MeasureSpec.EXACTLY?View.MeasureSpec.getSize(measure):size;
	}
	@Override
	protected void onFocusChanged(boolean isFocused) {
		super.onFocusChanged(isFocused);
		if (isBound()) {
			// Only while bound, so focus changes on an unbound instance leave the color alone;
			// onCreate starts it at the secondary color.
			textView.setTextColor(DrawableGetter.getColor(isFocused?ResourceIds.primaryText:ResourceIds.secondaryText));
		}
	}

	public void setText(String text) {
		this.text = text;
		if (isBound()&&textView!=null) {
			textView.setTextIfChanged(text);
			requestLayout();
		}
	}
	/**
	 * The design text size; applied once the text element is bound, as setText does.
	 */
	public void setSizeSpec(int size) {
		this.sizeSpec = size;
		if (isBound()&&textView!=null) {
			textView.setTextSizeDesign(size);
			requestLayout();
		}
	}

	@Override
	public void onCreate() {

		addElement(textView);
		// Applies any size stored by setSizeSpec before binding.
		textView.setTextSizeDesign(sizeSpec);
		textView.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryText));
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		// Applies any text stored by setText before binding.
		textView.setTextIfChanged(text);
	}
}
