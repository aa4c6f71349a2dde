/*
 * A focusable settings button that paints itself from six canvas elements: icons, a rounded colour
 * background, a single-line marquee text and a focus shadow. Each setter puts content into an
 * element and then calls markDirtyAndInvalidate. layoutContent works out each element's bounds and
 * the text colour from the current visibility, focus, selection and bright-background state.
 * drawContent then paints the elements in a fixed stacking order. setButtonSelected and
 * setButtonFocusStatus each read the state the other sets (focus or selection), so the icon shown
 * depends on which ran last, and a few buttons get special icons chosen by view id.
 */
package com.lanvenex.video.activity.self;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 设置项按钮
 */
public class SettingButton extends SpecifySizeView {

	private CanvasDrawableElement leftIcon = new CanvasDrawableElement();

	private CanvasDrawableElement rightTopIcon = new CanvasDrawableElement();
	
	private CanvasDrawableElement foregroundIcon = new CanvasDrawableElement();
	
	private CanvasColorElement background = new CanvasColorElement();
	//主text
	private CanvasTextElement mainText = new CanvasTextElement();
	
	private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
	//右上角icon的宽和高
	private int rightTopWidth;
	/**
	 * Both are filled only by setRightTopDrawable and read by layoutContent; they stay 0 until
	 * then.
	 */
	private int rightTopHeight;
	
	//click status
	private boolean selected;
	
	/**
	 * Set by setButtonBgBright; it chooses the background colours and makes focused or unselected
	 * text black instead of white_40.
	 */
	private boolean brightBg;
	
	/**
	 * Button Status
	 */
	public enum ButtonStatus {
		/**
		 * setButtonSelected stores one of these as the view tag, so it mirrors the selected flag.
		 */
		BUTTON_UNSELECTED, BUTTON_SELECT
	}

