/*
 * Carries user head data through the JCE stream under tags 0 to 8 and through JSON via
 * AccountInfoJson: tip text, privilege picture, VIP status and level, a list of level icon
 * strings, avatar, user name, big level icon and head picture. Both constructors start vipStatus
 * at VipStatus.NO_VIP, and JCE reads keep the current values for missing primitive tags. Unlike
 * the other structs here, the class is not declared final.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public class HeadInfo extends JceStruct
    implements Cloneable
{

    /**
     * Only vipLevelIcon starts null, so a default instance writes every tag except 4.
     */
    public HeadInfo()
    {
        tips = "";
        vipPrivilegePicUrl = "";
        vipStatus = VipStatus.NO_VIP.getValue();
        vipLevel = 0;
        vipLevelIcon = null;
        defAvatar = "";
        userName = "";
        vipLevelBigIcon = "";
        defHeadPic = "";
    }

    /**
     * Null gives false; otherwise all nine fields must match, with vipStatus checked first.
     */
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if(obj == null)
            flag = false;
        else
        {
            HeadInfo headinfo = (HeadInfo)obj;
            if(!JceUtil.equals(vipStatus, headinfo.vipStatus) || !JceUtil.equals(tips, headinfo.tips) || !JceUtil.equals(vipPrivilegePicUrl, headinfo.vipPrivilegePicUrl) || !JceUtil.equals(vipLevelIcon, headinfo.vipLevelIcon) || !JceUtil.equals(vipLevel, headinfo.vipLevel) || !JceUtil.equals(defAvatar, headinfo.defAvatar) || !JceUtil.equals(userName, headinfo.userName) || !JceUtil.equals(vipLevelBigIcon, headinfo.vipLevelBigIcon) || !JceUtil.equals(defHeadPic, headinfo.defHeadPic))
                return false;
        }
        return flag;
    }

    /**
     * All tags are optional. For tags 2 and 3, the current vipStatus and vipLevel serve as
     * defaults, so a fresh object read from a stream without them keeps NO_VIP and 0. The list at
     * tag 4 is decoded with cache_vipLevelIcon as its template.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        tips = jceinputstream.readString(0, false);
        vipPrivilegePicUrl = jceinputstream.readString(1, false);
        vipStatus = jceinputstream.read(vipStatus, 2, false);
        vipLevel = jceinputstream.read(vipLevel, 3, false);
        vipLevelIcon = (ArrayList)jceinputstream.read(cache_vipLevelIcon, 4, false);
        defAvatar = jceinputstream.readString(5, false);
        userName = jceinputstream.readString(6, false);
        vipLevelBigIcon = jceinputstream.readString(7, false);
        defHeadPic = jceinputstream.readString(8, false);
    }

    /**
     * Copies the nine fields from a temporary instance parsed by AccountInfoJson; the icon list
     * reference is shared, and a parse failure throws before any field changes.
     */
    public void readFromJsonString(String json)
        throws JSONException
    {
        HeadInfo headinfo = AccountInfoJson.fromJson(json, HeadInfo.class);
        vipStatus = headinfo.vipStatus;
        tips = headinfo.tips;
        vipPrivilegePicUrl = headinfo.vipPrivilegePicUrl;
        vipLevel = headinfo.vipLevel;
        vipLevelIcon = headinfo.vipLevelIcon;
        defAvatar = headinfo.defAvatar;
        userName = headinfo.userName;
        vipLevelBigIcon = headinfo.vipLevelBigIcon;
        defHeadPic = headinfo.defHeadPic;
    }

    /**
     * vipStatus and vipLevel are ints and are always written; each reference field is written only
     * when non-null.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tips != null)
            jceoutputstream.write(tips, 0);
        if(vipPrivilegePicUrl != null)
            jceoutputstream.write(vipPrivilegePicUrl, 1);
        jceoutputstream.write(vipStatus, 2);
        jceoutputstream.write(vipLevel, 3);
        if(vipLevelIcon != null)
            jceoutputstream.write(vipLevelIcon, 4);
        if(defAvatar != null)
            jceoutputstream.write(defAvatar, 5);
        if(userName != null)
            jceoutputstream.write(userName, 6);
        if(vipLevelBigIcon != null)
            jceoutputstream.write(vipLevelBigIcon, 7);
        if(defHeadPic != null)
            jceoutputstream.write(defHeadPic, 8);
    }

    public String writeToJsonString()
        throws JSONException
    {
        return AccountInfoJson.toJson(this);
    }

    static int cache_vipStatus;
    static ArrayList<String> cache_vipLevelIcon;
    public String tips;
    public String vipPrivilegePicUrl;
    public int vipStatus;
    public int vipLevel;
    public ArrayList<String> vipLevelIcon;
    public String defAvatar;
    public String userName;
    public String vipLevelBigIcon;
    public String defHeadPic;

    /**
     * Defaults are set first and then replaced by the arguments, so the argument values, nulls
     * included, are what get stored.
     */
    public HeadInfo(String tipsText, String privilegePicUrl, int status, int level, ArrayList<String> levelIcons, String avatar, String name, 
            String levelBigIcon, String headPic)
    {
        tips = "";
        vipPrivilegePicUrl = "";
        vipStatus = VipStatus.NO_VIP.getValue();
        vipLevel = 0;
        vipLevelIcon = null;
        defAvatar = "";
        userName = "";
        vipLevelBigIcon = "";
        defHeadPic = "";
        vipStatus = status;
        tips = tipsText;
        vipPrivilegePicUrl = privilegePicUrl;
        vipLevelIcon = levelIcons;
        vipLevel = level;
        defAvatar = avatar;
        userName = name;
        vipLevelBigIcon = levelBigIcon;
        defHeadPic = headPic;
    }

    public String className()
    {
        return "HeadInfo";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.VipPannelInfo.HeadInfo";
    }

    /**
     * The single empty string marks String as the element type for decoding tag 4.
     */
    static 
    {
        cache_vipLevelIcon = new ArrayList<>();
        String element = "";
        cache_vipLevelIcon.add(element);
    }
}
