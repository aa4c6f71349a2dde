/*
 * Large focusable settings card with a title, subtitle, main image and header image taken from XML
 * attributes, plus a radio image and focus background from its layout. Attributes are read and
 * recycled before initViews, which applies them to the inflated views. setSelected swaps the title
 * colours and shows or hides the focus background; nothing in this class ties selection to focus.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

/**
 * 大框形
 */
public class ChildSettingBigRectView extends TVCompatConstraintLayout {
    private String title;
    private String subTitle;
    private int imageResId;
    private int headerImageResId;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView backgroundImageView, focusBackgroundImageView;
    private ImageView radioView;
    private ImageView imageView;

    public ChildSettingBigRectView(Context context) {
        this(context, null);
    }

    public ChildSettingBigRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildSettingBigRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        setFocusable(true);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ChildSettingBigRectView, 0, 0);
        try {
            title = a.getString(R.styleable.ChildSettingBigRectView_csbrv_title);
            subTitle = a.getString(R.styleable.ChildSettingBigRectView_csbrv_subtitle);
            // 0 is the default for an absent reference and is treated as no image below.
            imageResId = a.getResourceId(R.styleable.ChildSettingBigRectView_csbrv_img, 0);
            headerImageResId = a.getResourceId(R.styleable.ChildSettingBigRectView_csbrv_header_img, 0);
        } finally {
            a.recycle();
        }

        initViews();
    }

    private void initViews() {

        LayoutInflater.from(this.getContext()).inflate(R.layout.child_mode_setting_rect_view, this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        subTitleView = (TextView) findViewById(R.id.sub_title);
        subTitleView.setText(subTitle);

        imageView = (ImageView) findViewById(R.id.img);
        // With no image attribute the layout's own drawable stays in place.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }

        // Held only locally; the header image is not kept as a field and cannot be changed later
        // through this class.
        ImageView headerImg = (ImageView) findViewById(R.id.header_img);
        if (headerImageResId != 0) {
            headerImg.setImageResource(headerImageResId);
        }

        backgroundImageView = (ImageView) findViewById(R.id.background_image_view);
        focusBackgroundImageView = (ImageView) findViewById(R.id.focus_background_image_view);

        radioView = (ImageView) findViewById(R.id.radio);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected uses the children text colour for both titles and shows the focus background;
        // unselected hides it with GONE and returns the titles to white.
        if (selected) {//选中状态
            focusBackgroundImageView.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.color_children_text));
            subTitleView.setTextColor(getResources().getColor(R.color.color_children_text));
        } else {
            focusBackgroundImageView.setVisibility(View.GONE);
            titleView.setTextColor(getResources().getColor(R.color.white));
            subTitleView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setTitleText(String title) {
        // Only the title has a setter; the subtitle stays as read from attributes.
        this.title = title;
        titleView.setText(title);
    }


    public ImageView getImageView() {
        // Exposes the main image view so callers can load images into it after construction.
        return imageView;
    }
}
