/*
 * Hand-written enum of page scene ids: four fixed instances, each with an int value and a display
 * name. Each instance registers itself by index in a private static array as it is constructed.
 */
package com.lanvenex.video.data.jce.tv_style;

import java.io.Serializable;

/*
 * 页面id
 */
public final class SceneID implements Serializable {

    // 全部枚举值
    private static SceneID[] values = new SceneID[4];

    // 定义所有的枚举值
    public static final SceneID NONE = new SceneID(0, 0, "SID_NONE");
    public static final SceneID HOME_PAGE = new SceneID(1, 1, "SID_HOME_PAGE");
    public static final SceneID VIP_STATUS_BAR = new SceneID(2, 2, "SID_VIP_STATUS_BAR");
    public static final SceneID COVER_DETAIL_PAGE = new SceneID(3, 3, "SID_COVER_DETAIL_PAGE");

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    // 构造函数私有
    private SceneID(int index, int value, String name) {
        this.name = name;
        this.value = value;
        // This works only because values is declared above the constants, since static fields
        // initialise in text order. A fifth constant would need the array enlarged past 4.
        SceneID.values[index] = this;
    }

    // 枚举值的名称
    private String name = new String();

    // 枚举值
    private int value;
    private static final long serialVersionUID = 0L;
}
