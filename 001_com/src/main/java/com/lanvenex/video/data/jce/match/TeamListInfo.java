/*
 * Groups a ListData payload, a MenuInfo and a title into one Jce struct at tags 0, 1 and 2.
 * readFrom passes the static prototypes to the reader, which uses their types to decode the nested
 * structs at tags 0 and 1. TeamListPageRsp carries one of these as its data.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.tvVideoComm.ListData;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TeamListInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    // Prototype instances handed to the Jce reader when decoding nested structs
    static ListData cache_list_data = new ListData();
    static MenuInfo cache_menu = new MenuInfo();
    public ListData list_data = null;
    public MenuInfo menu = null;
    public String title = "";

    public TeamListInfo() {
    }

    public TeamListInfo(ListData listData, MenuInfo menuInfo, String title) {
        this.list_data = listData;
        this.menu = menuInfo;
        this.title = title;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Both nested structs are optional, and writeTo omits whichever one is null, so code that
        // reads this struct must cope with either being absent.
        this.list_data = (ListData) jceInputStream.read(cache_list_data, 0, false);
        this.menu = (MenuInfo) jceInputStream.read(cache_menu, 1, false);
        this.title = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ListData listData = this.list_data;
        if (listData != null) {
            jceOutputStream.write(listData, 0);
        }
        MenuInfo menuInfo = this.menu;
        if (menuInfo != null) {
            jceOutputStream.write(menuInfo, 1);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 2);
        }
    }
}
