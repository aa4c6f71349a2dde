/*
 * Gives a HeaderTagBtnGroupComponent its single tagGroup canvas on attach and releases it through
 * ScoreTextCanvas.recycleStatic on detach, each after the base LordaTo step runs.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.score.ScoreTextCanvas;

public class HeaderTagBtnGroupComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        HeaderTagBtnGroupComponent v = ((HeaderTagBtnGroupComponent) host);
        v.tagGroup = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        HeaderTagBtnGroupComponent v = ((HeaderTagBtnGroupComponent) host);
        ScoreTextCanvas.recycleStatic(v.tagGroup);
    }
}
