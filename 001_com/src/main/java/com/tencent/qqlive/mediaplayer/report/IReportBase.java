/*
 * Defines the shared vocabulary of a player quality reporter: integer module, platform, scene and
 * action codes, integer message and event ids, and the string keys under which report fields are
 * named, plus the inform and release contract that reporters implement. Every field is implicitly
 * public static final, so implementers use the names unqualified and other code reaches them
 * through the interface. Callers hand inform one of the int ids together with a body whose type
 * the Object parameter leaves open. Many string keys share the same text, so a map keyed by them
 * holds one value per text, not one per constant.
 */
package com.tencent.qqlive.mediaplayer.report;

public interface IReportBase {
    //MTA 埋点定义
    public static final int REPORT_MODULE_OFFLINE_CDN = 252;
    /**
     * Module codes are grouped in blocks of ten: 10x online CGI, 11x online player CGI, 13x
     * offline CGI, 15x offline download CGI, 20x player, 21x download kit, 25x CDN and 30x app;
     * within a CGI block the last digit picks the request, so OFFLINE_DW_CGI_VKEY is 150 + 2 =
     * 152, the same last digit as ONLINE_CGI_VKEY at 102.
     */
    public static final int REPORT_MODULE_OFFLINE_CGI_VBKEY = 133;
    public static final int REPORT_MODULE_OFFLINE_CGI_VINFO = 131;
    public static final int REPORT_MODULE_OFFLINE_CGI_VKEY = 132;    
    public static final int REPORT_MODULE_OFFLINE_DOWNLOADKIT = 212;
    public static final int REPORT_MODULE_OFFLINE_PLAYER = 201;
    
    /**
     * App codes run 300, 301, 302 for online, offline and offline download, one lower in the last
     * digit than the CDN codes 251 to 253 and the download kit codes 211 to 213, so the last digit
     * alone does not name the variant across blocks.
     */
    public static final int REPORT_MODULE_ONLINE_APP = 300;
    public static final int REPORT_MODULE_OFFLINE_APP = 301;
    public static final int REPORT_MODULE_OFFLINE_DW_APP = 302;
    
    public static final int REPORT_MODULE_OFFLINE_DW_CDN = 253;
    public static final int REPORT_MODULE_OFFLINE_DW_CGI_VBKEY = 153;
    public static final int REPORT_MODULE_OFFLINE_DW_CGI_VINFO = 151;
    public static final int REPORT_MODULE_OFFLINE_DW_CGI_VKEY = 152;
    public static final int REPORT_MODULE_OFFLINE_DW_DOWNLOADKIT = 213;

    
    public static final int REPORT_MODULE_ONLINE_CDN = 251;
    public static final int REPORT_MODULE_ONLINE_CGI_VBKEY = 103;
    public static final int REPORT_MODULE_ONLINE_CGI_VINFO = 101;
    public static final int REPORT_MODULE_ONLINE_CGI_VKEY = 102;
    /**
     * LIVECGI takes 104, the next slot after VINFO 101, VKEY 102 and VBKEY 103 in the online CGI
     * block.
     */
    public static final int REPORT_MODULE_ONLINE_CGI_LIVECGI = 104;
    public static final int REPORT_MODULE_ONLINE_DOWNLOADKIT = 211;
    public static final int REPORT_MODULE_ONLINE_PLAYER = 200;   
    public static final int REPORT_MODULE_ONLINE_PLAYERCGI_VBKEY = 113;
    public static final int REPORT_MODULE_ONLINE_PLAYERCGI_VINFO = 111;
    public static final int REPORT_MODULE_ONLINE_PLAYERCGI_VKEY = 112;
    
    //平台id 是mta上定义的值
    public static final int REPORT_PLATFORM_ANDROID = 10;
    /**
     * Platform codes reuse numbers found elsewhere in this interface; for example, 10 is also
     * AD_CGI_EVENT and 50 is also PLAY_FIN_EVENT, so a bare int means something only together with
     * the id or key it travels under.
     */
    public static final int REPORT_PLATFORM_TV = 50;
    
    /**
     * Scene codes and action codes both start at 1 and overlap numerically; their matching keys
     * are SCENE_TYPE and ACTION_TYPE.
     */
    public static final int SCENE_DOWNLOAD_AND_PLAY = 1;
    public static final int SCENE_SPEED_PLAY = 2;
    
