/*
 * Jce header sent with a projection request, encoding nine fields under tags 0 through 8 in
 * declaration order. writeTo always writes the int and long fields and skips any object field that
 * is null. readFrom reads every tag as optional, using static template objects for the struct and
 * list fields. Tags must stay identical in both methods and with the peer, or fields decode into
 * the wrong slots.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 投屏请求头
 */
public final class RequestHead extends JceStruct {

    static PhoneQUA cache_phoneQua = new PhoneQUA();
    /**
     * Template list for tag 4; the static block puts one PhoneLoginToken in it so the read has an
     * element type.
     */
    static ArrayList<PhoneLoginToken> cache_vecPhoneLoginToken = new ArrayList<PhoneLoginToken>();
    static {
        PhoneLoginToken phonelogintoken = new PhoneLoginToken();
        cache_vecPhoneLoginToken.add(phonelogintoken);
    }
    /**
     * Type template for decoding stTVInfo at tag 5.
     */
    static TVInfo cache_stTVInfo = new TVInfo();


    // 标识TV请求和应答的协议ID
    public int requestId=0;
    // TV请求的命令ID，TV应答和推送的命令ID是一致的
    public int cmdId=0;
    // 手机用户信息
    public PhoneQUA phoneQua=null;
    // TV的appid
    public String appId="";
    // 为了兼容多账户扩展使用，目前只用到[0]用户的TOKEN
    public ArrayList<PhoneLoginToken> vecPhoneLoginToken=null;
    // TV用户信息和设备信息
    public TVInfo stTVInfo=null;
    // 特殊场景使用， 如果值为”1”表示当前用户不在video播放中
    public String pro_scenes="";
    // 本地时间戳
    public long timestamp=0;

    // 时间戳，一般取cgi集群返回的服务端时间
    public long orderId=0;

    /*
     * constructor
     */
    public RequestHead() {
    }
    /*
     * constructor
     * @param requestId 标识TV请求和应答的协议ID
     * @param cmdId TV请求的命令ID，TV应答和推送的命令ID是一致的
     * @param phoneQua 手机用户信息
     * @param appId TV的appid
     * @param vecPhoneLoginToken 为了兼容多账户扩展使用，目前只用到[0]用户的TOKEN
     * @param stTVInfo TV用户信息和设备信息
     * @param pro_scenes 特殊场景使用， 如果值为”1”表示当前用户不在video播放中
     * @param timestamp 本地时间戳
     * @param orderId 时间戳，一般取cgi集群返回的服务端时间
     */
    public RequestHead(int requestId, int cmdId, PhoneQUA phoneQua, String appId, ArrayList<PhoneLoginToken> vecPhoneLoginToken, TVInfo stTVInfo, String pro_scenes, long timestamp, long orderId) {
        this.requestId = requestId;
        this.cmdId = cmdId;
        this.phoneQua = phoneQua;
        this.appId = appId;
        this.vecPhoneLoginToken = vecPhoneLoginToken;
        this.stTVInfo = stTVInfo;
        this.pro_scenes = pro_scenes;
        this.timestamp = timestamp;
        this.orderId = orderId;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        // requestId at tag 0 and cmdId at tag 1 are always written; ResponseHead uses the same
        // tags for these two fields.
        _os.write(requestId, 0);
        _os.write(cmdId, 1);
        if(phoneQua != null) {
            _os.write(phoneQua, 2);
        }
        if(appId != null) {
            _os.write(appId, 3);
        }
        if(vecPhoneLoginToken != null) {
            _os.write(vecPhoneLoginToken, 4);
        }
        if(stTVInfo != null) {
            _os.write(stTVInfo, 5);
        }
        if(pro_scenes != null) {
            _os.write(pro_scenes, 6);
        }
        // timestamp and orderId have no null case, so they are written even when they are 0.
        _os.write(timestamp, 7);
        _os.write(orderId, 8);

    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        requestId =  _is.read(requestId, 0, false);
        cmdId =  _is.read(cmdId, 1, false);
        phoneQua = (PhoneQUA) _is.read(cache_phoneQua, 2, false);
        // Strings are read without a fallback, so appId and pro_scenes take whatever readString
        // returns instead of keeping "".
        appId =  _is.readString(3, false);
        // read decodes the list using cache_vecPhoneLoginToken as its template; the cast is
        // unchecked.
        vecPhoneLoginToken = (ArrayList<PhoneLoginToken>) _is.read(cache_vecPhoneLoginToken, 4, false);
        stTVInfo = (TVInfo) _is.read(cache_stTVInfo, 5, false);
        pro_scenes =  _is.readString(6, false);
        timestamp =  _is.read(timestamp, 7, false);
        orderId =  _is.read(orderId, 8, false);
    }
}
