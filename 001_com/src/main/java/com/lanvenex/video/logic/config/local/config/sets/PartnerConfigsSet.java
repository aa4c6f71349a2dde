/*
 * Declares partner feature switches as String fields tagged with TvFunctionConfigAnno.
 * AbstractFunctionConfigsSet scans them and turns each into an entry keyed by the field's value,
 * with the annotation's value as the default and its checker for validation. This class adds only
 * the log tag.
 */
package com.lanvenex.video.logic.config.local.config.sets;

import androidx.annotation.Keep;

import com.lanvenex.video.logic.config.local.annotation.TvFunctionConfigAnno;
import com.lanvenex.video.logic.config.local.checkers.ConfigCheckers;
import com.lanvenex.video.logic.config.local.config.AbstractFunctionConfigsSet;

@Keep
public class PartnerConfigsSet extends AbstractFunctionConfigsSet {

    private static final String TAG = "PartnerConfigsSet";

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Defaults to "false"; CommonTrueFalseChecker ignores case, so "TRUE" also passes.
     */
    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String FORCE_USE_SYSTEM_PLAYER = "FORCE_USE_SYSTEM_PLAYER";

    /**
     * Zero-one switch: only the exact strings "0" or "1" pass its checker.
     */
    @TvFunctionConfigAnno(value = "0",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String LOGOUT_TAG = "LOGOUT_TAG";

    /**
     * Zero-one switch that defaults to "1".
     */
    @TvFunctionConfigAnno(value = "1",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String SUPPORT_SVIP = "SUPPORT_SVIP";

    /**
     * The single-argument form sets only value, so the checker and creator fall back to the
     * annotation's own defaults. The key is the lowercase "h5_back_direct".
     */
    @TvFunctionConfigAnno("0")
    public static final String H5_BACK_DIRECT = "h5_back_direct";

    /**
     * Empty default: all first stores "" and keeps it unless the annotation supplies a concrete
     * creator.
     */
    @TvFunctionConfigAnno("")
    public static final String H5_PROCESS_KILL_TIME = "H5_PROCESS_KILL_TIME";

    /**
     * The key is lowercase, unlike the field name.
     */
    @TvFunctionConfigAnno("")
    public static final String LETV_AUTH = "letv_auth";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String JUMP_TO_ME = "JUMP_TO_ME";

    /**
     * The empty default passes CommonJsonChecker, which accepts empty strings; a non-empty value
     * must parse as a JSON object.
     */
    @TvFunctionConfigAnno(value = "", valueChecker = ConfigCheckers.CommonJsonChecker.class)
    public static final String THIRD_ACCOUNT_AUTH = "THIRD_ACCOUNT_AUTH";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String REPORT_PLAY_STATE = "REPORT_PLAY_STATE";

    @TvFunctionConfigAnno("")
    public static final String THIRD_APP_PACKAGE = "THIRD_APP_PACKAGE";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String SEND_PLAY_WILL_END_BROADCAST = "SEND_PLAY_WILL_END_BROADCAST";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String SET_ERRORVIEW_BACKGROUND = "SET_ERRORVIEW_BACKGROUND";

    /**
     * The only true/false switch here whose default is "true".
     */
    @TvFunctionConfigAnno(value = "true",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String SYN_LOGIN_INFO = "SYN_LOGIN_INFO";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String TRANSMIT_PT = "TRANSMIT_PT";

    @TvFunctionConfigAnno("")
    public static final String USE_OUT_PAY_SDK = "USE_OUT_PAY_SDK";

    @TvFunctionConfigAnno("")
    public static final String NETWORK_SETTING_CONFIG = "NETWORK_SETTING_CONFIG";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String REGISTER_LOCALE_CHANGE_ACTION = "REGISTER_LOCALE_CHANGE_ACTION";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String DISAPPEAR_BUFFER_ICON = "DISAPPEAR_BUFFER_ICON";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String SEEK_FROM_START = "SEEK_FROM_START";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String DROP_PAUSE_WHEN_BUFFERING = "DROP_PAUSE_WHEN_BUFFERING";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String REGISTER_CONNECTIVITY_ACTION_ON_PLAY =
            "REGISTER_CONNECTIVITY_ACTION_ON_PLAY";

    @TvFunctionConfigAnno(value = "false",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String LOAD_VOD_FINISH_THRESHOLD_CONFIG =
            "LOAD_VOD_FINISH_THRESHOLD_CONFIG";

    /**
     * The key keeps the spelling "VOLOME_ADJUST".
     */
    @TvFunctionConfigAnno(value = "0",valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String VOLOME_ADJUST = "VOLOME_ADJUST";

    /**
     * Default "82" names no checker here, so whatever default the annotation declares applies.
     */
    @TvFunctionConfigAnno("82")
    public static final String KEYCODE_MENU = "KEYCODE_MENU";

    /**
     * The key is the lowercase "is_need_transfer_vip", and the default is empty.
     */
    @TvFunctionConfigAnno("")
    public static final String IS_NEED_TRANSFER_VIP = "is_need_transfer_vip";

}