    //操作类型
    public static final int ACTION_SEEK = 1;
    public static final int ACTION_SYSTEM = 2;
    public static final int ACTION_SNAPSHOT_AND_RECORD = 3;
    
    //回调常量
    public static final String VID = "vid";//视频id
    /**
     * VIDEO_ID and VID are both "vid", as are DYNAMIC_LOGO_VID and ADLOADING_VID, so putting any
     * of them into a map overwrites a value stored under another.
     */
    public static final String VIDEO_ID = "vid";
    public static final String VIP = "vip";//是否vip
    public static final String VR = "vr";
    public static final String RESOLUTION = "resolution";//清晰度标示 sd、hd、shd、fhd
    public static final String FORMAT = "fmt"; //清晰度id
    public static final String P2P = "p2p";//p2p子模块
    public static final String DOWNLOADKIT = "downloadkit";
        
    public static final String ENCFORMT = "encformat";//加密清晰度id
    
    public static final String P2P_VER = "p2pver"; //p2p版本
    
    public static final String REFER = "refer";

    public static final String UA = "ua";
    
    public static final String MESSAGE_BODY = "data";
    
    /**
     * The V2 start-buffer keys have the same text as STIME and ETIME below and as most per-event
     * stime and etime keys, so all of them name one field.
     */
    public static final String STARTBUFFER_V2_STIME = "stime";
    public static final String STARTBUFFER_V2_ETIME = "etime";
    
    public static final String ACTION_TYPE = "action_type";
    public static final String SCENE_TYPE = "scene_type";
    
    //private part
    public static final String PRIVATE_EXT = "ext"; // 私有数据
    public static final String CONF_ID = "confid";
    public static final String TESTID = "testid";
    public static final String BASEID = "baseid";
    
    public static final String LOGIN_TYPE = "logintype";//登录类型 0未登录
    public static final String LOGIN_EX = "loginex"; //登录态扩展信息 
    public static final String LOGIN_ID = "loginid"; //登录态openid或wxopenid
    
    public static final String GUID = "guid"; //设备唯一id
    public static final String PLATFORM = "platform"; //新版平台id 手机平台明文
    public static final String APP_VER = "appver"; //app版本
    public static final String CDN_ID = "cdnid";
    public static final String CDN_IP = "cdnip";
    public static final String ONLINE = "online";// =1 在线 =0离线
    public static final String PLAY_STATUS = "playstatus";
    public static final String STATUS = "status";
    
    public static final String OSVERSION = "osver";
    public static final String PAY_TYPE = "paytype";
    public static final String FREE_TYPE = "freetype";
    
    public static final String DEVICENAME = "device";
    
    public static final String CDN_UIP = "cdnuip";
    public static final String UIP = "uip";
    
    public static final String DLTYPE = "dltype";
    
    public static final String NETWORK = "network";//网络标示 wifi、2g、3g、4g
    
    public static final String SSTRENGTH = "sstrength";
    
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    
    public static final String PLAYER_VER = "playerver";
    public static final String PLAYER_TYPE = "playertype";

    public static final String SKIP_START_POS = "skip_start_pos"; //片头跳过的秒数
    public static final String RATE = "rate";
    public static final String START_POSITION = "startposition";
    public static final String CUR_POSITION = "currentposition";
    /**
     * DURATION and DURATIONV2 are both "duration", and SECONDBUFFERING_DURATION and
     * ADLOADING_DURATION reuse it, while AD_DURATION is the distinct "adduration".
     */
    public static final String DURATION = "duration";
    public static final String DURATIONV2 = "duration";
    public static final String FLOW_ID = "flowid";
    public static final String TYPE = "type";
    public static final String OFFLINE = "offline";
    public static final String PTAG = "ptag";
    public static final String VIDEO_FMT_ID = "videoformatid";
    public static final String CID = "cid";
    public static final String CLIP = "clip";
    public static final String SEQ = "seq";
    public static final String STEP = "step";
    public static final String URL = "url";
    public static final String CODE = "code";
    public static final String STIME = "stime";
    public static final String ETIME = "etime";
    public static final String FAST_OPEN = "fastopen";
    public static final String HOT_VIDEO_FLAG = "hotvideoflag";
    public static final String NEED_PLAYAD="needplayad";
    /**
     * PLAYFIN_REASON shares "reason" with the background, foreground, second-buffering and
     * definition-switch reason keys.
     */
    public static final String PLAYFIN_REASON = "reason";
    public static final String READHEADERTIME="readheadertime";
    public static final String SPEED = "speed";
    public static final String SPEED_RATIO = "speed_ratio";
    public static final String DYNAMIC_LOGO_VID = "vid";
    /**
     * DYNAMIC_DOWNLOAD_URL reuses "url", the same text as URL and the per-event url keys further
     * down.
     */
    public static final String DYNAMIC_DOWNLOAD_URL = "url";
    
