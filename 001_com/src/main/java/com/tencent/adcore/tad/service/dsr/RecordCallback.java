package com.tencent.adcore.tad.service.dsr;

import com.tencent.adcore.tad.serverproxy.DsrServerProxy.Sentence;
import com.tencent.adcore.utility.AudioRecorder.RecordConfig;

import java.util.ArrayList;

/**
 * What DsrManager tells its caller: the authorization outcome, the recording outcome and the
 * recognition outcome.
 */
public interface RecordCallback {

    void onAuthorized(boolean authorized);

    void onRecordSuccess(RecordConfig config, byte[] audio);

    void onRecordFailed(String errorCode, String errorMessage);

    void onDsrFinished(ArrayList<Sentence> results);

    void onDsrFailed(String errorCode, String errorMessage);
}
