/*
 * Focusable settings row with a title, subtitle, right title and arrow, which can instead show a
 * Switch in place of the right title and arrow. Texts come from XML attributes read before
 * inflation, and onFocusChanged drives setSelected to recolour texts, show the focus background
 * and swap the arrow image, then runs a scale animation. A one-shot flag set through
 * setForbidAnimOnce makes the next focus change animate with zero duration.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

public class ChildSettingTwoTitleArrowView extends TVCompatConstraintLayout {
    private String title;
    private String subTitle;
    private String rightTitle;//右边标题
    private TextView titleView;
    private TextView subTitleView;
    private TextView rightTitleView;
    private ImageView backgroundImageView, focusBackgroundImageView;
    private ImageView arrowView;
    private Switch switchView;
    /**
     * Cleared after the first focus change it affects, whether focus was gained or lost.
     */
    private boolean forbidAnimOnce = false;

    public ChildSettingTwoTitleArrowView(Context context) {
        this(context, null);
    }

    public ChildSettingTwoTitleArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildSettingTwoTitleArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        setFocusable(true);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ChildSettingTwoTitleArrowView, 0, 0);
        try {
            title = a.getString(R.styleable.ChildSettingTwoTitleArrowView_csbrv_title);
            subTitle = a.getString(R.styleable.ChildSettingTwoTitleArrowView_csbrv_subtitle);
            // Undefined attributes yield null, which shows as empty text.
            rightTitle = a.getString(R.styleable.ChildSettingTwoTitleArrowView_csbrv_righttitle);

        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }

        initViews();
    }

    private void initViews() {

        LayoutInflater.from(this.getContext()).inflate(R.layout.child_setting_twotitle_arrow_view, this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        subTitleView = (TextView) findViewById(R.id.sub_title);
        subTitleView.setText(subTitle);

        rightTitleView = (TextView) findViewById(R.id.right_title);
        rightTitleView.setText(rightTitle);

        backgroundImageView = (ImageView) findViewById(R.id.background_image_view);
        focusBackgroundImageView = (ImageView) findViewById(R.id.focus_background_image_view);

        arrowView = (ImageView) findViewById(R.id.arrow);

        switchView = (Switch) findViewById(R.id.switch_view);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected: all three texts use the children text colour, the focus background shows and
        // the arrow uses its green drawable.
        if (selected) {//选中状态
            focusBackgroundImageView.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.color_children_text));
            subTitleView.setTextColor(getResources().getColor(R.color.color_children_text));
            rightTitleView.setTextColor(getResources().getColor(R.color.color_children_text));
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.child_arrow_right_green));
        } else {
            // Unselected: the subtitle drops to the 60% white colour while the other two texts go
            // back to white, and GONE takes the focus background out of layout.
            focusBackgroundImageView.setVisibility(View.GONE);
            titleView.setTextColor(getResources().getColor(R.color.white));
            subTitleView.setTextColor(getResources().getColor(R.color.ui_color_white_60));
            rightTitleView.setTextColor(getResources().getColor(R.color.white));
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.about_us_arrow_right));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
        // Example: with the flag set, the next gain runs at 1.05 with duration 0 and clears the
        // flag, so a following loss of focus uses the normal 140 ms.
        if (forbidAnimOnce) {
            FocusAnimator.animateFocus(this, gainFocus, 1.05f, 0);
            forbidAnimOnce = false;
        } else {
            FocusAnimator.animateFocus(this, gainFocus, 1.05f, gainFocus ? 550 : 140);
        }
    }

    public void setSupportShowSwitchAndArrow(boolean isShow) {
        // true shows the switch and hides both the right title and the arrow; false reverses all
        // three.
        switchView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rightTitleView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        arrowView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    public Switch getSwitchView() {
        // Returned so callers can read the switch or attach listeners to it; its state is not
        // managed here.
        return switchView;
    }

    public void setTitleText(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setRightTitleText(String title) {
        this.rightTitle = title;
        rightTitleView.setText(this.rightTitle);
    }

    public void setForbidAnimOnce(boolean forbidAnimOnce) {
        this.forbidAnimOnce = forbidAnimOnce;
    }
}
