/*
 * A focusable setting row that shows a title and a subtitle, restyling itself when its selection
 * or focus changes. The constructors read both texts from XML attributes, inflate the row's layout
 * and keep references to its child views. setSelected switches the focus background, the text
 * colors and the radio image. onFocusChanged picks the radio image from both focus and selection,
 * then runs a scale animation. Calling setForbidAnimOnce(true) first makes the next focus change
 * animate with a zero duration.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

/**
 * 青少年模式设置项的选中态组件
 */

public class ChildSettingTwoTitleSelView extends TVCompatConstraintLayout {

    /**
     * Both texts are kept in fields so that initViews and the setters share one copy of the
     * current text.
     */
    private String title;
    private String subTitle;

    private TextView titleView;
    private TextView subTitleView;
    private ImageView backgroundImageView;
    private ImageView focusBackgroundImageView;
    private ImageView radioView;

    /**
     * One-shot flag read and cleared by onFocusChanged, so it affects only the next focus change.
     */
    private boolean forbidAnimOnce = false;

    public ChildSettingTwoTitleSelView(Context context) {
        this(context, null);
    }

    public ChildSettingTwoTitleSelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors pass null attributes and 0 down to this one, so all paths run
     * parseAttributes.
     */
    public ChildSettingTwoTitleSelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {

        // Making the row focusable is what lets onFocusChanged fire under remote-control
        // navigation.
        setFocusable(true);

        Resources.Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ChildSettingTwoTitleSelView, 0, 0);

        try {
            title = typedArray.getString(R.styleable.ChildSettingTwoTitleSelView_csbrv_title);
            subTitle = typedArray.getString(R.styleable.ChildSettingTwoTitleSelView_csbrv_subtitle);
        } finally {
            // Recycling in finally returns the TypedArray even if reading a string throws.
            typedArray.recycle();
        }

        // initViews runs after both attributes are read because it writes title and subtitle into
        // the inflated TextViews.
        initViews();
    }

    private void initViews() {

        // Inflating with this as parent attaches the layout's views, so the findViewById lookups
        // below only work after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.child_setting_twotitle_sel_view, this);

        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        titleView.setText(title);
        subTitleView.setText(subTitle);
        backgroundImageView = findViewById(R.id.background_image_view);
        focusBackgroundImageView = findViewById(R.id.focus_background_image_view);
        radioView = findViewById(R.id.radio);
    }

    @Override
    public void setSelected(boolean selected) {
        // The views are bound in the constructor, so this override relies on construction having
        // finished before it is called.
        super.setSelected(selected);
        if (selected) {
            focusBackgroundImageView.setVisibility(View.VISIBLE);
            titleView.setTextColor(DrawableGetter.getColor(R.color.color_children_text));
            subTitleView.setTextColor(DrawableGetter.getColor(R.color.color_children_text));
            // Selection always applies the focused-style radio images here; the unfocused variants
            // are chosen only in onFocusChanged.
            radioView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.childmode_radio_selected));
        } else {
            focusBackgroundImageView.setVisibility(View.GONE);
            titleView.setTextColor(DrawableGetter.getColor(R.color.white));
            subTitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
            radioView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.childonly_radio_fouced));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Radio image by state: focused and selected gives the selected radio, focused only gives
        // the focused radio, selected only gives the disabled tick, and neither gives the normal
        // radio.
        if (gainFocus) {
            if (isSelected()) {
                radioView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.childmode_radio_selected));
            } else {
                radioView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.childonly_radio_fouced));
            }
        } else {
            if (isSelected()) {
                radioView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.icon_tick_disable));
            } else {
                radioView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.childonly_radio_normal));
            }
        }

        // 仅屏蔽一次焦点动画，之后恢复正常动画
        if (forbidAnimOnce) {
            // Scale target 1.05 with duration 0, so the row jumps straight to its end state.
            FocusAnimator.animateFocus(this, gainFocus, 1.05f, 0);
            // Clearing the flag here lets the next focus change animate normally again.
            forbidAnimOnce = false;
        } else {
            // The duration argument is 550 when gaining focus and 140 when losing it.
            FocusAnimator.animateFocus(this, gainFocus, 1.05f, gainFocus ? 550 : 140);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        // Updates the field as well as the view, so the stored title matches what is shown.
        this.title = title;
        titleView.setText(title);
    }


    /**
     * 设置二级标题
     */
    public void setSubTitleText(String subTitle) {
        this.subTitle = subTitle;
        subTitleView.setText(this.subTitle);
    }

    /**
     * Must be called before the focus change it is meant to affect.
     */
    public void setForbidAnimOnce(boolean isForbid) {
        forbidAnimOnce = isForbid;
    }
}
