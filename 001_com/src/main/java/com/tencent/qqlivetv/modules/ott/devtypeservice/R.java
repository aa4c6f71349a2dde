package com.tencent.qqlivetv.modules.ott.devtypeservice;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968789;
        public static final int fontProviderAuthority = 2130968791;
        public static final int fontProviderCerts = 2130968792;
        public static final int fontProviderFetchStrategy = 2130968793;
        public static final int fontProviderFetchTimeout = 2130968794;
        public static final int fontProviderPackage = 2130968795;
        public static final int fontProviderQuery = 2130968796;
        public static final int fontStyle = 2130968798;
        public static final int fontWeight = 2130968800;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099896;
        public static final int notification_icon_bg_color = 2131099897;
        public static final int notification_material_background_media_default_color = 2131099898;
        public static final int primary_text_default_material_dark = 2131099923;
        public static final int ripple_material_light = 2131099938;
        public static final int secondary_text_default_material_dark = 2131099946;
        public static final int secondary_text_default_material_light = 2131099947;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165271;
        public static final int compat_button_inset_vertical_material = 2131165272;
        public static final int compat_button_padding_horizontal_material = 2131165273;
        public static final int compat_button_padding_vertical_material = 2131165274;
        public static final int compat_control_corner_material = 2131165275;
        public static final int notification_action_icon_size = 2131165324;
        public static final int notification_action_text_size = 2131165325;
        public static final int notification_big_circle_margin = 2131165326;
        public static final int notification_content_margin_start = 2131165327;
        public static final int notification_large_icon_height = 2131165328;
        public static final int notification_large_icon_width = 2131165329;
        public static final int notification_main_column_padding_top = 2131165330;
        public static final int notification_media_narrow_margin = 2131165331;
        public static final int notification_right_icon_size = 2131165332;
        public static final int notification_right_side_padding_top = 2131165333;
        public static final int notification_small_icon_background_padding = 2131165334;
        public static final int notification_small_icon_size_as_large = 2131165335;
        public static final int notification_subtext_size = 2131165336;
        public static final int notification_top_pad = 2131165337;
        public static final int notification_top_pad_large_text = 2131165338;

        private dimen() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624818;

        private string() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296303;
        public static final int action_container = 2131296311;
        public static final int action_divider = 2131296313;
        public static final int action_image = 2131296314;
        public static final int action_text = 2131296320;
        public static final int actions = 2131296321;
        public static final int async = 2131296361;
        public static final int blocking = 2131296408;
        public static final int cancel_action = 2131296487;
        public static final int chronometer = 2131296524;
        public static final int end_padder = 2131296714;
        public static final int forever = 2131296808;
        public static final int icon = 2131296986;
        public static final int icon_group = 2131296987;
        public static final int info = 2131297099;
        public static final int italic = 2131297108;
        public static final int line1 = 2131297229;
        public static final int line3 = 2131297231;
        public static final int media_actions = 2131297331;
        public static final int normal = 2131297403;
        public static final int notification_background = 2131297407;
        public static final int notification_main_column = 2131297408;
        public static final int notification_main_column_container = 2131297409;
        public static final int right_icon = 2131297577;
        public static final int right_side = 2131297581;
        public static final int status_bar_latest_event_content = 2131297766;
        public static final int text = 2131297820;
        public static final int text2 = 2131297821;
        public static final int time = 2131297852;
        public static final int title = 2131297867;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361794;
        public static final int status_bar_notification_info_maxnum = 2131361800;

        private integer() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231457;
        public static final int notification_bg = 2131231458;
        public static final int notification_bg_low = 2131231459;
        public static final int notification_bg_low_normal = 2131231460;
        public static final int notification_bg_low_pressed = 2131231461;
        public static final int notification_bg_normal = 2131231462;
        public static final int notification_bg_normal_pressed = 2131231463;
        public static final int notification_icon_background = 2131231464;
        public static final int notification_template_icon_bg = 2131231465;
        public static final int notification_template_icon_low_bg = 2131231466;
        public static final int notification_tile_bg = 2131231467;
        public static final int notify_panel_notification_icon_bg = 2131231468;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493117;
        public static final int notification_action_tombstone = 2131493118;
        public static final int notification_media_action = 2131493119;
        public static final int notification_media_cancel_action = 2131493120;
        public static final int notification_template_big_media = 2131493121;
        public static final int notification_template_big_media_custom = 2131493122;
        public static final int notification_template_big_media_narrow = 2131493123;
        public static final int notification_template_big_media_narrow_custom = 2131493124;
        public static final int notification_template_custom_big = 2131493125;
        public static final int notification_template_icon_group = 2131493126;
        public static final int notification_template_lines_media = 2131493127;
        public static final int notification_template_media = 2131493128;
        public static final int notification_template_media_custom = 2131493129;
        public static final int notification_template_part_chronometer = 2131493130;
        public static final int notification_template_part_time = 2131493131;

        private layout() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689727;
        public static final int TextAppearance_Compat_Notification_Info = 2131689728;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689729;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689730;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689731;
        public static final int TextAppearance_Compat_Notification_Media = 2131689732;
        public static final int TextAppearance_Compat_Notification_Time = 2131689733;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689734;
        public static final int TextAppearance_Compat_Notification_Title = 2131689735;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689736;
        public static final int Widget_Compat_NotificationActionContainer = 2131689850;
        public static final int Widget_Compat_NotificationActionText = 2131689851;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamily = {2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968789, 2130968798, 2130968799, 2130968800, 2130969175};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        private styleable() {
        }
    }
}
