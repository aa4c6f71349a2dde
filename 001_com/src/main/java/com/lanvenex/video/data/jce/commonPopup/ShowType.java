/*
 * Fixed set of eight popup display types. Each is created once in the static block with a name and
 * a code and stored in a private array.
 */
package com.lanvenex.video.data.jce.commonPopup;

import java.io.Serializable;

/**
                                    * 弹窗展示类型
                                    */
public final class ShowType implements Serializable {
    /**
    * 启动
    */
    public final static ShowType startUp;
    /**
    * 详情
     */
    public final static ShowType detail;
    /**
    * 频道
     */
    public final static ShowType channel;
    /**
    * 搜索
     */
    public final static ShowType search;
    /**
    * 播放器
     */
    public final static ShowType player;
    /**
    * 所有
     */
    public final static ShowType all;
    /**
    * 首页
     */
    public final static ShowType home;
    /**
    * 焦点
     */
    public final static ShowType focus;


    public String toString() {
        return name;
    }

    /**
     * Must stay declared above the static block, because static initialisers run in source order
     * and the constructor writes into this array.
     */
    private static ShowType[]instancesByCode = new ShowType[8];

    private ShowType(int index, int code, String name) {
        this.name = name;
        this.code = code;
        instancesByCode[index] = this;
    }

    /**
     * The field initialiser runs before the constructor body, which then replaces this empty
     * string with the given name.
     */
    private String name = new String();
    private int code;

    static {
        // For every instance the index equals the code, so slot n holds code n; focus is built
        // second, at slot 1, though it is declared last.
        startUp = new ShowType( 0, 0, "SHOW_TYPE_START_UP" );
        focus = new ShowType( 1, 1, "SHOW_TYPE_FOCUS" );
        detail = new ShowType( 2, 2, "SHOW_TYPE_DETAIL" );
        channel = new ShowType( 3, 3, "SHOW_TYPE_CHANNEL" );
        search = new ShowType( 4, 4, "SHOW_TYPE_SEARCH" );
        player = new ShowType( 5, 5, "SHOW_TYPE_PLAYER" );
        all = new ShowType( 6, 6, "SHOW_TYPE_ALL" );
        home = new ShowType( 7, 7, "SHOW_TYPE_HOME" );
    }
}
