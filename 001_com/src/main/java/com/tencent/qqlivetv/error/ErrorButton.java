/*
 * Describes one error-screen button as a BtnType plus a custom id, an action url and display text.
 * Shared presets cover the fixed types with empty extras, and fromData builds buttons from
 * configuration data. The type drives which handler acts on a click, the id and url drive common
 * buttons, and commonText is shown only for BTN_COMMON.
 */
package com.tencent.qqlivetv.error;

import btnconfig.BtnDetail;

public class ErrorButton {
    /**
     * No BTN_COMMON preset exists, because a common button needs its id, url and text from data.
     */
    public static final ErrorButton UNKNOWN = ErrorButton.ofType(BtnType.BTN_UNKNOWN);
    public static final ErrorButton RETRY = ErrorButton.ofType(BtnType.BTN_RETRY);
    public static final ErrorButton APPEAL = ErrorButton.ofType(BtnType.BTN_APPEAL);
    public static final ErrorButton CANCEL = ErrorButton.ofType(BtnType.BTN_CANCEL);
    public static final ErrorButton BACK = ErrorButton.ofType(BtnType.BTN_BACK);
    public static final ErrorButton FEEDBACK = ErrorButton.ofType(BtnType.BTN_FEEDBACK);
    public static final ErrorButton NETWORK_SNIFF = ErrorButton.ofType(BtnType.BTN_NETWORK_SNIFF);
    public static final ErrorButton NETWORK_SETTING = ErrorButton.ofType(BtnType.BTN_NETWORK_SETTING);

    /**
     * 按钮动作的类型
     */
    private final BtnType type;
    /**
     * 按钮的自定义id
     */
    private String id;
    /**
     * 按钮动作的跳转地址
     */
    private String url;
    /**
     * 按钮显示的文字
     */
    private String commonText;

    ErrorButton(BtnType type, String id, String url, String commonText) {
        this.type = type;
        this.id = id;
        this.url = url;
        this.commonText = commonText;
    }

    public static ErrorButton create(BtnType type, String id, String url, String commonText) {
        return new ErrorButton(type, id, url, commonText);
    }

    /**
     * Null data gives the shared UNKNOWN preset. Otherwise the detail id picks the type through
     * fromId, and the sub type becomes the button id. For example, id "common" with sub type
     * "help" gives a BTN_COMMON button with id "help", which the default callback opens as the
     * help dialog.
     */
    public static ErrorButton fromData(BtnDetail data) {
        if (data == null) {
            return ErrorButton.UNKNOWN;
        }
        return create(BtnType.fromId(data.getId()), data.getSubType(), data.getActionUrl(), data.getName());
    }

    /**
     * The extras are empty strings rather than null, so code that reads id, url or text gets empty
     * values instead of nulls.
     */
    public static ErrorButton ofType(BtnType type) {
        return new ErrorButton(type, "", "", "");
    }

    public String getUrl() {
        return url;
    }

    public String getCommonText() {
        return commonText;
    }

    public String getId() {
        return id;
    }

    public BtnType getType() {
        return this.type;
    }
}
