/*
 * Focusable settings row with a left title, a right title, a smaller right-bottom title and an
 * arrow, whose texts come from XML attributes or setters. Focus drives selection: onFocusChanged
 * calls setSelected, which swaps text colours, shows the focus background and changes the arrow
 * image, then a scale animation runs. Initial texts are read from attributes before inflation,
 * because initViews copies those fields into the views.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

public class ChildSettingArrowView extends TVCompatConstraintLayout {
    private String title;
    private String rightTitle;//右边标题
    private String rightBottomTitle;//右边小标题
    private TextView titleView;
    private TextView rightTitleView;
    private TextView rightBottomTitleView;
    private ImageView backgroundImageView, focusBackgroundImageView;
    private ImageView arrowView;

    public ChildSettingArrowView(Context context) {
        this(context, null);
    }

    public ChildSettingArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildSettingArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        setFocusable(true);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ChildSettingArrowView, 0, 0);
        // Missing attributes come back as null, leaving the matching text empty.
        try {
            title = a.getString(R.styleable.ChildSettingArrowView_csbrv_title);
            rightTitle = a.getString(R.styleable.ChildSettingArrowView_csbrv_righttitle);
            rightBottomTitle = a.getString(R.styleable.ChildSettingArrowView_csbrv_right_bottom_title);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            a.recycle();
        }

        initViews();
    }

    private void initViews() {

        LayoutInflater.from(this.getContext()).inflate(R.layout.child_setting_arrow_view, this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        rightTitleView = (TextView) findViewById(R.id.right_title);
        rightTitleView.setText(rightTitle);

        rightBottomTitleView = (TextView) findViewById(R.id.right_bottom_title);
        // Unlike setRightBottomText, no visibility change is made here, so an empty attribute
        // leaves this view at its layout default.
        rightBottomTitleView.setText(rightBottomTitle);

        backgroundImageView = (ImageView) findViewById(R.id.background_image_view);
        focusBackgroundImageView = (ImageView) findViewById(R.id.focus_background_image_view);

        arrowView = (ImageView) findViewById(R.id.arrow);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected: focus background visible, both main texts in the children text colour, the
        // small title in its own colour and the arrow switched to its green drawable.
        if (selected) {//选中状态
            focusBackgroundImageView.setVisibility(View.VISIBLE);
            titleView.setTextColor(DrawableGetter.getColor(R.color.color_children_text));
            rightTitleView.setTextColor(DrawableGetter.getColor(R.color.color_children_text));
            rightBottomTitleView.setTextColor(DrawableGetter.getColor(R.color.color_children_60_003333));
            arrowView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.child_arrow_right_green));
        } else {
            // GONE takes the focus background out of layout while unselected; the main texts
            // return to white and the small title to 60% white.
            focusBackgroundImageView.setVisibility(View.GONE);
            titleView.setTextColor(DrawableGetter.getColor(R.color.white));
            rightTitleView.setTextColor(DrawableGetter.getColor(R.color.white));
            rightBottomTitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
            arrowView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.about_us_arrow_right));
        }
    }

    public void setTitleText(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setRightTitleText(String title) {
        this.rightTitle = title;
        rightTitleView.setText(this.rightTitle);
    }

    public void setRightBottomText(String text) {
        this.rightBottomTitle = text;
        // Null or empty text hides the line; in that case the view's old text is not replaced,
        // only hidden.
        if (!TextUtils.isEmpty(text)) {
            rightBottomTitleView.setVisibility(View.VISIBLE);
            rightBottomTitleView.setText(this.rightBottomTitle);
        } else {
            rightBottomTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selection mirrors focus, so the colours and arrow follow the remote cursor.
        setSelected(gainFocus);
        // Scale factor 1.05 with a 550 ms duration on gain and 140 ms on loss.
        FocusAnimator.animateFocus(this, gainFocus, 1.05f, gainFocus ? 550 : 140);
    }


}
