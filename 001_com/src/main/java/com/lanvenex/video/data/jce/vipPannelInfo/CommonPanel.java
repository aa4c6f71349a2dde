/*
 * Describes a panel with a title, a background picture, a nested HeadInfo, login and pay buttons
 * and a list of further buttons. It converts them to the JCE stream under tags 0 to 5 or to JSON
 * through AccountInfoJson. Reads decode the nested structs and the list with static template
 * objects built once in the static block, writes omit each null field, and equals compares all six
 * fields with JceUtil.equals.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class CommonPanel extends JceStruct
    implements Cloneable
{

    /**
     * Strings start empty while the head, both buttons and the list start null, so a default panel
     * writes only tags 0 and 1.
     */
    public CommonPanel()
    {
        title = "";
        background_pic = "";
        headInfo = null;
        loginButton = null;
        payButton = null;
        commonButtons = null;
    }

    /**
     * Null gives false; otherwise the first mismatch among the six fields ends the check with
     * false.
     */
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if(obj == null)
            flag = false;
        else
        {
            CommonPanel commonpanel = (CommonPanel)obj;
            if(!JceUtil.equals(loginButton, commonpanel.loginButton) || !JceUtil.equals(headInfo, commonpanel.headInfo) || !JceUtil.equals(payButton, commonpanel.payButton) || !JceUtil.equals(title, commonpanel.title) || !JceUtil.equals(background_pic, commonpanel.background_pic) || !JceUtil.equals(commonButtons, commonpanel.commonButtons))
                return false;
        }
        return flag;
    }

    /**
     * All tags are optional, so a missing tag does not fail the read; the cache_ objects tell the
     * reader which struct or element type to build.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        title = jceinputstream.readString(0, false);
        background_pic = jceinputstream.readString(1, false);
        headInfo = (HeadInfo)jceinputstream.read(cache_headInfo, 2, false);
        loginButton = (VipPanelButton)jceinputstream.read(cache_loginButton, 3, false);
        payButton = (VipPanelButton)jceinputstream.read(cache_payButton, 4, false);
        commonButtons = (ArrayList)jceinputstream.read(cache_commonButtons, 5, false);
    }

    /**
     * Parses into a temporary panel and then takes over its six references, so the nested objects
     * and the list are shared with that temporary, not duplicated.
     */
    public void readFromJsonString(String json)
        throws JSONException
    {
        CommonPanel commonpanel = AccountInfoJson.fromJson(json, CommonPanel.class);
        title = commonpanel.title;
        background_pic = commonpanel.background_pic;
        headInfo = commonpanel.headInfo;
        loginButton = commonpanel.loginButton;
        payButton = commonpanel.payButton;
        commonButtons = commonpanel.commonButtons;
    }

    /**
     * Writes follow tag order 0 to 5.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(title != null)
            jceoutputstream.write(title, 0);
        if(background_pic != null)
            jceoutputstream.write(background_pic, 1);
        if(headInfo != null)
            jceoutputstream.write(headInfo, 2);
        if(loginButton != null)
            jceoutputstream.write(loginButton, 3);
        if(payButton != null)
            jceoutputstream.write(payButton, 4);
        if(commonButtons != null)
            jceoutputstream.write(commonButtons, 5);
    }

    public String writeToJsonString()
        throws JSONException
    {
        return AccountInfoJson.toJson(this);
    }

    static HeadInfo cache_headInfo;
    static VipPanelButton cache_loginButton;
    static VipPanelButton cache_payButton;
    static ArrayList<VipPanelButton> cache_commonButtons;
    public String title;
    public String background_pic;
    public HeadInfo headInfo;
    public VipPanelButton loginButton;
    public VipPanelButton payButton;
    public ArrayList<VipPanelButton> commonButtons;

    public CommonPanel(String titleText, String backgroundPic, HeadInfo headinfo, VipPanelButton login, VipPanelButton pay, ArrayList<VipPanelButton> buttons)
    {
        title = "";
        background_pic = "";
        headInfo = null;
        loginButton = null;
        payButton = null;
        commonButtons = null;
        title = titleText;
        background_pic = backgroundPic;
        headInfo = headinfo;
        loginButton = login;
        payButton = pay;
        commonButtons = buttons;
    }

    public String className()
    {
        return "CommonPanel";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.VipPannelInfo.CommonPanel";
    }

    /**
     * Builds the read templates; the list holds one VipPanelButton so the reader can tell the
     * element type of tag 5.
     */
    static 
    {
        cache_headInfo = new HeadInfo();
        cache_loginButton = new VipPanelButton();
        cache_payButton = new VipPanelButton();
        cache_commonButtons = new ArrayList<>();
        VipPanelButton vippanelbutton = new VipPanelButton();
        cache_commonButtons.add(vippanelbutton);
    }
}
