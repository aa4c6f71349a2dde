package layout.items;

import app.model2.MediaInfo;

/**
 * 事件监听者
 */
public interface ItemEventListener {

    /**
     * 当某个位置绑定数据时回调
     */
    void bindItem(int pos, MediaInfo mediaInfo);

    /**
     * 上报
     * @param row 行
     * @param col 列
     * @param authorId 用户id
     */
    void report(int row, int col, int pageNum, String authorId);
}
