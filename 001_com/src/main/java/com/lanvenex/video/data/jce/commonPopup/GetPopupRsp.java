/*
 * Response to a popup request: a result header and the popup payload, plus optional config, a
 * warm-up list, a type number, an ad string and a notification. readFrom treats tags 0 and 1 as
 * required and the rest as optional. writeTo mirrors this by writing result and data with no null
 * check while guarding the other object fields. The payload's PopupData can itself carry a
 * PageData, so one response can embed a full page description.
 */
package com.lanvenex.video.data.jce.commonPopup;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
                                    * 获取弹窗的返回包
                                    */
public final class GetPopupRsp extends JceStruct {
    private static final long serialVersionUID = 0L;

    public GetPopupRsp() {
    }


    public OttHead result = null;
    public PopupData data = null;

    public PopupConfig popup_config = null;
    public PopupWarmUp popup_warm_up = null;
    public int popup_type = 0;
    public String ad_popup = "";
    public Notification notification = null;


    public void readFrom(JceInputStream _is) {
        // The true flag makes tags 0 and 1 mandatory in the incoming stream.
        result = (OttHead) _is.read(cache_result, 0, true);
        data = (PopupData) _is.read(cache_data, 1, true);
        popup_config = (PopupConfig) _is.read(cache_popup_config, 2, false);
        popup_warm_up = (PopupWarmUp) _is.read(cache_popup_warm_up, 3, false);
        popup_type = _is.read(popup_type, 4, false);
        ad_popup = _is.readString(5, false);
        notification = (Notification) _is.read(cache_notification, 6, false);

    }

    /**
     * result and data have no null guard here, so callers must set both before serialising;
     * popup_type is always written and defaults to 0.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(result, 0);
        _os.write(data, 1);
        if (null != popup_config) {
            _os.write(popup_config, 2);
        }
        if (null != popup_warm_up) {
            _os.write(popup_warm_up, 3);
        }
        _os.write(popup_type, 4);
        if (null != ad_popup) {
            _os.write(ad_popup, 5);
        }
        if (null != notification) {
            _os.write(notification, 6);
        }

    }

    public GetPopupRsp(OttHead result, PopupData data, PopupConfig popup_config, PopupWarmUp popup_warm_up, int popup_type, String ad_popup, Notification notification) {
        this.result = result;
        this.data = data;
        this.popup_config = popup_config;
        this.popup_warm_up = popup_warm_up;
        this.popup_type = popup_type;
        this.ad_popup = ad_popup;
        this.notification = notification;
    }
    /**
     * Static templates used only to tell the stream which struct type each tag holds.
     */
    static OttHead cache_result = new OttHead();
    static PopupData cache_data = new PopupData();
    static PopupConfig cache_popup_config = new PopupConfig();
    static PopupWarmUp cache_popup_warm_up = new PopupWarmUp();
    static int cache_popup_type;
    static Notification cache_notification = new Notification();

}
