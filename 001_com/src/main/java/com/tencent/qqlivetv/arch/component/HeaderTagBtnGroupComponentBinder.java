package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.score.ScoreTextCanvas;

public class HeaderTagBtnGroupComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        HeaderTagBtnGroupComponent v = ((HeaderTagBtnGroupComponent) obj);
        // Obtained on attach and released in onDetached with recycleStatic, so the field must not
        // be used after detach.
        v.tagGroup = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        HeaderTagBtnGroupComponent v = ((HeaderTagBtnGroupComponent) obj);
        ScoreTextCanvas.recycleStatic(v.tagGroup);
    }
}
