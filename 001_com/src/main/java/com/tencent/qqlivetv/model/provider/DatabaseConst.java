/*
 * Gathers the database table names used by the content provider contracts, which build their MIME
 * types, content URIs and default sort orders from these strings. Extending TVProviderConstract
 * also exposes AUTHORITY and AUTHORITY_URI through this class.
 */
package com.tencent.qqlivetv.model.provider;

import com.tencent.qqlivetv.model.provider.constract.TVProviderConstract;

/**
 * 数据库表名
 */
public class DatabaseConst extends TVProviderConstract {

    public static final String DATA_TABLE_NAME = "data";
    public static final String VIEW_HISTORY_TABLE_NAME = "view_history";
    public static final String SINGLE_VIEW_HISTORY_TABLE_NAME = "single_view_history";
    public static final String TRACE_HISTORY_TABLE_NAME = "trace_history";
    public static final String FOLLOW_INFOS_TABLE_NAME = "follow_infos";
    public static final String FOLLOW_TOPIC_INFOS_TABLE_NAME = "follow_topic_infos";
    public static final String SINGLE_FOLLOW_INFOS_TABLE_NAME = "single_follow_infos";
    public static final String ACCOUNT_INFO_TABLE_NAME = "account_info";
    public static final String VIP_INFO_TABLE_NAME = "vip_info";
    public static final String VIP_CONFIGS_TABLE_NAME = "vip_configs";
    public static final String VIP_SHOW_DATA_TABLE_NAME = "vip_show_data";
    public static final String VIP_TASK_INFO_TABLE_NAME = "vip_task_info";
    public static final String VIP_GROW_INFO_TABLE_NAME = "vip_grow_info";
    public static final String VIP_ICON_DATA_TABLE_NAME = "vip_icon_data";
    public static final String AB_TEST_TABLE_NAME = "ab_test";

    /**
     * section_db backs HomePageDBConstract and elder_section_db backs HomePageDB_ElderConstract,
     * both with the same six column names.
     */
    public static final String CHILD_VIEW_HISTORYS_TABLE_NAME = "child_view_historys";
    public static final String ELDER_SECTION_DB_TABLE_NAME = "elder_section_db";
    public static final String SECTION_DB_TABLE_NAME = "section_db";

    public static final String BLACK_LIST_TABLE_NAME = "black_list";

    /**
     * Changing a value here also changes the matching contract's URI and MIME types, since those
     * concatenate this constant.
     */
    public static final String DOLBY_AUDIO_TRIAL_HISTORY_TABLE_NAME = "dolby_audio_trial_history";
}
