/*
 * A poster-and-intro panel with two buttons below it. After inflation it holds the poster image,
 * the title, subtitle and intro texts, and the left and right buttons. Callers fill the texts
 * through the setters and the poster through loadPosterImage, which remembers the URL. The image
 * is then loaded again when the view is reattached to a window and cleared from Glide when it is
 * detached. The focus helpers treat the right button as the focused one whenever the left one is
 * not.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.InternalFocusFrameLayout;

public class PosterIntroWithBottomBtnView extends InternalFocusFrameLayout {
    private ImageView posterImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView introText;
    private HiveView leftButton;
    private HiveView rightButton;

    /**
     * The last URL passed to loadPosterImage. It is kept across detach so that onAttachedToWindow
     * can load it again.
     */
    private String imageUrl;

    public PosterIntroWithBottomBtnView(Context context) {
        super(context);
    }

    public PosterIntroWithBottomBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterIntroWithBottomBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isLeftButtonFocused() {
        // Uses hasFocus, so it is true when the left button or any view inside it holds focus.
        return leftButton.hasFocus();
    }

    public void requestLeftButtonFocus() {
        if (leftButton != null) {
            leftButton.requestFocus();
        }
    }

    public HiveView getFocusedButton() {
        // Returns the right button whenever the left button lacks focus, even if neither button is
        // focused.
        return isLeftButtonFocused() ? leftButton : rightButton;
    }

    public HiveView getLeftButtonView() {
        return leftButton;
    }

    public HiveView getRightButtonView() {
        return rightButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        posterImage = (ImageView) findViewById(R.id.ha);
        titleText = (TextView) findViewById(R.id.la);
        subTitleText = (TextView) findViewById(R.id.ja);
        introText = (TextView) findViewById(R.id.ka);
        leftButton = (HiveView) findViewById(R.id.ga);
        rightButton = (HiveView) findViewById(R.id.ia);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the remembered poster, because detaching cleared the image.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadPosterImage(imageUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (posterImage != null) {
            // Drops the drawable and clears the Glide request for this target, so a detached view
            // does not keep showing the bitmap.
            posterImage.setImageDrawable(null);
            GlideServiceHelper.getGlideService().with(this).clear(posterImage);
        }
    }

    public void setTitle(CharSequence title) {
        // The text setters assume onFinishInflate found their views.
        titleText.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleText.setText(subTitle);
    }

    public void setIntro(CharSequence intro) {
        introText.setText(intro);
    }

    public void loadPosterImage(String imageUrl) {
        // The net effect is that the URL, even an empty one, is always stored, so an empty value
        // stops later attaches from loading anything.
        if (!TextUtils.equals(this.imageUrl, imageUrl)) {
            this.imageUrl = imageUrl;
        }
        // The poster is made visible even for an empty URL, in which case nothing is loaded into
        // it.
        posterImage.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideServiceHelper.getGlideService().with(this).load(imageUrl).into(posterImage);
        }
    }
}
