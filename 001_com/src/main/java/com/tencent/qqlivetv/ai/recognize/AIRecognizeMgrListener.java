package com.tencent.qqlivetv.ai.recognize;

import com.tencent.qqlivetv.ai.model.AIDetectResult;
import com.tencent.qqlivetv.ai.model.AIRecognizeError;
import com.tencent.qqlivetv.ai.model.ScreenShotResult;

/**
 * What the AI recognize manager tells the view attached to it: a session starts or stops, the
 * detect state, an error, the screenshot result, or a cancel.
 */
public interface AIRecognizeMgrListener {
    void startRecognize();

    void stopRecognize();

    void onRecognizeState(AIDetectResult result);

    void onRecognizeEvent(AIRecognizeError error);

    void onRecognizeResult(ScreenShotResult result);

    void onRecognizeCancel();
}
