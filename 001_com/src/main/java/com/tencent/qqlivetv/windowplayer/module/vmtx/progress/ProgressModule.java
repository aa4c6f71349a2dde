/*
 * Drives progress bars from player state. The menu bar view model enters a list of active view
 * models when the menu opens, unless a trial is playing. A timer on the main looper runs only
 * while that list is not empty, and each tick calls updateProgress, which sets one shared
 * percentage on every listed model. refreshProgressInfo rebuilds decorate info for the listed
 * models, and detaching from the player hides the menu bar.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.progress;

import android.os.Looper;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.config2.AbstractPlayPresenter;
import app.config2.PlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProgressModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {

    private final String logTag = PlayerUtils.describeWithName("ProgressModule", this);
    /**
     * Built on first use by getMenuViewModel and then kept, so each visibility toggle reuses one
     * instance.
     */
    private MenuProgressBarVM menuViewModel = null;

    public final AbstractPlayPresenter<?> compatHelper;

    private boolean menuVisible = false;

    /**
     * Its size decides the timer: going from empty to one entry starts it, and going back to empty
     * stops it.
     */
    private final List<ProgressBarViewModel> progressViewModels = new ArrayList<>();

    public ProgressModule() {
        // The helper reads the player context lazily, so it can be made here before the module is
        // initialized.
        this.compatHelper = VMTXPlayerCompatHelper.forModule(this);
    }

    private SeekBarDecorator.DecorateTargetImpl createProgressInfo() {
        // Each call makes a new info object, decorated from the current player manager.
        SeekBarDecorator.DecorateTargetImpl info = new SeekBarDecorator.DecorateTargetImpl(10000);
        SeekBarDecorator.decorate(compatHelper.getPlayerMgr2(), info);
        return info;
    }

    private PeriodicTask progressTimer = null;

    private void removeViewModel(ProgressBarViewModel viewModel) {
        // The guard returns early on an empty list, so stopTimer only runs on the step from one
        // entry to none.
        if (progressViewModels.isEmpty()) {
            return;
        }
        progressViewModels.remove(viewModel);
        if (progressViewModels.isEmpty()) {
            stopTimer();
        }
    }

    private void addViewModel(ProgressBarViewModel viewModel) {
        boolean isEmpty = progressViewModels.isEmpty();

        progressViewModels.add(viewModel);
        // Emptiness is checked before the add, so the timer starts only on the first entry and not
        // on later ones.
        if (isEmpty) {
            startTimer();
        }
    }

    private void startTimer() {
        // The task is created once and reused; stopTimer keeps the object, and the next start
        // restarts it.
        if (progressTimer == null) {
            progressTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    return compatHelper.getPositionMs();
                }

                @Override
                public void onTick() {
                    updateProgress();
                }
            };
        }
        progressTimer.start();
    }

    private void stopTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }

    /**
     * Creates the instance on first call only.
     */
    public MenuProgressBarVM getMenuViewModel() {
        if (menuViewModel == null) {
            menuViewModel = new MenuProgressBarVM(this);
        }
        return menuViewModel;
    }

    void setMenuViewVisible(boolean visible) {
        // Repeated calls with the same value do nothing. The flag is set even when a trial hides
        // the bar, so a later false still runs the hide branch.
        if (menuVisible == visible) {
            return;
        }
        // Checked on each call: during trial play the menu bar stays hidden even while the menu is
        // open.
        boolean isProgressVisible = !compatHelper.isTrialPlaying();
        TVCommonLog.i(logTag, "updateMenuViewVisible: " + visible + ", progressVisible: " + isProgressVisible);

        menuVisible = visible;
        if (visible && isProgressVisible) {
            MenuProgressBarVM viewModel = getMenuViewModel();
            viewModel.updateVisibility(View.VISIBLE);
            viewModel.setProgressInfo(createProgressInfo());
            addViewModel(viewModel);
        } else {
            if (menuViewModel != null) {
                menuViewModel.updateVisibility(View.GONE);
                removeViewModel(menuViewModel);
            }
        }
    }

    /**
     * Builds one value in ten-thousandths. For example, position 3000 and buffered 12000 give
     * 0.25, which is 2500. A buffered value no greater than position gives 10000, and a zero or
     * negative value in either gives 0.
     */
    public void updateProgress() {
        if (progressViewModels.isEmpty()) {
            return;
        }

        long position = compatHelper.getPositionMs();
        long buffered = compatHelper.getBufferedMs();
        int progressPercent = 0;
        if (buffered > 0 && position > 0) {
            if (buffered <= position) {
                progressPercent = 10000;
            } else {
                double percent = position / (double) buffered;
                progressPercent = (int) (percent * 10000);
            }
        }

        for (ProgressBarViewModel pm: progressViewModels) {
            pm.setProgress(progressPercent);
        }
    }

    /**
     * Gives each listed model its own freshly decorated info object.
     */
    void refreshProgressInfo() {
        for (ProgressBarViewModel pm: progressViewModels) {
            pm.setProgressInfo(createProgressInfo());
        }
    }

    @Override
    protected void onDidDetachFromPlayer() {
        super.onDidDetachFromPlayer();

        // Hides the menu bar and, if it was the last listed model, stops the timer.
        setMenuViewVisible(false);
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.HIGH;
    }

}
