/*
 * Holds a background picture and a tip text and converts both to the JCE stream under tags 0 and
 * 1, or to JSON through AccountInfoJson. Both tags are optional on read and are skipped on write
 * when null, and equals compares the two strings with JceUtil.equals.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class ButtonTips extends JceStruct
    implements Cloneable
{

    public ButtonTips()
    {
        background_pic = "";
        tip_text = "";
    }

    /**
     * Null yields false; otherwise both strings must match.
     */
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if(obj == null)
            flag = false;
        else
        {
            ButtonTips buttontips = (ButtonTips)obj;
            if(!JceUtil.equals(background_pic, buttontips.background_pic) || !JceUtil.equals(tip_text, buttontips.tip_text))
                return false;
        }
        return flag;
    }

    public String getBackground_pic()
    {
        return background_pic;
    }

    public String getTip_text()
    {
        return tip_text;
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        background_pic = jceinputstream.readString(0, false);
        tip_text = jceinputstream.readString(1, false);
    }

    /**
     * Parses into a temporary ButtonTips and copies its two field references into this object, so
     * callers keep the same instance; a JSONException from parsing is thrown before either field
     * changes.
     */
    public void readFromJsonString(String json)
        throws JSONException
    {
        ButtonTips buttontips = AccountInfoJson.fromJson(json, ButtonTips.class);
        background_pic = buttontips.background_pic;
        tip_text = buttontips.tip_text;
    }

    public void setBackground_pic(String value)
    {
        background_pic = value;
    }

    public void setTip_text(String value)
    {
        tip_text = value;
    }

    /**
     * Null strings are left out so their tags are absent, which the optional reads in readFrom
     * accept.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(background_pic != null)
            jceoutputstream.write(background_pic, 0);
        if(tip_text != null)
            jceoutputstream.write(tip_text, 1);
    }

    public String writeToJsonString()
        throws JSONException
    {
        return AccountInfoJson.toJson(this);
    }

    public ButtonTips(String backgroundPic, String tipText)
    {
        background_pic = "";
        tip_text = "";
        background_pic = backgroundPic;
        tip_text = tipText;
    }

    public String className()
    {
        return "VipPannelInfo.ButtonTips";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.VipPannelInfo.ButtonTips";
    }

    public String background_pic;
    public String tip_text;
}
