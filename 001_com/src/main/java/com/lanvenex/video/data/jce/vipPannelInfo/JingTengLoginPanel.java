/*
 * Holds an unLoginTitle string and two lists of VipPanelButton, buttons and vip_buttons. It
 * converts them to the JCE stream under tags 0 to 2 or to JSON through AccountInfoJson. Each list
 * has its own static template holding one VipPanelButton so that reads know the element type;
 * writes leave out null fields, and equals compares all three fields with JceUtil.equals.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class JingTengLoginPanel extends JceStruct
    implements Cloneable
{

    /**
     * Both lists start null, so a default panel writes only tag 0.
     */
    public JingTengLoginPanel()
    {
        unLoginTitle = "";
        buttons = null;
        vip_buttons = null;
    }

    /**
     * Null gives false; otherwise the title and both lists must match through JceUtil.equals.
     */
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if(obj == null)
            flag = false;
        else
        {
            JingTengLoginPanel jingtengloginpanel = (JingTengLoginPanel)obj;
            if(!JceUtil.equals(unLoginTitle, jingtengloginpanel.unLoginTitle) || !JceUtil.equals(buttons, jingtengloginpanel.buttons) || !JceUtil.equals(vip_buttons, jingtengloginpanel.vip_buttons))
                return false;
        }
        return flag;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this panel.
     */
    public ArrayList<VipPanelButton> getButtons()
    {
        return buttons;
    }

    public String getUnLoginTitle()
    {
        return unLoginTitle;
    }

    public ArrayList<VipPanelButton> getVip_buttons()
    {
        return vip_buttons;
    }

    /**
     * Every tag is optional, so a missing title or list does not fail the read.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        unLoginTitle = jceinputstream.readString(0, false);
        buttons = (ArrayList)jceinputstream.read(cache_buttons, 1, false);
        vip_buttons = (ArrayList)jceinputstream.read(cache_vip_buttons, 2, false);
    }

    /**
     * Takes over the three references from a temporary panel parsed by AccountInfoJson; a parse
     * failure throws before anything is assigned.
     */
    public void readFromJsonString(String json)
        throws JSONException
    {
        JingTengLoginPanel jingtengloginpanel = AccountInfoJson.fromJson(json, JingTengLoginPanel.class);
        unLoginTitle = jingtengloginpanel.unLoginTitle;
        buttons = jingtengloginpanel.buttons;
        vip_buttons = jingtengloginpanel.vip_buttons;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list affect what
     * writeTo sends.
     */
    public void setButtons(ArrayList<VipPanelButton> list)
    {
        buttons = list;
    }

    public void setUnLoginTitle(String value)
    {
        unLoginTitle = value;
    }

    public void setVip_buttons(ArrayList<VipPanelButton> list)
    {
        vip_buttons = list;
    }

    /**
     * Null fields are skipped so their tags are absent, which readFrom accepts because each of its
     * tags is optional.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(unLoginTitle != null)
            jceoutputstream.write(unLoginTitle, 0);
        if(buttons != null)
            jceoutputstream.write(buttons, 1);
        if(vip_buttons != null)
            jceoutputstream.write(vip_buttons, 2);
    }

    public String writeToJsonString()
        throws JSONException
    {
        return AccountInfoJson.toJson(this);
    }

    static ArrayList<VipPanelButton> cache_buttons;
    static ArrayList<VipPanelButton> cache_vip_buttons;
    public String unLoginTitle;
    public ArrayList<VipPanelButton> buttons;
    public ArrayList<VipPanelButton> vip_buttons;

    public JingTengLoginPanel(String loginTitle, ArrayList<VipPanelButton> buttonList, ArrayList<VipPanelButton> vipButtonList)
    {
        unLoginTitle = "";
        buttons = null;
        vip_buttons = null;
        unLoginTitle = loginTitle;
        buttons = buttonList;
        vip_buttons = vipButtonList;
    }

    public String className()
    {
        return "VipPannelInfo.JingTengLoginPanel";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.VipPannelInfo.JingTengLoginPanel";
    }

    /**
     * The two templates are separate lists, each holding one default VipPanelButton.
     */
    static 
    {
        cache_buttons = new ArrayList<>();
        VipPanelButton buttonTemplate = new VipPanelButton();
        cache_buttons.add(buttonTemplate);
        cache_vip_buttons = new ArrayList<>();
        VipPanelButton vipButtonTemplate = new VipPanelButton();
        cache_vip_buttons.add(vipButtonTemplate);
    }
}
