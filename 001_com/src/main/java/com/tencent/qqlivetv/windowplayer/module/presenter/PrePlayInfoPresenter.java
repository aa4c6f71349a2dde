/*
 * Shows a pre-play info overlay driven by the single "preplay_show_info" event, whose first
 * argument is an Integer command. STATE_NORMAL with exactly three arguments sets the tips text and
 * background picture URL; STATE_ALT with exactly two toggles visibility from a Boolean. The view
 * is reset on exit and laid out again on each window switch once inflated.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import com.lanvenex.video.R;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.PrePlayInfoView;

import java.util.ArrayList;

public class PrePlayInfoPresenter extends Presenter {
    public PrePlayInfoPresenter(String moduleTag, WindowHost windowHost) {
        super(moduleTag, windowHost);
    }

    @Override
    public PrePlayInfoView createView(WindowHost windowHost) {
        windowHost.b(R.layout.module_pre_play_info);
        moduleView = (PrePlayInfoView) windowHost.e();
        ((PrePlayInfoView) moduleView).setModuleListener(this);
        return (PrePlayInfoView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);
        ArrayList<String> eventList = new ArrayList<String>();
        eventList.add(PREPLAY_SHOW_INFO);
        getEventDispatcher().registerEvents(eventList, this);
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getEvent(), PREPLAY_SHOW_INFO)) {
            // The view is attached on the first event whatever the command, so later commands find
            // it.
            if (!isModuleShowing()) {
                addModuleView();
            }
            // The first argument must be a non-null Integer; an empty list, another type or null
            // throws here or at equals.
            Integer commandType = (Integer) event.getArgs().get(0);
            TVCommonLog.i("PrePlayInfoPresenter", "commandType : " + commandType);
            if (commandType.equals(PrePlayInfoView.STATE_NORMAL)) {
                // Expected args: [STATE_NORMAL, tips String, picture URL String]; any other count
                // is ignored silently.
                if (event.getArgs().size() == 3 && moduleView != null) {
                    ((PrePlayInfoView) moduleView).setTips((String) event.getArgs().get(1));
                    ((PrePlayInfoView) moduleView).setBackgroundPicUrl((String) event.getArgs().get(2));
                }
            } else if (commandType.equals(PrePlayInfoView.STATE_ALT)) {
                if (event.getArgs().size() == 2) {
                    TVCommonLog.i("PrePlayInfoPresenter", "commandType : COMMAND_SET_VISIBILITY trueOrFalse : " + (Boolean) event.getArgs().get(1));
                    boolean trueOrFalse = (Boolean) event.getArgs().get(1);
                    // True restores visibility only while the module is showing; false hides
                    // whenever the view exists, even if it is not showing.
                    if (trueOrFalse) {
                        // true 时，恢复，否则，隐藏
                        if (isModuleShowing()) {
                            ((PrePlayInfoView) moduleView).setVisible(trueOrFalse);
                        }
                    } else if (moduleView != null) {
                        ((PrePlayInfoView) moduleView).setVisible(false);
                    }
                }
            }

        }

        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Resetting on exit keeps the next entry from showing the previous tips and picture.
        if (moduleView != null) {
            ((PrePlayInfoView) moduleView).reset();
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Before inflation a window switch does nothing; the layout comes from the current window
        // type only once the view exists.
        if (isInflated()) {
            ((PrePlayInfoView) moduleView).updateLayout(windowType, getEventDispatcher());
        }

    }

    private static final String PREPLAY_SHOW_INFO = "preplay_show_info";
}
