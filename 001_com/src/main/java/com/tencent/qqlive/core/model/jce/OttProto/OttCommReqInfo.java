/*
 * Bundles the common fields sent with a request, a string-to-string map, a nested LoginStatus and
 * two id strings, and encodes them as Jce tags 0 to 3. Every tag is optional in both directions:
 * writeTo skips null fields and readFrom accepts any tag being absent. The static cache objects
 * are shared by all instances and serve only as type templates for decoding.
 */
package com.tencent.qqlive.core.model.jce.OttProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class OttCommReqInfo extends JceStruct
{

    /**
     * QUA所有key-value
     */
    public Map<String, String> qua_args;
    /**
     * 登陆态内容
     */
    public LoginStatus login_status;
    /**
     * GUID
     */
    public String guid;
    /**
     * BSSID
     */
    public String bss_id;

    public OttCommReqInfo()
    {
        qua_args = null;
        login_status = null;
        guid = "";
        bss_id = "";
    }

    public OttCommReqInfo(Map<String, String> qua_args, LoginStatus login_status, String guid, String bss_id)
    {
        this.qua_args = null;
        this.login_status = null;
        this.guid = "";
        this.bss_id = "";
        this.qua_args = qua_args;
        this.login_status = login_status;
        this.guid = guid;
        this.bss_id = bss_id;
    }

    public void writeTo(JceOutputStream _os)
    {
        if(qua_args != null)
            _os.write(qua_args, 0);
        if(login_status != null)
            _os.write(login_status, 1);
        if(guid != null)
            _os.write(guid, 2);
        if(bss_id != null)
            _os.write(bss_id, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        // The static templates tell the stream which types to decode at tags 0 and 1; when a tag
        // is absent the field can end up null.
        qua_args = (Map<String, String>)_is.read(cache_qua_args, 0, false);
        login_status = (LoginStatus)_is.read(cache_login_status, 1, false);
        guid = _is.readString(2, false);
        bss_id = _is.readString(3, false);
    }

    static Map<String, String> cache_qua_args;
    static LoginStatus cache_login_status;
    static 
    {
        // The single empty entry supplies String samples for the key and value of the map
        // template.
        cache_qua_args = new HashMap<String, String>();
        cache_qua_args.put("", "");
        cache_login_status = new LoginStatus();
    }
}
