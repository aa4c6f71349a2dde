/*
 * Holds the data part of a search response: the result list, a menu, two session strings and a
 * banner list, encoded under Jce tags 0 to 4. readFrom depends on the static templates declared at
 * the top and the banner template filled in the static block at the bottom; both run during class
 * initialisation, before any instance method, so their textual position does not matter.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SearchRspData extends JceStruct {
    /**
     * Shared templates that only tell readFrom which struct type to decode for tags 0 and 1.
     */
    static ListData cache_search_data = new ListData();
    static MenuInfo cache_menu = new MenuInfo();
    static ArrayList<BannerInfo> cache_banner_list;
    public ListData search_data = null;
    public MenuInfo menu = null;
    public String session_id = "";
    public String session_data = "";
    public ArrayList<BannerInfo> banner_list = null;

    public SearchRspData() {
    }

    public SearchRspData(ListData search_data, MenuInfo menu, String session_id, String session_data, ArrayList<BannerInfo> banner_list) {
        this.search_data = search_data;
        this.menu = menu;
        this.session_id = session_id;
        this.session_data = session_data;
        this.banner_list = banner_list;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // search_data goes out with no null check and is read back as required; the other four
        // tags are skipped when null and read as optional.
        jceOutputStream.write(this.search_data, 0);
        MenuInfo menuInfo = this.menu;
        if (menuInfo != null) {
            jceOutputStream.write(menuInfo, 1);
        }
        String sessionId = this.session_id;
        if (sessionId != null) {
            jceOutputStream.write(sessionId, 2);
        }
        String sessionData = this.session_data;
        if (sessionData != null) {
            jceOutputStream.write(sessionData, 3);
        }
        ArrayList<BannerInfo> bannerList = this.banner_list;
        if (bannerList != null) {
            jceOutputStream.write(bannerList, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The casts narrow the general struct result of the template reads back to the field
        // types.
        this.search_data = (ListData) jceInputStream.read(cache_search_data, 0, true);
        this.menu = (MenuInfo) jceInputStream.read(cache_menu, 1, false);
        this.session_id = jceInputStream.readString(2, false);
        this.session_data = jceInputStream.readString(3, false);
        // The banner template is the one-element list built in the static block; only its element
        // type matters to the read.
        this.banner_list = (ArrayList) jceInputStream.read(cache_banner_list, 4, false);
    }

    static {
        ArrayList<BannerInfo> bannerCache = new ArrayList<>();
        cache_banner_list = bannerCache;
        bannerCache.add(new BannerInfo());
    }
}
