/*
 * Shows a first-use prompt inside the player: a calibration tip that counts down once a second and
 * then hides itself. The current prompt type is held in promptType. Each type's controller is
 * created lazily and cached, and the outer show, hide and resume calls are forwarded to it.
 * hidePrompt(true) only pauses, keeping the type and countdown for resumePrompt.
 * hidePrompt(false), or the end of the countdown, drops both, and the countdown end then reports
 * through PromptListener.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class FirstUsagePromptView extends TVCompatRelativeLayout
        implements WindowModule<FirstUsagePromptView.PromptListener> {

    /**
     * Implemented by the module's listener, which is told when the calibration countdown runs out.
     */
    public interface PromptListener extends ModuleEventListener {
        void onCountdownFinished();
    }

    private interface PromptController {
        /**
         * continued=true resumes existing state; false starts the prompt over.
         */
        void show(boolean continued);

        /**
         * temporary=true keeps the state needed to resume; false discards it.
         */
        void hide(boolean temporary);
    }

    private AbstractModulePresenter presenter;
    private PromptListener moduleListener;

    /**
     * Cache of controllers keyed by prompt type; filled by getPromptHandler.
     */
    private SparseArray<PromptController> promptHandlers = new SparseArray<>();
    // 0: no prompt, 1: calibrate prompt
    private int promptType;

    public FirstUsagePromptView(Context context, AttributeSet attributeSets) {
        super(context, attributeSets);
    }

    /**
     * Only type 1 has a controller. For 0 or an unknown type this returns null and nothing is
     * cached, and callers skip a null controller.
     */
    private PromptController getPromptHandler(int type) {
        PromptController controller = promptHandlers.get(type);
        if (controller == null) {
            switch (type) {
                case 1:
                    controller = new CalibratePrompt();
                    break;
            }
            if (controller != null) {
                promptHandlers.put(type, controller);
            }
        }
        return controller;
    }

    public void showPrompt(int promptType) {
        // Type 0 means "no prompt", so showing it is ignored rather than treated as a hide.
        if (promptType == 0) {
            return;
        }

        setVisibility(VISIBLE);

        PromptController previous = getPromptHandler(this.promptType);
        if (previous != null) {
            // The old prompt is fully hidden, dropping its countdown, before the new type is
            // stored and shown. Showing type 1 again while it is shown restarts its countdown.
            previous.hide(false);
        }
        this.promptType = promptType;

        PromptController next = getPromptHandler(promptType);
        if (next != null) {
            next.show(false);
        }
    }

    public void hidePrompt(boolean continued) {
        // continued=true pauses only: promptType and the countdown task are kept so resumePrompt
        // can pick them up.
        setVisibility(GONE);

        PromptController currentPrompt = getPromptHandler(this.promptType);
        if (currentPrompt != null) {
            currentPrompt.hide(continued);
        }

        if (!continued) {
            promptType = 0;
        }
    }

    public void resumePrompt() {
        setVisibility(VISIBLE);

        // With promptType 0 there is no controller, so this only makes the empty container
        // visible.
        PromptController current = getPromptHandler(promptType);
        if (current != null) {
            current.show(true);
        }
    }

    public boolean hasPrompt() {
        return promptType != 0;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public void setModuleListener(PromptListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    /**
     * Ticks once right away and then once a second on the main thread. With 30 the tips show
     * remaining values 30 down to 0, 31 ticks over about 30 seconds. After the last tick the
     * prompt is fully hidden and onFinish runs.
     */
    private abstract class CountdownTask implements Runnable {

        private int totalCount;
        private int elapsedCount;

        CountdownTask(int seconds) {
            this.totalCount = seconds;
            elapsedCount = 0;
        }

        @Override
        public void run() {
            onTick();
            // Compares before incrementing: the run that sees elapsedCount 30 has already shown
            // remaining 0, and then finishes instead of reposting.
            if (elapsedCount++ < totalCount) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(this, 1000L);
            } else {
                TVCommonLog.i("FirstUsagePromptView", "count finished, hide prompt tips");
                // hide prompt tips
                FirstUsagePromptView.this.hidePrompt(false);
                // Runs after hidePrompt(false), which has already removed and discarded this task
                // and reset promptType to 0.
                onFinish();
            }
        }

        int getRemaining() {
            return totalCount - elapsedCount;
        }

        abstract void onTick();
        abstract void onFinish();
    }

    // 校准 Prompt 逻辑

    private class CalibratePrompt implements PromptController {
        private CountdownTask updateTask;
        private View calibrateLayout;
        private TextView calibrateTips;

        /**
         * Looks up its views once at construction. The controller is built on first use, so these
         * ids must already be in the view by then.
         */
        CalibratePrompt() {
            calibrateLayout = findViewById(R.id.first_usage_layout_calibrate);
            calibrateTips = findViewById(R.id.calibrate_prompt_tips);
        }

        @Override
        public void show(boolean continued) {
            if (continued) {
                if (updateTask != null) {
                    // Reposts the same task with its elapsed count intact, so the countdown
                    // continues where it paused and ticks at once.
                    ThreadPoolUtils.postRunnableOnMainThread(updateTask);
                    if (calibrateLayout != null) {
                        calibrateLayout.setVisibility(VISIBLE);
                    }
                } else {
                    TVCommonLog.d("FirstUsagePromptView", "try to resume but can not find update task");
                    if (calibrateLayout != null) {
                        calibrateLayout.setVisibility(GONE);
                    }
                }
            } else {
                if (calibrateLayout != null) {
                    calibrateLayout.setVisibility(VISIBLE);
                }

                if (updateTask != null) {
                    // Removes any old countdown from the main thread first, so two tasks cannot
                    // tick at once.
                    ThreadPoolUtils.removeRunnableOnMainThread(updateTask);
                }
                updateTask = new CountdownTask(30) {
                    @Override
                    void onTick() {
                        TVCommonLog.i("FirstUsagePromptView", "updateCounter: " + getRemaining());
                        String tips = String.format(
                                FirstUsagePromptView.this.getContext()
                                        .getString(R.string.first_usage_prompt_tips_calibrate), getRemaining());
                        if (calibrateTips != null) {
                            calibrateTips.setText(tips);
                        }
                    }

                    @Override
                    void onFinish() {
                        if (moduleListener != null) {
                            moduleListener.onCountdownFinished();
                        }
                    }
                };
                ThreadPoolUtils.postRunnableOnMainThread(updateTask);
            }
        }

        @Override
        public void hide(boolean temporary) {
            if (calibrateLayout != null) {
                calibrateLayout.setVisibility(GONE);
            }

            if (updateTask == null) {
                return;
            }

            // A temporary hide only stops the posts; the task object is kept for show(true).
            ThreadPoolUtils.removeRunnableOnMainThread(updateTask);
            if (!temporary) {
                updateTask = null;
            }
        }
    }
}
