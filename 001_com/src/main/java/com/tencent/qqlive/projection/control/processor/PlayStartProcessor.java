package com.tencent.qqlive.projection.control.processor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;

class PlayStartProcessor implements IProjectionMsgProcessor {

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        ICLog.d("PlayStartProcessor", playControl + " link:" + linkManager);
        if (ProjectionMessageProcessor.getInstance().isNewPlaying(playControl)) {
            PhoneInfo phone = ProjectionMessageProcessor.getInstance().getTvBindPhoneInfo();
            // phone is dereferenced without a null check, so there must be a bound phone whenever
            // isNewPlaying is true.
            // An auth string that is not a JSON object is passed on as no extra.
            JsonObject extra = null;
            try {
                extra = JSON.GSON().fromJson(phone.auth, JsonObject.class);
            } catch (JsonParseException | ClassCastException e) {
                ICLog.e("PlayStartProcessor", "play start auth parse error " + e);
            }
            ProjectionMessageProcessor.getInstance().startNewPlay(playControl, phone, extra);
        } else {
            ProjectionMessageProcessor.getInstance().sendPlayControl(playControl);
        }
        return null;
    }

    @Override
    public int getControlAction() {
        return 4;
    }
}
