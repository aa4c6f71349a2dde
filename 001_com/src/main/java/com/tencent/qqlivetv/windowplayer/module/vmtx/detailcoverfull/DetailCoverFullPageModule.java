/*
 * Module for the full-page detail cover. It sends a pre-play error only when two inputs agree: an
 * error has been recorded and pre-playing is known to be false. updateErrorData and
 * updatePrePlaying each store their value and, if it changed, check the other, so the error goes
 * out whichever of the two arrives last. showError sends the command only while the player's
 * overall state is IDLE. Both values are cleared on every attach to a player, so a new attachment
 * starts with no remembered error.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.detailcoverfull;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.compare.CompareState;

import app.syvinor.events.ModuleStateEvent;

import player.callback.ActionHandler;

public class DetailCoverFullPageModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {

    /**
     * Bound to this module at construction and used for the overall state, player commands and the
     * play model.
     */
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModule(this);

    /**
     * Tri-state: null means not yet reported, so no error is shown until an explicit false
     * arrives.
     */
    private Boolean prePlaying = null;
    private TVErrorUtil.TVErrorData errorData = null;

    private void showError(TVErrorUtil.TVErrorData errorData) {
        if (compatHelper.getOverallState() != OverallState.IDLE) {
            TVCommonLog.i("DetailCoverFullPageModule", "showError: not idle!");
            return;
        }
        TVCommonLog.i("DetailCoverFullPageModule", "showError");
        // The payload carries the error type and code with the third value set to 0. If the state
        // was not IDLE, the command was dropped above rather than kept for later.
        CompareState compareState = new CompareState();
        compareState.firstValue = errorData.errType;
        compareState.secondValue = errorData.errCode;
        compareState.thirdValue = 0;
        compatHelper.sendPlayerCommand("errorBeforPlay", compareState);
    }

    void refreshModelIfError() {
        // Without a recorded error nothing happens; otherwise onPause2 is called on the play model
        // when it supports ActionHandler.
        if (errorData == null) {
            return;
        }
        ActionHandler model = compatHelper.getPlayModelInterface(ActionHandler.class);
        if (model == null) {
            TVCommonLog.w("DetailCoverFullPageModule", "refreshModelIfError: model not support");
            return;
        }
        model.onPause2();
    }

    void showLoading() {
        TVCommonLog.i("DetailCoverFullPageModule", "showLoading");
        postStateEvent(new ModuleStateEvent(this, "loading"));
    }

    void updateErrorData(TVErrorUtil.TVErrorData errorData) {
        if (errorData == this.errorData) {
            return;
        }
        this.errorData = errorData;
        TVCommonLog.i("DetailCoverFullPageModule", "updateErrorData: " + errorData);
        if (this.errorData == null) {
            return;
        }
        // Example: prePlaying false and then an error shows the error here; an error first and
        // then prePlaying false shows it in updatePrePlaying.
        if (prePlaying != null && !prePlaying) {
            showError(this.errorData);
        }
    }

    void updatePrePlaying(Boolean prePlaying) {
        if (this.prePlaying == prePlaying) {
            return;
        }
        this.prePlaying = prePlaying;
        TVCommonLog.i("DetailCoverFullPageModule", "updatePrePlaying: " + prePlaying);
        if (prePlaying != null && !prePlaying && errorData != null) {
            showError(errorData);
        }
    }

    @Override
    protected void onDidAttachToPlayer() {
        super.onDidAttachToPlayer();
        prePlaying = null;
        errorData = null;
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }
}
