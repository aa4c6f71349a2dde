/*
 * Shared constants for the message library: a version pair, platform ids, message-type codes
 * paired with action names, preference file names, broadcast intent actions and a permission,
 * intent extra keys, red-dot table field names and values, and page scope names. As static final
 * primitives and strings they are compile-time constants inlined into the code that uses them, so
 * changing one takes effect only after every user is rebuilt.
 */
package com.lanvenex.msg.lib.utils;

public class AppConst {
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.1.0";

    /**
     * Interface fields are implicitly public static final, so these ids are read as
     * AppConst.PLATFORM.TV and AppConst.PLATFORM.CHID.
     */
    public interface PLATFORM {
        public static final int TV = 42;
        public static final int CHID = 10009;
    }

    /**
     * A compile-time constant true, so any branch that tests it is fixed when the code is built.
     */
    public static final boolean mbDebug = true;
    /**
     * Each message kind pairs an action string with a numeric type code: VIP uses 6 and operator
     * messages use 3, while control messages have only the code 7.
     */
    public static final String VIP_ACTION = "vip_recommend_msg";
    public static final int VIP_MSGTYPE = 6 ;

    public static final String OPERATOR_ACTION = "system_operator_msg";
    public static final int OPERATOR_MSGTYPE = 3;
    
    /**
     * Two distinct preference file names keep message data and configuration in separate files.
     */
    public static final String PREFS_NAME = "MsgPrefsFile";
    public static final String PREFS_CFG_NAME = "MsgCfgFile";
    
    public static final String STATUS_BAR_DATA = "status_bar_data";
    
    public static final int CONTROL_MSGTYPE = 7;

    public static final String BROADCAST_DATA = "tencent_push_data";
    

    
    /**
     * Intent actions are matched as exact strings, so changing a value means filters and senders
     * still using the old text no longer meet.
     */
    public static final String ACTION_PULL_VIP_MESSAGE = "com.lanvenex.message.center.PULL_VIP_MESSAGE";
    public static final String ACTION_PULL_VIP_RESPONSE = "com.lanvenex.message.center.PULL_VIP_RESPONSE";
    public static final String ACTION_CAN_PROCESS_VIDEO = "com.lanvenex.message.center.CAN_PROCESS_VIDEO_MESSAGE";
    public static final String ACTION_CAN_PROCESS_PHOTO = "com.lanvenex.message.center.CAN_PROCESS_PHOTO_MESSAGE";
    public static final String ACTION_PROCESS_MSG_RESULT = "com.lanvenex.message.center.CAN_PROCESS_MESSAGE_RESULT";
    
    public static final String ACTION_RECEIVABLE_MSG = "com.lanvenex.message.center.RECEIVABLE_MSG";
    public static final String ACTION_REJECTIVE_MSG = "com.lanvenex.message.center.REJECTIVE_MSG";
    public static final String ACTION_DELETE_VIP_MESSAGE = "com.lanvenex.message.center.DELETE_VIP_MESSAGE";
    public static final String ACTION_CLEAR_VIP_MESSAGE = "com.lanvenex.message.center.CLEAR_VIP_MESSAGE";
    public static final String ACTION_SET_COOKIE = "com.lanvenex.message.center.SET_COOKIE";
    public static final String ACTION_SWITCH_ENV = "com.lanvenex.message.center.SWITCH_ENV";
    public static final String ACTION_GET_STATUS_BAR_STATUS = "com.lanvenex.message.center.GET_STATUS_BAR_STATUS";
    public static final String ACTION_RALDADOR_STATUSBAR = "com.lanvenex.message.center.SHOW_RALDADOR_UPDATE";

    public static final String PERMISSION_FILTER_MESSAGE = "com.lanvenex.message.center.permission.FILTER_MESSAGE";    
    
    /**
     * Keys for intent extras; a reader gets no value unless it uses exactly the key the sender
     * used.
     */
    public static final String PARAM_APP_PATH = "app_path";
    public static final String PARAM_ACTION_NAME = "action_name";
    public static final String PARAM_PROCESS_RESULT = "is_accept_result";
    public static final String GUID_EXTRAC_DATA = "GUID";
    

