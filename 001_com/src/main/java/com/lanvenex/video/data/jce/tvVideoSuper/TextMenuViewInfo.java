/*
 * Holds a text menu entry's label, url and subtype, and encodes them as tags 0 to 2 in a tagged
 * binary stream.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 文字菜单
 */
public final class TextMenuViewInfo extends JceStruct {

    static int cache_subType;
    private static final long serialVersionUID = 0;

    /*
        "文字菜单外显名称"
     */
    public String menuText = "";
    /*
        "数据为死值，跳转播放页面地址,跳转到专题二级页地址，跳转到CollectionIdListRender模块地址"
     */
    public String url = "";
    /*
        "菜单子类型，-1不做子类型区分，０表示搜索子类型，１表示收藏夹子类型"
     */
    public int subType = 0;

    public TextMenuViewInfo() {

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // menuText has no null check here, and readFrom treats tag 0 as required, so every encoded
        // entry must carry it.
        _os.write(menuText, 0);
        if (null != url) {
            _os.write(url, 1);
        }
        _os.write(subType, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.menuText =  _is.readString(0, true);
        this.url =  _is.readString(1, false);
        // When tag 2 is absent, subType stays at its current value. For a fresh instance that is
        // 0, which the field comment maps to the search subtype rather than the -1 no-subtype
        // value.
        this.subType =  _is.read(subType, 2, false);
    }

    public TextMenuViewInfo(String menuText, String url, int subType) {
        this.menuText = menuText;
        this.url = url;
        this.subType = subType;
    }
}
