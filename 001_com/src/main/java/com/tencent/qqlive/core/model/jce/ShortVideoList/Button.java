/*
 * Describes one button as an int valid and an optional nested ItemInfo, and encodes them as Jce
 * tags 0 and 1. Getters and setters expose the two public fields; equals compares both through
 * JceUtil, clone makes a shallow copy via Object.clone, and display and displaySimple write the
 * fields into a StringBuilder through JceDisplayer. The static cache_button_info instance is
 * shared and used only as the decode template for tag 1.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlive.core.model.jce.TvVideoComm.ItemInfo;

// Button定义
public final class Button extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 0L;
    // 按钮的展示形式
    public int valid = 0;
    // 按钮的详细内容
    @Nullable
    public ItemInfo button_info = null;

    /**
     * Returns the short type name; fullClassName adds the package path.
     */
    public String className()
    {
        return "ShortVideoList.Button";
    }

    public Button()
    {
    }
    public Button(
            int valid,
            ItemInfo button_info)
    {
        this.valid = valid;
        this.button_info = button_info;
    }

    public int getValid()
    {
        return valid;
    }
    public void setValid(int valid)
    {
        this.valid = valid;
    }

    public ItemInfo getButton_info()
    {
        return button_info;
    }
    public void setButton_info(ItemInfo button_info)
    {
        this.button_info = button_info;
    }

    public boolean equals(Object o) {
        if (o == null)
        {
            return false;
        }
        else
        {
            Button t = (Button) o;
            return (
                    JceUtil.equals(valid,t.valid)
                    && JceUtil.equals(button_info,t.button_info)
            );
        }
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * super.clone copies field references only, so the copy shares the same ItemInfo instance with
     * the original.
     */
    public Object clone() {
        Object o = null;
        try
        {
            o = super.clone();

        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    /**
     * valid is always written at tag 0; button_info goes to tag 1 only when non-null, which
     * matches readFrom treating tag 1 as optional.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(valid, 0);
        if (null != button_info) {
            _os.write(button_info, 1);
        }
    }

    static ItemInfo cache_button_info = new ItemInfo();


    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.ShortVideoList.Button";
    }




    public void readFrom(JceInputStream _is) {
        // Passing the current valid as the default argument selects the int read; tag 0 is
        // required.
        this.valid = _is.read(this.valid, 0, true);
        // When tag 1 is absent button_info may come back null, matching its @Nullable mark.
        this.button_info = (ItemInfo) _is.read(cache_button_info, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(valid, "valid");
        _ds.display(button_info, "button_info");
    }
    public void displaySimple(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The boolean is true for each field except the last one.
        _ds.displaySimple(this.valid, true);
        _ds.displaySimple(this.button_info, false);
    }
}
