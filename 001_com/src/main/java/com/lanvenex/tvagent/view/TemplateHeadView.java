/*
 * Header row of a card with a title, a title icon, a source label and a source icon. The children
 * are found once in onFinishInflate. Each setter ignores calls made before that, hides its view
 * with GONE for a null or empty value, and otherwise fills and shows the view. setData feeds all
 * four setters from one CardInfo.
 */
package com.lanvenex.tvagent.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.lanvenex.tvability.R;
import util.LogUtil.Logger2;
import com.lanvenex.tvagent.voice.model.card.VoiceCardModels.CardInfo;

public class TemplateHeadView extends LinearLayout {
    public TemplateHeadView(@NonNull Context context) {
        super(context);
    }

    public TemplateHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TemplateHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True only after onFinishInflate has looked up the four child views. The setters check it
     * because those fields are null until then.
     */
    private boolean inflated;

    private TextView titleView;
    private NetworkImageView titleIconView;
    private TextView srcFromView;
    private NetworkImageView srcFromIconView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title_text);
        titleIconView = (NetworkImageView) findViewById(R.id.title_icon);
        srcFromView = (TextView) findViewById(R.id.src_from_text);
        srcFromIconView = (NetworkImageView) findViewById(R.id.src_from_icon);
        inflated = true;

        Logger2.debug("TemplateHeadView", "onevent onFinishInflate()");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Delegates to LinearLayout without changing the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Uses GONE rather than INVISIBLE, so an empty title takes no room in the row.
     */
    public void setTitle(String text) {
        if (!inflated) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setSrcFromTitle(String text) {
        if (!inflated) {
           return;
        }
        if (TextUtils.isEmpty(text)) {
            srcFromView.setVisibility(View.GONE);
        } else {
            srcFromView.setText(text);
            srcFromView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The string is an image URL that the network image view loads; an empty one hides the icon
     * instead.
     */
    public void setTitleIcon(String text) {
        if (!inflated) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            titleIconView.setVisibility(View.GONE);
        } else {
            titleIconView.setImageUrl(text);
            titleIconView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Follows the same rule as setTitleIcon, for the source icon.
     */
    public void setSrcFromIcon(String text) {
        if (!inflated) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            srcFromIconView.setVisibility(View.GONE);
        } else {
            srcFromIconView.setImageUrl(text);
            srcFromIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only set the head data here
     */
    public void setData(CardInfo aData) {
        // A null card leaves all four views as they were. A card with some fields empty hides only
        // those views.
        if (aData != null) {
            setTitle(aData.title);
            setTitleIcon(aData.titleIcon);

            setSrcFromTitle(aData.srcFromTitle);
            setSrcFromIcon(aData.srcFromIcon);
        }
    }
}
