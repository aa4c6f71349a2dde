/*
 * Carries a button's label, a URL string and an integer type as a JCE struct at tags 1 to 3.
 * readFrom and writeTo use the same tags in the same order, so a written object decodes back to
 * the same values.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Button extends JceStruct
{
    private static final long serialVersionUID = 0L;

    public String strButtonName = "";
    public String strUrl = "";
    public int iType = 0;

    public Button()
    {
    }

    public Button(String strButtonName, String strUrl, int iType)
    {
        this.strButtonName = strButtonName;
        this.strUrl = strUrl;
        this.iType = iType;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.strButtonName = _is.readString(1, false);
        this.strUrl = _is.readString(2, false);
        // When tag 3 is absent, the read returns the value passed in, so iType keeps its current
        // value, which is 0 on a fresh object.
        this.iType = _is.read(this.iType, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (this.strButtonName != null)
        {
            _os.write(this.strButtonName, 1);
        }
        if (this.strUrl != null)
        {
            _os.write(this.strUrl, 2);
        }
        _os.write(this.iType, 3);
    }

}
