/*
 * Carries the data for a time-limited free movie screen: the current free item and its tips, a
 * list of buttons, the next item with its title, past items with their title, and a version
 * string. writeTo and readFrom tie each field to a fixed numeric tag, so both methods must keep
 * the same tags as every peer that encodes or decodes this structure. Each setter stores its value
 * and then raises a property-change notification with its own id. update merges another instance
 * through those setters so that observers hear only about fields that really changed. The static
 * cache objects give readFrom the types to build for nested and list fields.
 */
package com.lanvenex.video.data.jce.timeRestrictedFreeMovie;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.observable.ObservableJceStruct;

import java.util.ArrayList;

public final class TRFMovieInfo extends ObservableJceStruct
        implements Cloneable {
    // 当前限免影片
    public ItemInfo currentFreeMovie = null;

    // 今日限免信息
    public FreeTipsInfo freeTipsInfo = null;

    // 按钮
    public ArrayList<ButtonInfo> buttons = null;

    // 明日预告标题
    public String nextTitle = "";

    // 明日限免影片
    public ItemInfo nextFreeMovie = null;

    // 历史限免标题
    public String historyTitle = "";

    // 历史限免影片
    public ArrayList<ItemInfo> historyFreeMovies = null;

    public String version = "";

    /**
     * Shared template instances passed to the input stream so that it knows which struct or list
     * type to decode for each tag; they are built once in the static block at the end of the
     * class.
     */
    static ItemInfo cacheCurrentFreeMovie;
    static FreeTipsInfo cacheFreeTipsInfo;
    static ArrayList<ButtonInfo> cacheButtons;
    static ItemInfo cacheNextFreeMovie;
    static ArrayList<ItemInfo> cacheHistoryFreeMovies;

    @Override
    public boolean equals(Object o) {
        // A null argument never equals an instance.
        if (o == null) {
            return false;
        }
        com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TRFMovieInfo other = (com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TRFMovieInfo) o;
        // Every field takes part, including version, so two payloads that differ only in version
        // are not equal.
        return
                com.qq.taf.jce.JceUtil.equals(this.currentFreeMovie, other.currentFreeMovie)

                && com.qq.taf.jce.JceUtil.equals(this.freeTipsInfo, other.freeTipsInfo)

                && com.qq.taf.jce.JceUtil.equals(this.buttons, other.buttons)

                && com.qq.taf.jce.JceUtil.equals(this.nextTitle, other.nextTitle)

                && com.qq.taf.jce.JceUtil.equals(this.nextFreeMovie, other.nextFreeMovie)

                && com.qq.taf.jce.JceUtil.equals(this.historyTitle, other.historyTitle)

                && com.qq.taf.jce.JceUtil.equals(this.historyFreeMovies, other.historyFreeMovies)

                && com.qq.taf.jce.JceUtil.equals(this.version, other.version)
                ;
    }

    public TRFMovieInfo() {

    }

    /**
     * Stores the given references directly, so the lists stay shared with the caller.
     */
    public TRFMovieInfo(ItemInfo currentFreeMovie, FreeTipsInfo freeTipsInfo, ArrayList<ButtonInfo> buttons, String nextTitle, ItemInfo nextFreeMovie, String historyTitle, ArrayList<ItemInfo> historyFreeMovies, String version) {
        this.currentFreeMovie = currentFreeMovie;
        this.freeTipsInfo = freeTipsInfo;
        this.buttons = buttons;
        this.nextTitle = nextTitle;
        this.nextFreeMovie = nextFreeMovie;
        this.historyTitle = historyTitle;
        this.historyFreeMovies = historyFreeMovies;
        this.version = version;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        // Tags 0, 1 and 4 are written unconditionally and match the required reads in readFrom;
        // the gap between the tags is part of the wire layout and must not be renumbered.
        _os.write(currentFreeMovie, 0);
        _os.write(freeTipsInfo, 1);
        _os.write(buttons, 4);
        // Each optional field from here on is written only when it is non-null, so a null field is
        // left out of the output instead of being encoded.
        if (null != this.nextTitle) {
            _os.write(nextTitle, 100);
        }
        if (null != this.nextFreeMovie) {
            _os.write(nextFreeMovie, 101);
        }
        if (null != this.historyTitle) {
            _os.write(historyTitle, 150);
        }
        if (null != this.historyFreeMovies) {
            _os.write(historyFreeMovies, 151);
        }
        if (null != this.version) {
            _os.write(version, 200);
        }
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream _is) {
        // The true flag marks tags 0, 1 and 4 as required, in line with writeTo; tags 100 and
        // above are read as optional.
        this.currentFreeMovie = (ItemInfo) _is.read(cacheCurrentFreeMovie, 0, true);
        this.freeTipsInfo = (FreeTipsInfo) _is.read(cacheFreeTipsInfo, 1, true);
        // The unchecked cast relies on the reader building an ArrayList shaped like cacheButtons.
        this.buttons = (ArrayList<ButtonInfo>) _is.read(cacheButtons, 4, true);
        this.nextTitle = _is.readString(100, false);
        this.nextFreeMovie = (ItemInfo) _is.read(cacheNextFreeMovie, 101, false);
        this.historyTitle = _is.readString(150, false);
        this.historyFreeMovies = (ArrayList<ItemInfo>) _is.read(cacheHistoryFreeMovies, 151, false);
        this.version = _is.readString(200, false);
    }

    /**
     * Short name without the package, next to the longer form returned by fullClassName.
     */
    public String className() {
        return "TimeRestrictedFreeMovie.TRFMovieInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TimeRestrictedFreeMovie.TRFMovieInfo";
    }

    public ItemInfo getCurrentFreeMovie() {
        return this.currentFreeMovie;
    }

    public FreeTipsInfo getFreeTipsInfo() {
        return this.freeTipsInfo;
    }

    public ArrayList<ButtonInfo> getButtons() {
        return this.buttons;
    }

    public String getNextTitle() {
        return this.nextTitle;
    }

    public ItemInfo getNextFreeMovie() {
        return this.nextFreeMovie;
    }

    public String getHistoryTitle() {
        return this.historyTitle;
    }

    public ArrayList<ItemInfo> getHistoryFreeMovies() {
        return this.historyFreeMovies;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Each setter notifies with a fixed numeric id; observers match on that id, so changing it
     * silences their updates.
     */
    public void setCurrentFreeMovie(ItemInfo currentFreeMovie) {
        this.currentFreeMovie = currentFreeMovie;
        notifyPropertyChanged(19);
    }

    public void setFreeTipsInfo(FreeTipsInfo freeTipsInfo) {
        this.freeTipsInfo = freeTipsInfo;
        notifyPropertyChanged(39);
    }

    public void setButtons(ArrayList<ButtonInfo> buttons) {
        this.buttons = buttons;
        notifyPropertyChanged(8);
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
        notifyPropertyChanged(74);
    }

    public void setNextFreeMovie(ItemInfo nextFreeMovie) {
        this.nextFreeMovie = nextFreeMovie;
        notifyPropertyChanged(73);
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
        notifyPropertyChanged(45);
    }

    public void setHistoryFreeMovies(ArrayList<ItemInfo> historyFreeMovies) {
        this.historyFreeMovies = historyFreeMovies;
        notifyPropertyChanged(44);
    }

    public void setVersion(String version) {
        this.version = version;
        notifyPropertyChanged(101);
    }

    /**
     * A null argument does nothing. Each field is compared with JceUtil.equals, and its setter is
     * called only on a mismatch. For example, if only nextTitle differs, a single notification
     * fires, for id 74. Nested items and lists are replaced by reference, not merged field by
     * field.
     */
    public void update(TRFMovieInfo other) {
        if (other == null) {
            return;
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.currentFreeMovie, this.currentFreeMovie)) {
            setCurrentFreeMovie(other.currentFreeMovie);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.freeTipsInfo, this.freeTipsInfo)) {
            setFreeTipsInfo(other.freeTipsInfo);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.buttons, this.buttons)) {
            setButtons(other.buttons);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.nextTitle, this.nextTitle)) {
            setNextTitle(other.nextTitle);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.nextFreeMovie, this.nextFreeMovie)) {
            setNextFreeMovie(other.nextFreeMovie);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.historyTitle, this.historyTitle)) {
            setHistoryTitle(other.historyTitle);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.historyFreeMovies, this.historyFreeMovies)) {
            setHistoryFreeMovies(other.historyFreeMovies);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.version, this.version)) {
            setVersion(other.version);
        }
    }

    static {
        // Each list template holds one element whose type the reader uses for the list's entries.
        cacheCurrentFreeMovie = new ItemInfo();
        cacheFreeTipsInfo = new FreeTipsInfo();
        cacheButtons = new ArrayList<ButtonInfo>();
        ButtonInfo buttonInfo = new ButtonInfo();
        cacheButtons.add(buttonInfo);

        cacheNextFreeMovie = new ItemInfo();

        cacheHistoryFreeMovies = new ArrayList<ItemInfo>();
        ItemInfo itemInfo = new ItemInfo();
        cacheHistoryFreeMovies.add(itemInfo);
    }


}
