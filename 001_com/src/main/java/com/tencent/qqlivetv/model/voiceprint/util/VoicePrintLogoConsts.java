/*
 * Names the animation asset files used for each stage of the voiceprint logo, all under a
 * voiceprint/ folder. It also defines the integer codes for the logo states and the list of assets
 * to load ahead of use.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

public class VoicePrintLogoConsts {
    public static final String VOICEPRINT_DIR = "voiceprint/";
    public static final String ENTERING = VOICEPRINT_DIR + "voice_logo_entering.json";
    public static final String TO_RECORD = VOICEPRINT_DIR + "voice_logo_to_record.json";
    public static final String RECORDING = VOICEPRINT_DIR + "voice_logo_recording.json";
    public static final String RECOGNIZING = VOICEPRINT_DIR + "voice_logo_recognizing.json";
    public static final String EXECUTING = VOICEPRINT_DIR + "voice_logo_executing.json";
    public static final String ERROR = VOICEPRINT_DIR + "voice_logo_error.json";

    /**
     * These state codes are plain ints and are separate from the file names above. The numbering
     * skips 5, so ENDING is 6 and ERROR is 7.
     */
    public static final int LOGO_DEFAULT = 0;
    public static final int LOGO_ENTERING = 1;
    public static final int LOGO_DETECTING = 2;
    public static final int LOGO_RECOGNIZING = 3;
    public static final int LOGO_EXECUTING = 4;
    public static final int LOGO_ENDING = 6;
    public static final int LOGO_ERROR = 7;

    /**
     * Lists each of the six asset paths above exactly once, in the order the constants are
     * declared.
     */
    public static String[] PRELOAD_LOTTIE_LIST = {
            ENTERING,
            TO_RECORD,
            RECORDING,
            RECOGNIZING,
            EXECUTING,
            ERROR
    };
}
