/*
 * Holds one menu entry's display data (a subtype number, three logo strings and a text) and
 * converts it to and from the tagged JCE wire form. readFrom and writeTo use the same tag numbers,
 * 0 through 4, in the same order, so an object written by one can be read back by the other. The
 * getters and setters only expose the fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class LogoTextMenuViewInfo
        extends JceStruct
{
    static int cache_subType;
    private static final long serialVersionUID = 0L;
    public String defaultLogo = "";
    public String focusLogo = "";
    public String selectedLogo = "";
    public int subType = 0;
    public String text = "";
    
    public LogoTextMenuViewInfo() {}
    
    /**
     * Sets four of the five fields. selectedLogo keeps its empty-string default and has to be set
     * separately through setSelectedLogo.
     */
    public LogoTextMenuViewInfo(int subType, String defaultLogo, String focusLogo, String text)
    {
        this.subType = subType;
        this.defaultLogo = defaultLogo;
        this.focusLogo = focusLogo;
        this.text = text;
    }
    
    public String getDefaultLogo()
    {
        return defaultLogo;
    }
    
    public String getFocusLogo()
    {
        return focusLogo;
    }
    
    public String getSelectedLogo()
    {
        return selectedLogo;
    }
    
    public int getSubType()
    {
        return subType;
    }
    
    public String getText()
    {
        return text;
    }
    
    /**
     * Tags are read in ascending order, matching writeTo, and every field is optional here. For
     * subType the current value is passed as the default, so on a fresh object a stream lacking
     * tag 0 leaves it at 0.
     */
    public void readFrom(JceInputStream stream)
    {
        subType = stream.read(subType, 0, false);
        defaultLogo = stream.readString(1, false);
        focusLogo = stream.readString(2, false);
        selectedLogo = stream.readString(3, false);
        text = stream.readString(4, false);
    }
    
    public void setDefaultLogo(String defaultLogo)
    {
        this.defaultLogo = defaultLogo;
    }
    
    public void setFocusLogo(String focusLogo)
    {
        this.focusLogo = focusLogo;
    }
    
    /**
     * This setter writes subType, the value sent under tag 0.
     */
    public void setLogoTextType(int subType)
    {
        this.subType = subType;
    }
    
    public void setSelectedLogo(String selectedLogo)
    {
        this.selectedLogo = selectedLogo;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    /**
     * subType is always written. Each string is written only when it is non-null, so a null field
     * is simply absent from the output.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(subType, 0);
        if (defaultLogo != null) {
            stream.write(defaultLogo, 1);
        }
        if (focusLogo != null) {
            stream.write(focusLogo, 2);
        }
        if (selectedLogo != null) {
            stream.write(selectedLogo, 3);
        }
        if (text != null) {
            stream.write(text, 4);
        }
    }
}
