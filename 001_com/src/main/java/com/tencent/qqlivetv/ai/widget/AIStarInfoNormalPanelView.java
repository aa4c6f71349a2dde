/*
 * Shows a person's face and up to seven text facts from an AIRecognizeStarModel in one focusable
 * panel. setData clears the panel, writes every non-empty field into the next free slot, shows a
 * hint when few facts exist, and reports a doki exposure. When the model has a doki item with an
 * action, a click starts that action against the current player activity, reports the click, logs
 * the exit and stops recognition; focus changes only scale the view.
 */
package com.tencent.qqlivetv.ai.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.ai.AIRecognizeManager;
import com.tencent.qqlivetv.ai.model.AIRecognizeStarModel;
import com.tencent.qqlivetv.ai.utils.AIImageUtils;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;
import com.tencent.qqlivetv.ai.utils.AIRecognizeStateHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AIStarInfoNormalPanelView extends ConstraintLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * One text view per fact; setData has seven candidate fields and seven slots, so every
     * non-empty field gets its own slot.
     */
    private ArrayList<TextView> textSlots;
    private CircleTVImageView faceImage;
    private TextView noInfoText;
    private Context context;
    /**
     * Null until setData receives a model; onClick does nothing until then.
     */
    private AIRecognizeStarModel starModel = null;
    private FocusScaleAnimation focusHelper;

    public AIStarInfoNormalPanelView(Context context) {
        super(context);
        initView(context);
    }

    public AIStarInfoNormalPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AIStarInfoNormalPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recognize_normal_star_panel_layout, this, true);
        faceImage = findViewById(R.id.star_face_image);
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
        setOnFocusChangeListener(this);
        setOnClickListener(this);

    }

    /**
     * Clears the face image as well as the slot text, so neither a previous face nor previous
     * facts remain.
     */
    private void clearPanel() {
        faceImage.setImageUrl("");
        for (int i = 0; i < textSlots.size(); i++) {
            textSlots.get(i).setText("");
        }
        noInfoText.setVisibility(View.GONE);
    }

    /**
     * Unlike AISmallStarInfoView, every non-empty field is written, in the order profession,
     * height, birthday, weight, area, introduction, constellation, with no cap, and empty fields
     * let later ones move up. Example: with only height and area set, height goes to slot 0 and
     * area to slot 1, leaving currentSlot at 2.
     */
    public void setData(AIRecognizeStarModel model) {
        if (model == null) {
            return;
        }
        clearPanel();
        starModel = model;
        faceImage.setImageUrl(AIImageUtils.getFaceImageUrl(starModel.faceImage));

        int currentSlot = 0;
        //职业
        if (!TextUtils.isEmpty(starModel.profession)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_profession, starModel.profession), currentSlot);
            currentSlot += 1;
        }
        //身高
        if (!TextUtils.isEmpty(starModel.height)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_height, starModel.height), currentSlot);
            currentSlot += 1;
        }
        //生日
        if (!TextUtils.isEmpty(starModel.birthday)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_birthday, starModel.birthday), currentSlot);
            currentSlot += 1;
        }
        //体重
        if (!TextUtils.isEmpty(starModel.weight)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_weight, starModel.weight), currentSlot);
            currentSlot += 1;
        }
        //出生地
        if (!TextUtils.isEmpty(starModel.area)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_area, starModel.area), currentSlot);
            currentSlot += 1;
        }
        //人物介绍
        if (!TextUtils.isEmpty(starModel.introduction)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_info, starModel.introduction), currentSlot);
            currentSlot += 1;
        }

        // 星座
        if (!TextUtils.isEmpty(starModel.constellation)) {
            setSlotText(context.getString(R.string.ai_recognize_star_panel_constellation, starModel.constellation), currentSlot);
            currentSlot += 1;
        }

        // The hint shows when two or fewer facts were written, as in the height-and-area example,
        // so the threshold is one higher than in the small info view.
        if (currentSlot <= 2) {
            noInfoText.setVisibility(View.VISIBLE);
        }
        // The exposure is reported on each call with a non-null model, after the panel is filled.
        reportDoki();
    }

    /**
     * No skin handling here; focus only drives the 1.05 scale.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focusHelper.onItemFocused(v, hasFocus);
    }

    /**
     * The player context is used only if it is a BaseActivity; otherwise startAction receives
     * null. If the model has no doki item with an action, the click is only recorded by
     * EventCollector.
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

    //曝光doki内容
    private void reportDoki() {
        // This exposure map carries only ai_content=doki, without the nameid and name that
        // AIStarInfoHitRankPanelView adds to its doki exposure.
        Map<String, String> dmap = new HashMap<>();
        dmap.put("ai_content", "doki");
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setReportData(dmap);
        AIRecognizeStateHelper.reportShow(reportInfo);
    }
}
