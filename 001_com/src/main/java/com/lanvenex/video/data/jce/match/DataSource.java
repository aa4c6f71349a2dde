/*
 * Pairs a text string with an icon string at JCE tags 0 and 1; both are optional on read and
 * written only when non-null.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DataSource extends JceStruct
{
    private static final long serialVersionUID = 0L;

    public String text = "";
    public String icon = "";

    public DataSource()
    {
    }

    public DataSource(String text, String icon)
    {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.text = _is.readString(0, false);
        this.icon = _is.readString(1, false);
    }

    /**
     * When both fields are null, nothing is written, leaving an empty struct body.
     */
    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (this.text != null)
        {
            _os.write(this.text, 0);
        }
        if (this.icon != null)
        {
            _os.write(this.icon, 1);
        }
    }

}
