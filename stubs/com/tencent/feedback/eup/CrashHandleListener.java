// Stand-in for the crash SDK's CrashHandleListener: the app's hooks while a crash is recorded.
package com.tencent.feedback.eup;

public interface CrashHandleListener {

    void onCrashHandleStart(boolean crashAtJniLevel);

    boolean onCrashHandleEnd(boolean crashAtJniLevel);

    String getCrashExtraMessage(boolean crashAtJniLevel, String type, String tag, String sig, int version, long timeSec);

    byte[] getCrashExtraData(boolean crashAtJniLevel, String type, String tag, String sig, int version, long timeSec);

    boolean onCrashSaving(boolean crashAtJniLevel, String type, String tag, String sig, int version, long timeSec,
            String title, String details1, String details2, String details3);
}
