/*
 * Describes a menu as a JCE struct: an id, a list of MenuItem entries, a style id and a default
 * index, on tags 1 to 4. readFrom decodes the list through the one-element cache_vecMenu template.
 * ListInfo nests this struct at its tag 2.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class MenuInfo extends JceStruct
        implements Cloneable {

    public int iMenuId = 0;
    public ArrayList<MenuItem> vecMenu = null;
    public String strCssId = "";
    /**
     * Not checked against vecMenu's size here, so code that indexes the list with it has to bound
     * it, including when vecMenu is null.
     */
    public int iDefaultMenuIdx = 0;

    public MenuInfo() {
    }

    public MenuInfo(int iMenuId, ArrayList<MenuItem> vecMenu, String strCssId, int iDefaultMenuIdx) {
        this.iMenuId = iMenuId;
        this.vecMenu = vecMenu;
        this.strCssId = strCssId;
        this.iDefaultMenuIdx = iDefaultMenuIdx;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) return false;
        MenuInfo that = (MenuInfo) o;
        // Returns false for null; otherwise casts and compares the four fields through
        // JceUtil.equals.
        return (JceUtil.equals(this.iMenuId, that.iMenuId))
                && (JceUtil.equals(this.vecMenu, that.vecMenu))
                && (JceUtil.equals(this.strCssId, that.strCssId))
                && (JceUtil.equals(this.iDefaultMenuIdx, that.iDefaultMenuIdx));
    }

    public void setIMenuId(int iMenuId) {
        this.iMenuId = iMenuId;
    }

    public int getIMenuId() {
        return iMenuId;
    }

    public void setVecMenu(ArrayList<MenuItem> vecMenu) {
        this.vecMenu = vecMenu;
    }

    public ArrayList<MenuItem> getVecMenu() {
        return vecMenu;
    }

    public void setStrCssId(String strCssId) {
        this.strCssId = strCssId;
    }

    public String getStrCssId() {
        return strCssId;
    }

    public void setIDefaultMenuIdx(int iDefaultMenuIdx) {
        this.iDefaultMenuIdx = iDefaultMenuIdx;
    }

    public int getIDefaultMenuIdx() {
        return iDefaultMenuIdx;
    }

    /**
     * The two ints are always written, and the list and string only when non-null; numbering
     * starts at tag 1, with no tag 0.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iMenuId, 1);
        if (vecMenu != null) {
            _os.write(vecMenu, 2);
        }
        if (strCssId != null) {
            _os.write(strCssId, 3);
        }
        _os.write(iDefaultMenuIdx, 4);
    }

    /**
     * All four tags are optional; the ints fall back to their current values when absent.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.iMenuId = _is.read(iMenuId, 1, false);
        this.vecMenu = (ArrayList<MenuItem>) _is.read(cache_vecMenu, 2, false);
        this.strCssId = _is.readString(3, false);
        this.iDefaultMenuIdx = _is.read(iDefaultMenuIdx, 4, false);
    }

    public String className() {
        return "TvChannelList.MenuInfo";
    }

    public String fullClassName() {
        return className();
    }

    /**
     * One default MenuItem gives the reader the element type for the list at tag 2.
     */
    static ArrayList<MenuItem> cache_vecMenu = new ArrayList<MenuItem>();
    static {
        MenuItem item = new MenuItem();
        cache_vecMenu.add(item);
    }
}
