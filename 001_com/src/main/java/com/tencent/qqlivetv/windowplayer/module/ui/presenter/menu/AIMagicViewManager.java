/*
 * Builds the player menu's AI recognition button and wires its focus, click and key events.
 * createView inflates the button layout into a ConstraintLayout. Focus changes drive a lazily
 * created scale animation, and key events go to whatever listener was set through setKeyListener.
 * A click hides the menu, starts a recognition session, sends the recognize event on the player's
 * event bus and reports the click.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;
import com.tencent.qqlivetv.windowplayer.module.ui.view.MenuView;

public class AIMagicViewManager extends ViewManager{
    private Context context;
    private final PlayerService playerService;
    /**
     * Created on the first focus change by getFocusAnimation and reused for every later focus
     * event of the button.
     */
    private FocusScaleAnimation focusAnimation = null;
    /**
     * Stays null until setKeyListener is called; until then the button reports every key as not
     * handled.
     */
    private View.OnKeyListener keyListener;
    private MenuView menuView;

    public AIMagicViewManager(Context context, PlayerService playerService, MenuView menuView) {
        TVCommonLog.i("AIMagicViewManager", "init");
        this.context = context;
        this.playerService = playerService;
        this.menuView = menuView;
    }

    @Override
    protected View createView() {
        return createLayout(playerService.getContext());
    }

    private View createLayout(Context context) {
        ConstraintLayout magicView = new ConstraintLayout(this.context);
        // These params only take effect when the view is added to a RelativeLayout, since addRule
        // is a RelativeLayout layout rule.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearParams.addRule(2, 1); // place above the view with id 1
        magicView.setLayoutParams(linearParams);

        // Inflated with attachToRoot true, so the button becomes a child of magicView and can be
        // found by id on the next line.
        LayoutInflater.from(context).inflate(R.layout.menu_layout_ai_magic, magicView, true);
        View aiMagicButton = magicView.findViewById(R.id.id_btn);
        // aiMagicButton的onFocusChange和onClick
        aiMagicButton.setOnFocusChangeListener((view, hasFocus) -> onItemFocusChanged(view, hasFocus));
        aiMagicButton.setOnClickListener(view -> onMagicClicked(view));
        // Returning false when no listener is set leaves the key to the default focus handling.
        aiMagicButton.setOnKeyListener((view, keyCode, event) -> keyListener != null && keyListener.onKey(view, keyCode, event));
        return magicView;
    }

    @Override // 实现设置按键监听的方法
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    private FocusScaleAnimation getFocusAnimation() {
        if (focusAnimation == null) {
            focusAnimation = new FocusScaleAnimation(false);
        }
        return focusAnimation;
    }
    /*
     * aimagic按钮焦点变化
     * */
    private void onItemFocusChanged(View view, boolean hasFocus) {
        getFocusAnimation().onItemFocused(view, hasFocus);
    }


    private void onMagicClicked(View view) {
        // The menu is hidden first, then the session is started, and only then is the event sent
        // with the MENU source type.
        menuView.hideMenu2(false, false);
        AIRecognizeSessionLogger.startSession(AIRecognizeSessionLogger.AIRecognizeFromType.MENU);
        PlayerUtils.sendEvent(playerService.getEventBus(), "SHOW_AI_MAGIC_RECOGNIZE", AIRecognizeSessionLogger.AIRecognizeFromType.MENU);
        // The click is reported with the module_menu element and the recognition-clicked event. It
        // is tagged as a click, with the recent navigation paths as JSON, and sent through the UA
        // stream; the view click is passed to EventCollector last.
        UniformStatData data = StatUtil.getInitedStatData();
        NullableProperties properties = new NullableProperties();
        data.setElementData("PlayerActivity", "module_menu", "", "", "", "", "event_player_recognition_clicked");
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);
        EventCollector.getInstance().onViewClicked(view);
    }

}
