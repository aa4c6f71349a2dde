/*
 * Shows a skill's name and phrase list as an overlay. show detaches this view from any current
 * parent, sets a blurred snapshot of the target parent as its background, attaches itself, focuses
 * the ScrollHighLightTextView and binds the data. bindData needs both the child views found at
 * inflation (ready) and a SkillInfo, and it runs from both paths, so inflation and show can happen
 * in either order. While the overlay is shown, focus is pulled back to the content view whenever
 * it leaves. Releasing Back drops that listener, moves focus to skills_list_view and removes the
 * overlay 50 ms later.
 */
package com.lanvenex.aiagent.function.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.aiagent.bitmap.BitmapBlurHelper;
import com.lanvenex.aiagent.function.skill.SkillInfo;
import com.lanvenex.aiagentui.R;
import com.lanvenex.tvagent.util.HandlerUtil;

/**
 * 推荐语音技能详情View
 */
public class VoiceSkillDetailView extends RelativeLayout implements View.OnFocusChangeListener {

    private ScrollHighLightTextView contentView; // 语条内容
    private TextView nameView;

    private boolean ready;
    private SkillInfo skillInfo;
    public VoiceSkillDetailView(Context context) {
        super(context);
    }

    public VoiceSkillDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSkillDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceSkillDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameView = (TextView) findViewById(R.id.skill_detail_name);
        contentView = (ScrollHighLightTextView) findViewById(R.id.skill_detail_content);
        // Phrases outside the highlight window use text_white_transparent_60, and those inside use
        // text_white.
        contentView.setNormalColor(getResources().getColor(R.color.text_white_transparent_60));
        contentView.setHighLightColor(getResources().getColor(R.color.text_white));
        contentView.setOnFocusChangeListener(this);
        ready = true;

        bindData();
    }

    public void show(ViewGroup parent, SkillInfo skillInfo) {
        ViewGroup curParent = (ViewGroup) getParent();
        if (curParent != null) {
            curParent.removeView(this);
        }
        // setBackground(Drawable) exists only from API 16, so older platforms keep the current
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            // The snapshot is taken before this view is added, so it shows the parent without the
            // overlay.
            Drawable drawable = blurBackground(parent);
            setBackground(drawable);
        }
        parent.addView(this);
        // The listener is set again because a Back release removes it.
        contentView.setOnFocusChangeListener(this);
        contentView.requestFocus();
        this.skillInfo = skillInfo;

        bindData();
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private void bindData() {
        if (ready && skillInfo != null) {
            nameView.setText(skillInfo.name);
            // Each phrase is shown wrapped in double quotes, one per line.
            contentView.setContent(skillInfo.phrases, "\"", "\"");
            contentView.updateHighlight();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both key down and key up, and only key up closes the overlay; other
        // keys go through normal dispatch.
        boolean result = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_UP) {

                if (contentView != null) {
                    // The listener must be removed before clearFocus, or onFocusChange would post
                    // a request that pulls focus back into the overlay.
                    contentView.setOnFocusChangeListener(null);
                    contentView.clearFocus();

                    // The context must be an Activity, or this cast throws.
                    View skillsList = ((Activity)getContext()).findViewById(R.id.skills_list_view);
                    if (skillsList != null) {
                        skillsList.requestFocus();
                    }
                }

                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 50);

            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    private Drawable blurBackground(ViewGroup parent) {
        parent.buildDrawingCache();
        Bitmap bitmap = parent.getDrawingCache();

        try {
            // If blurring returns null or throws, the method falls back to a plain black
            // background.
            final Bitmap newCache = BitmapBlurHelper.blur(getContext(), bitmap, 25, 0.25F);
            if (newCache != null) {
                return new BitmapDrawable(newCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ColorDrawable(getResources().getColor(R.color.color_black));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == contentView && !hasFocus) { // 内容View丢失了焦点，使其重新获得焦点
            // The 50 ms delay lets the current focus move finish before focus is taken back.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.requestFocus();
                }
            }, 50);
        }
    }
}