    //进入后台
    public static final int ENTER_BACKGROUND_EVENT = 48;
    public static final String ENTER_BACKGROUND_REASON = "reason";
    public static final String ENTER_BACKGROUND_PTIME = "ptime";
    public static final String ENTER_BACKGROUND_OPTIME = "optime";

    //从后台回到前台
    public static final int ENTER_FOREGROUND_EVENT = 49;
    public static final String RETURN_FOREGROUND_REASON = "reason";
    public static final String RETURN_FOREGROUND_PTIME = "ptime";
    public static final String RETURN_FOREGROUND_OPTIME = "optime";

    /**
     * Info ids are INDEX_BASE plus 1 to 7, that is 0x1001 = 4097 up to 0x1007 = 4103; no other int
     * constant here falls in that range, so these never clash with event or module ids.
     */
    public static final int DEVICE_INFO = 0x1003;
    public static final int USER_INFO = 0x1002;
    public static final int GETVINFO_REP = 0x1001;
    
    public static final int FLOW_ID_INFO = 0x1007;
    public static final int VERSION_INFO = 0x1004;
    public static final int DOWNLOADKIT_INFO = 0x1005;
    public static final int VIDEO_INFO = 0x1006;
    
    //online apis    
    public static final int ENTER_DETAIL_PAGE = 5095;//进入详情页 
    public static final int PLAYER_CREATE_START = 5097;//创建api    
    public static final int PLAYER_CREATE_END = 5098;//创建 结束    
    public static final int AD_CGI_START = 5106;
    public static final int AD_CGI_END = 5108;
    public static final int GETVINFO_START = 5116;    
    public static final int GETVINFO_END = 5117;    
    public static final int GETVKEY_START = 5126;
    public static final int GETVKEY_END = 5127;
    
    //广告loading事件
    public static final int ADLOADING_INFO_UPDATE = 5136;
    /**
     * Ad loading ids run consecutively from the info update at 5136 through loading start/end and
     * play start/end up to 5140.
     */
    public static final int ADLOADING_LOADING_START = 5137;
    public static final int ADLOADING_LOADING_END = 5138;
    public static final int ADLOADING_PLAY_START = 5139;
    public static final int ADLOADING_PLAY_END = 5140;
    
    public static final int PLAYER_PAUSE = 14098;//暂停
    public static final int PLAYER_RESUME = 14099;//恢复
    public static final int PLAYER_PLAY = 14100;//播放    
    public static final int CDN_URL = 14097;//CDN相关url信息
    public static final int SWITCHDEFLOADING_START = 5156;
    public static final int SWITCHDEFLOADING_END = 5157;
    public static final int SWITCHDEF_START = 5186;
    public static final int SWITCHDEF_END = 5187;
    public static final int VIDEOLOADING_START = 5146;
    public static final int VIDEOLOADING_END = 5147;
    public static final int SECONDBUFFERING_START = 5166;
    public static final int SECONDBUFFERING_END = 5167;
    /**
     * Second buffering has a FIN id 5168 besides its start/end pair, just as seek has SEEK_FIN
     * 5178, and seek adds its own buffering start/end at 5179 and 5180.
     */
    public static final int SECONDBUFFERING_FIN = 5168;
    /**
     * SWITCH_CDN is 47, in the small event range with 0 to 50, while the download kit's CDN switch
     * uses 14296 in the 14xxx block.
     */
    public static final int SWITCH_CDN=47;
    public static final int DOWNLOADKIT_SWITCH_CDN = 14296;
    
    public static final int SEEK_START = 5176;
    public static final int SEEK_END = 5177;
    public static final int SEEK_FIN = 5178;
    public static final int SEEK_STARTBUFFING = 5179;
    public static final int SEEK_ENDOFBUFFING = 5180;
    