	public SettingButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	public SettingButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public SettingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SettingButton(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Shared by all four constructors: it registers the elements with the base view, then sets the
	 * text and background defaults. The initial white_40 text colour is the one layoutContent
	 * picks for an unselected button without a bright background.
	 */
	private void initViews() {
		addDrawElement(leftIcon);
		addDrawElement(rightTopIcon);
		addDrawElement(foregroundIcon);
		addDrawElement(background);
		addDrawElement(mainText);
		addDrawElement(focusShadow);
		
		leftIcon.setDrawFlags(6);
		foregroundIcon.setDrawFlags(6);
		background.setDrawFlags(7);
		rightTopIcon.setDrawFlags(6);
		mainText.setDrawFlags(6);
		focusShadow.setDrawFlags(6);

		//初始默认
		mainText.setTextSize(32.0F);
		mainText.setTextColor(getResources().getColor(R.color.white_40));
		mainText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mainText.setMarqueeRepeatLimit(-1);
		mainText.setMaxLines(1);
		//圆角
		background.setCornerRadius(8.0F);
		background.setRoundType(RoundType.ALL);
		
		setDrawMode(4);
	}
	
	/**
	 * 具体内容布局
	 */
	@Override
	public void layoutContent(int width, int height, boolean changed) {
		super.layoutContent(width, height, changed);

		int mainTextWidth = mainText.getTextWidth();
		int mainTextHeight = mainText.getTextHeight();
		int leftIconWidth = leftIcon.getDrawableWidth(), leftIconHeight = leftIcon.getDrawableHeight();
		int foregroundIconWidth = foregroundIcon.getDrawableWidth(), foregroundIconHeight = foregroundIcon.getDrawableHeight();
		
		// Start of the content group. Without a foreground icon, the left icon and text are
		// centred together: width 300, icon 24 and text 100 give mainX = (300 - 24 - 100) / 2 =
		// 88, and the text starts at 88 + 24 + 8 = 120. With a foreground icon, that icon is
		// centred and then shifted left by the icon width: (300 - 60) / 2 - 24 = 96.
		int mainX = 0;
		int mainY = 0;
		
		if(foregroundIcon.isVisible()) {
			mainX = (width - foregroundIconWidth) / 2 - leftIconWidth;
			mainY = (height - foregroundIconHeight) / 2;
		} else {
			mainX = (width - leftIconWidth - mainTextWidth) / 2;
			mainY = (height - mainTextHeight) / 2;
		}
		// Clamped so that content too wide or too tall for the view starts at the edge rather than
		// at a negative offset.
		mainX = mainX < 0 ? 0 : mainX;
		mainY = mainY < 0 ? 0 : mainY;
		
		// Leaves a 60px margin for the text: a 300px-wide button lets the text grow to 240px.
		mainText.setMaxWidth(width - 60);
		
		if(leftIcon.isVisible()) {
			leftIcon.setBounds(mainX, (height - leftIconHeight)/2, 
					(mainX + leftIconWidth), (height + leftIconHeight)/2);
			
			// The text sits 8px right of the left icon and runs to the right edge; its top and
			// bottom insets are both mainY.
			mainText.setBounds((leftIconWidth + mainX + 8),
					mainY, width,
					(height - mainY));
		} else {
			mainText.setBounds(mainX, mainY, width - mainX, height - mainY);
		}
		
		if(foregroundIcon.isVisible()) {
			if(leftIcon.isVisible()) {
				foregroundIcon.setBounds((mainX + leftIconWidth + 8), mainY, (mainX + leftIconWidth + 8 + foregroundIconWidth),
						(height - mainY));
			} else {
				foregroundIcon.setBounds(mainX, mainY, width - mainX,
						height - mainY);
			}
		}
		// The text colour is picked at layout time, so a change to focus, selection or brightBg
		// shows only after the next layout. With a bright background, focus wins over selection
		// and only a selected, unfocused button gets button_selected. Without one, focus does not
		// affect the colour.
		if(brightBg) {
			if(isFocused()) {
				mainText.setTextColor(getResources().getColor(R.color.text_black));
			} else if(selected) {
				mainText.setTextColor(getResources().getColor(R.color.button_selected));
			} else {
				mainText.setTextColor(getResources().getColor(R.color.text_black));
			}
		} else {
			if(selected) {
				mainText.setTextColor(getResources().getColor(R.color.button_selected));
			} else {
				mainText.setTextColor(getResources().getColor(R.color.white_40));
			}
		}
		
		if(rightTopIcon.isVisible()) {
			// Uses the cached intrinsic size to pin the icon to the top-right corner.
			rightTopIcon.setBounds(width - rightTopWidth, 0, width, rightTopHeight);
		}

		if(focusShadow.isVisible()) {
			// The shadow extends 20px beyond every edge, so a 300x80 button gets a 340x120 shadow.
			focusShadow.setBounds(-20, -20, width + 20, height + 20);
		}
		
		background.setBounds(0, 0, width, height);
	}

	/**
	 * This method and drawForegroundLayer both delegate to drawContent, so whichever layer the
	 * base view draws shows the full button.
	 */
	@Override
	protected void drawNormalLayer(Canvas canvas) {

		drawContent(canvas);
	}

	@Override
	protected void drawForegroundLayer(Canvas canvas) {

		drawContent(canvas);
	}

	/**
	 * Paint order sets the stacking: shadow first, then background, text, foreground icon, left
	 * icon, and the top-right icon on top. The background is left out while focused, so only the
	 * shadow shows behind the content.
	 */
	@Override
	protected void drawContent(Canvas canvas) {

		if(focusShadow.isVisible()) {
			focusShadow.draw(canvas);
		}
		
		if(!isFocused()) {
			//draw background
			background.draw(canvas);
		}

		mainText.draw(canvas);
		
		foregroundIcon.draw(canvas);
		leftIcon.draw(canvas);
		
		rightTopIcon.draw(canvas);
	}

	public void setMainText(CharSequence charSequence) {
		mainText.setText(charSequence);

		markDirtyAndInvalidate();
	}

	public String getMainText() {
		return mainText.getText().toString();
	}

	public void setLeftIconDrawable(Drawable drawable) {
		leftIcon.setDrawable(drawable);

		markDirtyAndInvalidate();
	}

	/**
	 * drawable must not be null, because its intrinsic size is read and cached for layout.
	 */
	public void setRightTopDrawable(Drawable drawable) {
		rightTopIcon.setDrawable(drawable);
		rightTopWidth = drawable.getIntrinsicWidth();
		rightTopHeight = drawable.getIntrinsicHeight();
		
		markDirtyAndInvalidate();
	}
	
	public void setForegroundDrawable(Drawable drawable) {
		foregroundIcon.setDrawable(drawable);
		
		markDirtyAndInvalidate();
	}

	/**
	 * The colour goes into the rounded background element; super is not called.
	 */
	@Override
	public void setBackgroundColor(int color) {
		background.setColor(color);
		
		markDirtyAndInvalidate();
	}
	
	/**
	 * 设置button的选中状态
	 * @param selected
	 */
	public void setButtonSelected(boolean selected) {
		
		// Reads isFocused at call time to pick the focused or unfocused icon variant;
		// setButtonFocusStatus swaps the variant when focus changes later. The button_mobileflow
		// button also gets a foreground drawable. When unselected, the casting-screen button keeps
		// its casting icon instead of losing its left icon.
		this.selected = selected;
		if(selected) {
			if(isFocused()) {
				if(getId() == R.id.button_mobileflow) {
					setForegroundDrawable(DrawableGetter.getDrawable(R.drawable.ic_broadband_boolean_selected));
				}
				setLeftIconDrawable(DrawableGetter.getDrawable(R.drawable.ic_setting_selected_f));
			} else {
				if(getId() == R.id.button_mobileflow) {
					setForegroundDrawable(DrawableGetter.getDrawable(R.drawable.ic_broadband_boolean_unselected));
				}
				setLeftIconDrawable(DrawableGetter.getDrawable(R.drawable.ic_setting_selected_u));
			}
			
			setTag(ButtonStatus.BUTTON_SELECT);
		} else {
			if(getId() != R.id.button_casting_screen) {
				setLeftIconDrawable(null);
			} else {
				setLeftIconDrawable(DrawableGetter.getDrawable(R.drawable.ic_menu_casting));
			}
			if(getId() == R.id.button_mobileflow) {
				setForegroundDrawable(DrawableGetter.getDrawable(R.drawable.ic_broadband_boolean_selected));
			}
			setTag(ButtonStatus.BUTTON_UNSELECTED);
		}
	}
	
	/**
	 * Sets or clears the shadow and picks the background colour from brightBg. For a selected
	 * button it also swaps the left icon, and the button_mobileflow foreground, to the focused or
	 * unfocused variant.
	 */
	public void setButtonFocusStatus(boolean isFocused) {
		
		if(isFocused) {
			//获得焦点
			focusShadow.setDrawable(getResources().getDrawable(R.drawable.common_view_bg_normal));
			if(!brightBg) {
				setBackgroundColor(getResources().getColor(R.color.setting_button_f_bg));
			}
			if(selected) {
				leftIcon.setDrawable(getResources().getDrawable(R.drawable.ic_setting_selected_f));
				if(getId() == R.id.button_mobileflow) {
					setForegroundDrawable(DrawableGetter.getDrawable(R.drawable.ic_broadband_boolean_selected));
				}
			}
		} else {
			focusShadow.setDrawable(null);
			if(brightBg) {
				setBackgroundColor(getResources().getColor(R.color.setting_bg_f_bright));
			} else {
				setBackgroundColor(getResources().getColor(R.color.info_bg_color));
			}
			if(selected) {
				leftIcon.setDrawable(getResources().getDrawable(R.drawable.ic_setting_selected_u));
				if(getId() == R.id.button_mobileflow) {
					setForegroundDrawable(DrawableGetter.getDrawable(R.drawable.ic_broadband_boolean_unselected));
				}
			}
		}
		// One refresh covers the direct leftIcon and focusShadow changes above, which skip the
		// setter methods.
		markDirtyAndInvalidate();
	}
		
	public void setButtonBgBright(boolean brightBg) {
		
		this.brightBg = brightBg;
		// The text colour follows on the next layout, since layoutContent reads brightBg.
		if(brightBg) {
			setBackgroundColor(getResources().getColor(R.color.setting_bg_f_bright));
		} else {
			setBackgroundColor(getResources().getColor(R.color.info_bg_color));
		}
		markDirtyAndInvalidate();
	}
	
	@Override
	public void setFocusShadowDrawable(Drawable drawable) {
		focusShadow.setDrawable(drawable);

		markDirtyAndInvalidate();
	}
}
