/*
 * Shows a compact panel of text facts about a recognized person, taken from an
 * AIRecognizeStarModel, over a background image that a model skin can replace. setData must run
 * before focus events, because onFocusChange reads the stored model to switch between the skin's
 * normal and focused background URLs. When the model has a doki item with an action, a click
 * starts that action against the current player activity, reports the click, logs the exit and
 * stops recognition.
 */
package com.tencent.qqlivetv.ai.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.ai.AIRecognizeManager;
import com.tencent.qqlivetv.ai.model.AIRecognizeStarModel;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;
import com.tencent.qqlivetv.ai.utils.AIRecognizeStateHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;

public class AISmallStarInfoView extends ConstraintLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Seven text views in display order, slot 0 to slot 6; setSlotText writes by index into this
     * list, so list order is the order in which facts appear.
     */
    private ArrayList<TextView> textSlots;
    private NetworkImageView backgroundView;
    private TextView noInfoText;
    private Context context;
    /**
     * Holds the last model passed to setData; it stays null until then, and onClick does nothing
     * while it is null.
     */
    protected AIRecognizeStarModel starModel = null;
    /**
     * Scales the view to 1.05 on focus; it is driven from onFocusChange.
     */
    private FocusScaleAnimation focusHelper;

    public AISmallStarInfoView(Context context) {
        super(context);
        initView(context);

    }

    public AISmallStarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AISmallStarInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        TVCommonLog.d("AIStarSmallInfoView", "initView");
        // Inflates into this view itself (attachToRoot is true), so the findViewById calls below
        // find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_recognize_samll_star_info_layout, this, true);
        backgroundView = findViewById(R.id.background_view);
        textSlots = new ArrayList<>();
        textSlots.add(findViewById(R.id.star_panel_text_slot_0));
        textSlots.add(findViewById(R.id.star_panel_text_slot_1));
        textSlots.add(findViewById(R.id.star_panel_text_slot_2));
        textSlots.add(findViewById(R.id.star_panel_text_slot_3));
        textSlots.add(findViewById(R.id.star_panel_text_slot_4));
        textSlots.add(findViewById(R.id.star_panel_text_slot_5));
        textSlots.add(findViewById(R.id.star_panel_text_slot_6));
        noInfoText = findViewById(R.id.star_panel_noinfo_text);

        focusHelper = new FocusScaleAnimation(false);
        focusHelper.setScale(1.05f);
        // The view handles its own focus and click events, so the whole panel acts as one
        // focusable button.
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    /**
     * Blanks every slot and hides the no-info hint, so text from an earlier model does not remain
     * when the new model fills fewer slots.
     */
    private void clearPanel() {
        for (int i = 0; i < textSlots.size(); i++) {
            textSlots.get(i).setText("");
        }
        noInfoText.setVisibility(View.GONE);
    }

    /**
     * Fills slots in a fixed priority: profession, birthday and area each take a slot when
     * non-empty, and later fields are added only while fewer than three slots are used, so at most
     * three slots are ever written. A null model leaves the panel as it was.
     */
    public void setData(AIRecognizeStarModel model) {
        if (model == null) {
            return;
        }
        clearPanel();
        starModel = model;
        // Without a skin the background is not touched, so any image set for an earlier model
        // stays.
        if (starModel.hasSkin()) {
            backgroundView.setImageUrl(starModel.skin.smallInfoBackgroundUrl);
        }

        int currentSlot = 0;
        if (!TextUtils.isEmpty(starModel.profession)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_profession, starModel.profession), currentSlot);
            currentSlot += 1;
        }
        if (!TextUtils.isEmpty(starModel.birthday)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_birthday, starModel.birthday), currentSlot);
            currentSlot += 1;
        }
        if (!TextUtils.isEmpty(starModel.area)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_area, starModel.area), currentSlot);
            currentSlot += 1;
        }

        // Example: with only profession and area set, currentSlot is 2 here, so height fills slot
        // 2 and every later optional fact is skipped.
        if (currentSlot < 3 && !TextUtils.isEmpty(starModel.height)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_height, starModel.height), currentSlot);
            currentSlot += 1;
        }
        if (currentSlot < 3 && !TextUtils.isEmpty(starModel.weight)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_weight, starModel.weight), currentSlot);
            currentSlot += 1;
        }
        if (currentSlot < 3 && !TextUtils.isEmpty(starModel.introduction)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_info, starModel.introduction), currentSlot);
            currentSlot += 1;
        }
        if (currentSlot < 3 && !TextUtils.isEmpty(starModel.constellation)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_constellation, starModel.constellation), currentSlot);
            currentSlot += 1;
        }

        // The hint shows when at most one fact was written; for example, a model with only a
        // profession fills slot 0 and also shows the hint.
        if (currentSlot <= 1) {
            noInfoText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only skinned models switch background images, while scaling is applied in both cases.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (starModel.hasSkin()) {
            if (hasFocus) {
                backgroundView.setImageUrl(starModel.skin.smallInfoFocusedBackgroundUrl);
            } else {
                backgroundView.setImageUrl(starModel.skin.smallInfoBackgroundUrl);
            }
        }
        focusHelper.onItemFocused(v, hasFocus);
    }

    /**
     * The player context is used only if it is a BaseActivity; otherwise startAction receives
     * null. If the model has no doki item with an action, EventCollector records the click and
     * nothing else happens.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (starModel != null) {
            BaseActivity currentActivity = null;
            Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
            if (currentContext != null && (currentContext instanceof BaseActivity)) {
                currentActivity = (BaseActivity) currentContext;
            }
            ItemInfo itemInfo = starModel.dokiItem;
            if (itemInfo != null && itemInfo.action != null) {
                Action action = itemInfo.action;
                ActionValueMap arg = IntentUtils.toActionValueMap(action);
                FrameManager.getInstance().startAction(currentActivity, action.actionId, arg);
                // Adds ai_content=doki to the item's report data before reportClick sends it, but
                // only when that data exists.
                if (itemInfo.reportInfo != null && itemInfo.reportInfo.getReportData() != null) {
                    itemInfo.reportInfo.getReportData().put("ai_content", "doki");
                }
                // 上报点击doki
                AIRecognizeStateHelper.reportClick(itemInfo.reportInfo);

                // 打日志
                AIRecognizeSessionLogger.logExit(AIRecognizeSessionLogger.AIRecognizeExitType.JUMP_TO_DOKI);

                // Recognition is stopped last, after the jump has started and the click has been
                // reported and logged.
                AIRecognizeManager.getInstance().stopRecognize();
            }
        }
    }

    /**
     * Positions past the last slot are ignored instead of throwing.
     */
    private void setSlotText(String text, int position) {
        if (position < textSlots.size()) {
            textSlots.get(position).setText(text);
        }
    }

}