    //单次跳转上报字段
    public static final String SEEK_VAL = "val";
    public static final String SEEK_PSTIME = "pstime";
    public static final String SEEK_PETIME = "petime";

    public static final String SEEK_TCOUNT = "tcount";
    public static final String SEEK_TBCOUNT = "tbcount";
    public static final String SEEK_TBDURATION = "tbduration";

    //seek_fin 用到的字段
    public static final String SEEK_LSTIME = "lstime";
    public static final String SEEK_LETIME = "letime";
    /**
     * SEEK_ETIME is "seeketime", not "etime", so it stays apart from the generic ETIME key,
     * whereas SEEK_CODE and SEEK_FORMAT reuse "code" and "format".
     */
    public static final String SEEK_ETIME = "seeketime";
    public static final String SEEK_CODE = "code";
    public static final String SEEK_FORMAT = "format";
    
    //点播卡顿v2
    public static final String VIDEOLOADING_URLINDEX = "urlindex";
    public static final String VIDEOLOADING_VT = "vt";
    public static final String VIDEOLOADING_URL = "url";
    public static final String VIDEOLOADING_CODE = "code";
    public static final String VIDEOLOADING_STIME = "stime";
    public static final String VIDEOLOADING_ETIME = "etime";
    public static final String VIDEOLOADING_BUFFERDURATION = "bufferduration";
    
    //定制清晰度卡顿
    public static final String SWITCHDEFLOADING_URLINDEX = "urlindex";
    public static final String SWITCHDEFLOADING_VT = "vt";
    public static final String SWITCHDEFLOADING_URL = "url";
    public static final String SWITCHDEFLOADING_CODE = "code";
    public static final String SWITCHDEFLOADING_STIME = "stime";
    public static final String SWITCHDEFLOADING_ETIME = "etime";
    public static final String SWITCHDEFLOADING_BUFFERDURATION = "bufferduration";
    public static final String SWITCHDEFLOADING_TYPE = "type";
    
    //定制清晰度切换
    public static final String SWITCHDEF_URLINDEX = "urlindex";
    public static final String SWITCHDEF_VT = "vt";
    public static final String SWITCHDEF_AUTO = "auto";
    public static final String SWITCHDEF_URL = "url";
    public static final String SWITCHDEF_FORMAT = "format";
    public static final String SWITCHDEF_CODE = "code";
    public static final String SWITCHDEF_REASON = "reason";
    public static final String SWITCHDEF_LSTIME = "lstime";
    public static final String SWITCHDEF_LETIME = "letime";
    public static final String SWITCHDEF_PSTIME = "pstime";
    public static final String SWITCHDEF_PETIME = "petime";
    
    //切换CDN
    public static final String SWITCH_CDN_CDNIP = "cdnip";
    public static final String SWITCH_CDN_URLINDEX = "urlindex";
    public static final String SWITCH_CDN_VT = "vt";
    public static final String SWITCH_CDN_URL = "url";
    public static final String SWITCH_CDN_STIME = "stime";
    public static final String SWITCH_CDN_ETIME = "etime";
    public static final String SWITCH_CDN_CODE = "code";

    //切换音轨
    public static final String SWITCH_AUDIOTRACK_TRACK = "atrack";
    /**
     * Audio track switch times reuse pstime and petime, the same texts as the seek and
     * definition-switch keys.
     */
    public static final String SWITCH_AUDIOTRACK_PSTIME = "pstime";
    public static final String SWITCH_AUDIOTRACK_PETIME = "petime";
    
    public static final String SECONDBUFFERING_URL = "url";
    public static final String SECONDBUFFERING_CODE = "code";
    public static final String SECONDBUFFERING_STIME = "stime";
    public static final String SECONDBUFFERING_ETIME = "etime";
    public static final String SECONDBUFFERING_POSITION = "position";
    /**
     * SECONDBUFFERING_TCOUNT shares "tcount" with SEEK_TCOUNT, but its total-duration key is
     * "tduration", not seek's "tbduration".
     */
    public static final String SECONDBUFFERING_TCOUNT = "tcount";
    public static final String SECONDBUFFERING_TDURATION = "tduration";
    public static final String SECONDBUFFERING_DURATION = "duration";
    public static final String SECONDBUFFERING_FORMAT = "format";
    public static final String SECONDBUFFERING_REASON = "reason";
    public static final String SECONDBUFFERING_VAL = "val";
    public static final String SECONDBUFFERING_LEVENT = "levent";
    public static final String SECONDBUFFERING_SCENE = "scene";
    public static final String SECONDBUFFERING_PTIME = "ptime";
  
