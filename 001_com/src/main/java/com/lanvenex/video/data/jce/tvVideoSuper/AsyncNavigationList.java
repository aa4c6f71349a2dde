/*
 * Holds a navigation list that is encoded to and decoded from a JCE stream under tags 0 to 5. The
 * fields are the item list, a version string, a default navigation id, a function-button flag with
 * its item, and empty-state tips. readFrom and writeTo use the same tag for each field. The static
 * cache_ objects are handed to the stream only as templates for the element or struct type to
 * build.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 异步导航列表
 */
public final class AsyncNavigationList extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * Template list for decoding tag 0; its one default item tells the stream the element type,
     * which a bare empty list could not.
     */
    static ArrayList<AsyncNavigationItem> cache_navigations = new ArrayList<>();

    static {
        cache_navigations.add(new com.lanvenex.video.data.jce.tvVideoSuper.AsyncNavigationItem());
    }

    public ArrayList<AsyncNavigationItem> navigations = null;

    public String navigationListVersion = "";

    public String defaultNavigationId = "";

    public boolean hasFunctionButton = true;

    public ItemInfo fuctionButoon = null;

    public Tips emptyTips = null;

    public AsyncNavigationList() {
    
    }

    public AsyncNavigationList(ArrayList<AsyncNavigationItem> navigations, String navigationListVersion, String defaultNavigationId, boolean hasFunctionButton, ItemInfo fuctionButoon, Tips emptyTips) {
        this.navigations = navigations;
        this.navigationListVersion = navigationListVersion;
        this.defaultNavigationId = defaultNavigationId;
        this.hasFunctionButton = hasFunctionButton;
        this.fuctionButoon = fuctionButoon;
        this.emptyTips = emptyTips;
    }
    
    public void readFrom(JceInputStream _is) {
        this.navigations = (ArrayList<AsyncNavigationItem>)_is.read(cache_navigations, 0, false);
        this.navigationListVersion = _is.readString(1, false);
        this.defaultNavigationId = _is.readString(2, false);
        // Passing the current value means a missing tag 3 leaves it unchanged, so a fresh instance
        // keeps true.
        this.hasFunctionButton = _is.read(this.hasFunctionButton, 3, false);
        this.fuctionButoon = (ItemInfo) _is.read(cache_fuctionButoon, 4, false);
        this.emptyTips = (Tips) _is.read(cache_emptyTips, 5, false);
    }
    
    public void writeTo(JceOutputStream _os) {
        // Null fields are skipped, so their tags are absent from the stream; the boolean at tag 3
        // is always written.
        if (this.navigations != null) {
            _os.write(this.navigations, 0);
        }
        if (this.navigationListVersion != null) {
            _os.write(this.navigationListVersion, 1);
        }
        if (this.defaultNavigationId != null) {
            _os.write(this.defaultNavigationId, 2);
        }
        _os.write(this.hasFunctionButton, 3);
        if (this.fuctionButoon != null) {
            _os.write(this.fuctionButoon, 4);
        }
        if (this.emptyTips != null) {
            _os.write(this.emptyTips, 5);
        }
    }

    static ItemInfo cache_fuctionButoon = new ItemInfo();

    static Tips cache_emptyTips = new Tips();

}
