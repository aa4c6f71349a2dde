/*
 * Holds one search-history entry (a subtype, a title and a key count), encoded as Jce tags 0 to 2,
 * all optional on read.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 历史搜索改版数据类型
 */
public final class SearchHistoryViewInfo extends JceStruct {

    static int cache_subType;

    private static final long serialVersionUID = 0L;

    /**
     * 类型，1-实时热词，2-历史记录
     */
    public int subType = 0;

    /**
     * 标题
     */
    public String title = "";

    /**
     * 出现key的次数
     */
    public int keyCount = 0;

    public SearchHistoryViewInfo() {

    }

    /**
     * The current subType and keyCount are passed in as defaults. When tag 0 or 2 is absent, the
     * field keeps its prior value, which is 0 on a fresh instance.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        subType = _is.read(subType, 0, false);
        title = _is.readString(1, false);
        keyCount = _is.read(keyCount, 2, false);

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(subType, 0);
        if (null != title) {
            _os.write(title, 1);
        }
        _os.write(keyCount, 2);

    }

    public SearchHistoryViewInfo(int subType, String title, int keyCount) {
        this.subType = subType;
        this.title = title;
        this.keyCount = keyCount;

    }
}