    public static final String TENCENT_GUID_OK = "com.tencent.guid";

    public static final String SWITCH_ENV = "test_env";

    public static final String ACTION_REFRESH_MSG_CNT = "com.lanvenex.message.center.REFRESH_MSG_CNT";
    public static final String ACTION_UPDATE_MESSAGE_STATUS = "com.lanvenex.message.center.UPDATE_MESSAGE_STATUS";
    
    
    public static final String DATABASES_ROW_ID = "db_row_id";
    
    

    //自动开机
    public static final String ACTION_AUTO_BOOT = "com.lanvenex.video.AUTO_BOOT";

    public static final String KONKA_SYSTEM_MSG = "com.konka.message.SYSTEM_MSG";
    public static final String VIDEO_APP_UPDATE = "tencent_video_app_update";

    public static final String CHANGE_RED_DOT_STATE = "com.lanvenex.message.center.permission.CHANGE_RED_DOT_STATE";
    public  static final String REASON_MI_ACTION = "mi_action";
	public static final String REASON_POWER_OFF = "power_off"; 
	public static final String REASON_SCREEN_ON = "screen_on";
	
	//红点表相关
	public static final String RED_DOT_MSG_SCOPE = "msg_scope";  //字段：红点界面名存储
	public static final String RED_DOT_MSG_SUB_SCOPE = "msg_sub_scope";  //字段：子界面名存储
	public static final String MSG_RED_DOT_KEY = "red_dot_status";  //字段：红点状态
	/**
	 * Red-dot status is stored as an int under MSG_RED_DOT_KEY, 1 meaning on and 0 meaning off.
	 */
	public static final int MSG_RED_DOT_ON = 1;  //开头：红点状态打开
	public static final int MSG_RED_DOT_OFF = 0;  //关闭：红点状态关闭
	public static final String SCOPE_PHOTO = "photo";  //图片界面名
	public static final String SCOPE_ALBUM = "album";  //专辑界面名
	public static final String SCOPE_VIDEO = "video";  //视频界面名
	public static final String SUB_SCOPE_VIDEO = "follow";//子界面名，唤起时为"follow"
	public static final String SUB_SCOPE_MEMBER = "member";  //子界面名，唤起时为"member"
	/**
	 * 10*60*1000 is 600000 milliseconds, i.e. ten minutes; the product is computed in int and
	 * widened to long, well within range.
	 */
	public static final long ALBUM_SHOW_TIME_INTERVAL = 10*60*1000;  //专辑影片有更新的提示显示时间
    
	public static final String H5_RESOURCE_PRELOAD_URL = "http://tv.tvhost.example/nktweb/staticpage";

    public static final String MSG_RED_DOT_UPDATE_ACTION = "com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION";
    
    /**
     * NAME_SYSTEM_OPERATOR_MSG holds the same text as OPERATOR_ACTION, so both constants match
     * that message name.
     */
    public final static String NAME_SYSTEM_OPERATOR_MSG = "system_operator_msg";//系统运营消息
    public final static String NAME_NEW_VIDEO_UPDATE = "new_video_update";//收藏节目更新消息
    public final static String NAME_LIVE_VIDEO_UPDATE = "live_video_update";//预约节目更新消息
    public final static String NAME_APP_DIALOG_MSG = "app_dialog_msg";//APP对话框消息
    public final static String NAME_RALDADOR_MSG_UPDATE = "raldador_msg_update";/**<虚拟币消息*/
    
        
    public static final String MARQUEE_SHOW = "on";
    
    //跑马灯
    public static final String ACTION_STATUS_BAR_MARQUEE = "com.lanvenex.message.center.STATUS_BAR_MARQUEE_MSG";    
    
    //虚拟币
    public static final String RALDADOR_DATA = "raldador_update_msg";

    public static final String ACTION_UPDATE_RALDADOR = "com.lanvenex.message.center.UPDATE_RALDADOR_MESSAGE";
    
    
    
    
}
