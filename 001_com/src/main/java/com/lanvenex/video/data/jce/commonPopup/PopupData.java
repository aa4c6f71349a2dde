/*
 * Describes one popup: its id and show type, two scene strings, a jump action, a priority and
 * optional page data. popupId and showType are required tags 0 and 1 on read and always written.
 * The scene strings and the action are written only when non-null, priority always, and page_data
 * only when set. Tags 6 to 9 are unused, which leaves page_data at tag 10.
 */
package com.lanvenex.video.data.jce.commonPopup;

import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
                                    * 用于传递页面显示所需数据
                                    */
public final class PopupData extends JceStruct {
    private static final long serialVersionUID = 0L;

    public PopupData() {
    }


    /**
     * 弹窗业务id，参考: PopupType
     */
    public int popupId = 0;
    /**
     * 展示类型，参考: ShowType
     */
    public int showType = 0;
    /**
     * 业务自定义参数
     */
    public String sceneId = "";
    /**
     * Secondary scene parameter under tag 3, which like sceneId may be absent from the stream.
     */
    public String subSceneId = "";
    /**
     * 点击弹窗跳转页面参数
     */
    public Action stAction = null;
    /**
     * 优先级
     */
    public int priority = 0;
    /**
     * 页面显示所需数据
     */
    public PageData page_data = null;


    public void readFrom(JceInputStream _is) {
        popupId = _is.read(popupId, 0, true);
        showType = _is.read(showType, 1, true);
        sceneId = _is.readString(2, false);
        subSceneId = _is.readString(3, false);
        stAction = (Action) _is.read(cache_stAction, 4, false);
        // Priority keeps its current value, 0 by default, when tag 5 is missing.
        priority = _is.read(priority, 5, false);
        page_data = (PageData) _is.read(cache_page_data, 10, false);

    }

    public void writeTo(JceOutputStream _os) {
        _os.write(popupId, 0);
        _os.write(showType, 1);
        if (null != sceneId) {
            _os.write(sceneId, 2);
        }
        if (null != subSceneId) {
            _os.write(subSceneId, 3);
        }
        if (null != stAction) {
            _os.write(stAction, 4);
        }
        _os.write(priority, 5);
        if (null != page_data) {
            _os.write(page_data, 10);
        }

    }

    public PopupData(int popupId, int showType, String sceneId, String subSceneId, Action stAction, int priority, PageData page_data) {
        this.popupId = popupId;
        this.showType = showType;
        this.sceneId = sceneId;
        this.subSceneId = subSceneId;
        this.stAction = stAction;
        this.priority = priority;
        this.page_data = page_data;
    }
    static int cache_showType;
    static Action cache_stAction = new Action();
    /**
     * Creating this template loads PageData, whose own static fields build the nested page
     * templates.
     */
    static PageData cache_page_data = new PageData();

}