    public static final String DECODE_MODE = "decode_mode";
    public static final String DOLBY = "dolby";
    public static final String DOLBY_TO_AAC = "DolbyToAAC";
  
    //广告loading
    public static final String AD_STIME="stime";
    public static final String AD_ETIME="etime";    
    public static final String AD_DURATION="adduration"; //总时长
    /**
     * AD_IP shares "ip" with GETVINFO_IP and GETVKEY_IP.
     */
    public static final String AD_IP = "ip";
    public static final String AD_CODE = "code"; 
    
    /**
     * Ad loading pairs stime with letime, pstime and petime; it has no plain etime key of its own.
     */
    public static final String ADLOADING_VID = "vid";
    public static final String ADLOADING_FORMAT = "format";
    public static final String ADLOADING_DURATION = "duration";
    public static final String ADLOADING_PLAYDURATION = "playduration";
    public static final String ADLOADING_CODE = "code";
    public static final String ADLOADING_VAL = "val";
    public static final String ADLOADING_STIME = "stime";
    public static final String ADLOADING_LETIME = "letime";
    public static final String ADLOADING_PSTIME = "pstime";
    public static final String ADLOADING_PETIME = "petime";
    
    //获取视频信息
    public static final String GETVINFO_STIME = "stime";
    public static final String GETVINFO_ETIME = "etime";
    public static final String GETVINFO_IP = "ip";
    public static final String GETVINFO_CODE = "code";
    
    //获取vkey
    public static final String GETVKEY_STIME = "stime";
    public static final String GETVKEY_ETIME = "etime";
    public static final String GETVKEY_IP = "ip";
    public static final String GETVKEY_CODE = "code";
    
    //播放结束
    public static final String PLAYFIN_CODE = "code";
    public static final String PLAYFIN_ETIME = "etime";
    public static final String PLAYFIN_PLAYDURATION = "playduration";
    
    //pv埋点事件的id
    public static final int AD_CGI_EVENT = 10;
    public static final int GETVINFO_EVENT = 15;
    public static final int GETVKEY_EVENT = 20;
    public static final int PLAYER_CREATE_EVENT = 5;
    public static final int AD_LOADING_EVENT = 25;
    public static final int SWITCH_DEF_LOADING_EVENT = 31;  
    public static final int VIDEO_LOADING_EVENT = 30;
    public static final int SECOND_BUFFERING_EVENT = 35;
    public static final int SEEK_EVENT = 40;
    public static final int SWITCH_DEF_EVENT = 45;
  
    public static final int PLAYVIDEO_FINISH = 5196;//播放结束
    public static final int ENTER_DETAIL_PAGE_EVENT = 0;//进入详情页事件
    public static final int PLAYER_PLAY_SCENE = 14126;//选集信息，视频播放场景，0直接播放1离线播放
    public static final int PLAYER_PLAY_EVENT = 14127;//播放过程中上报事件
        
    public static final int PLAYER_DECODE_MODE = 14196;//解码模式 0:hard, 1:soft
    public static final int PLAYER_SUB_DECODE_MODE = 14197;//解码模式细分项 0:hard, 1、mediacodec 2、hardsoft 3、softrender 4、softwrap 5、dolby
    public static final int PLAY_FIN_EVENT = 50;//结束播放，给gobal发通知用
    
    //播放器退到后台保存数据上报下载器
    public static final int PLAYER_SAVE_REPORTDATA = 14116;
    
    /**
     * Foreground 14107 is one above background 14106; both are distinct from
     * ENTER_BACKGROUND_EVENT 48 and ENTER_FOREGROUND_EVENT 49.
     */
    public static final int PLAYER_ENTER_FOREGROUND = 14107;
    public static final int PLAYER_EXIT_BACKGROUND = 14106;
    
    /**
     * Base for the 0x1001 to 0x1007 info ids above; DEVICE_INFO, for example, is INDEX_BASE + 3.
     */
    public static final int INDEX_BASE = 0x1000;
      
    /**
     * messageId is one of the int ids above, and messageBody is typed only as Object, so sender
     * and implementation must agree for each id on what the body holds.
     */
    void inform(int messageId, Object messageBody);
    
    void release();
}
