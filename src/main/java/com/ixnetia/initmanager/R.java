package com.ixnetia.initmanager;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int web_files_paths = 0x7f0f0002;
    }

    public static final class attr {
        private attr() {}

        public static final int font = 0x7f030000;
        public static final int fontProviderAuthority = 0x7f030001;
        public static final int fontProviderCerts = 0x7f030002;
        public static final int fontProviderFetchStrategy = 0x7f030003;
        public static final int fontProviderFetchTimeout = 0x7f030004;
        public static final int fontProviderPackage = 0x7f030005;
        public static final int fontProviderQuery = 0x7f030006;
        public static final int fontStyle = 0x7f030007;
        public static final int fontWeight = 0x7f030008;
        public static final int layoutManager = 0x7f030009;
        public static final int reverseLayout = 0x7f03000a;
        public static final int spanCount = 0x7f03000b;
        public static final int stackFromEnd = 0x7f03000c;
        public static final int tr_autoLoadMore = 0x7f03000d;
        public static final int tr_bottomView = 0x7f03000e;
        public static final int tr_bottom_height = 0x7f03000f;
        public static final int tr_enable_keepIView = 0x7f030010;
        public static final int tr_enable_loadmore = 0x7f030011;
        public static final int tr_enable_overscroll = 0x7f030012;
        public static final int tr_enable_refresh = 0x7f030013;
        public static final int tr_floatRefresh = 0x7f030014;
        public static final int tr_head_height = 0x7f030015;
        public static final int tr_headerView = 0x7f030016;
        public static final int tr_max_bottom_height = 0x7f030017;
        public static final int tr_max_head_height = 0x7f030018;
        public static final int tr_overscroll_bottom_show = 0x7f030019;
        public static final int tr_overscroll_height = 0x7f03001a;
        public static final int tr_overscroll_top_show = 0x7f03001b;
        public static final int tr_pureScrollMode_on = 0x7f03001c;
        public static final int tr_showLoadingWhenOverScroll = 0x7f03001d;
        public static final int tr_showRefreshingWhenOverScroll = 0x7f03001e;
    }

    public static final class color {
        private color() {}

        public static final int Blue = 0x7f050000;
        public static final int Green = 0x7f050001;
        public static final int Orange = 0x7f050002;
        public static final int Yellow = 0x7f050003;
        public static final int black = 0x7f050005;
        public static final int notification_action_color_filter = 0x7f05001a;
        public static final int notification_icon_bg_color = 0x7f05001b;
        public static final int notification_material_background_media_default_color = 0x7f05001c;
        public static final int primary_text_default_material_dark = 0x7f05007c;
        public static final int ripple_material_light = 0x7f05007d;
        public static final int secondary_text_default_material_dark = 0x7f05007e;
        public static final int secondary_text_default_material_light = 0x7f05007f;
        public static final int select_color = 0x7f050080;
        public static final int white = 0x7f05008d;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {
                0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004,
                0x7f030005, 0x7f030006
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                0x7f030000, 0x7f030007, 0x7f030008
        };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] RecyclerView = {
                android.R.attr.orientation, android.R.attr.descendantFocusability, 0x7f030009, 0x7f03000a,
                0x7f03000b, 0x7f03000c
        };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] TwinklingRefreshLayout = {
                0x7f03000d, 0x7f03000e, 0x7f03000f, 0x7f030010,
                0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014,
                0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018,
                0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c,
                0x7f03001d, 0x7f03001e
        };
        public static final int TwinklingRefreshLayout_tr_autoLoadMore = 0;
        public static final int TwinklingRefreshLayout_tr_bottomView = 1;
        public static final int TwinklingRefreshLayout_tr_bottom_height = 2;
        public static final int TwinklingRefreshLayout_tr_enable_keepIView = 3;
        public static final int TwinklingRefreshLayout_tr_enable_loadmore = 4;
        public static final int TwinklingRefreshLayout_tr_enable_overscroll = 5;
        public static final int TwinklingRefreshLayout_tr_enable_refresh = 6;
        public static final int TwinklingRefreshLayout_tr_floatRefresh = 7;
        public static final int TwinklingRefreshLayout_tr_head_height = 8;
        public static final int TwinklingRefreshLayout_tr_headerView = 9;
        public static final int TwinklingRefreshLayout_tr_max_bottom_height = 10;
        public static final int TwinklingRefreshLayout_tr_max_head_height = 11;
        public static final int TwinklingRefreshLayout_tr_overscroll_bottom_show = 12;
        public static final int TwinklingRefreshLayout_tr_overscroll_height = 13;
        public static final int TwinklingRefreshLayout_tr_overscroll_top_show = 14;
        public static final int TwinklingRefreshLayout_tr_pureScrollMode_on = 15;
        public static final int TwinklingRefreshLayout_tr_showLoadingWhenOverScroll = 16;
        public static final int TwinklingRefreshLayout_tr_showRefreshingWhenOverScroll = 17;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 0x7f0d0006;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0007;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0008;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0009;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d000a;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d000b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d000c;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d000d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d000e;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d000f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0012;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0013;
        public static final int actionActivity = 0x7f0d0014;
    }

    public static final class string {
        private string() {}

        public static final int agentweb_camera = 0x7f0c0002;
        public static final int agentweb_cancel = 0x7f0c0003;
        public static final int agentweb_click_open = 0x7f0c0004;
        public static final int agentweb_coming_soon_download = 0x7f0c0005;
        public static final int agentweb_current_downloading_progress = 0x7f0c0006;
        public static final int agentweb_download = 0x7f0c0007;
        public static final int agentweb_download_fail = 0x7f0c0008;
        public static final int agentweb_download_task_has_been_exist = 0x7f0c0009;
        public static final int agentweb_file_chooser = 0x7f0c000a;
        public static final int agentweb_file_download = 0x7f0c000b;
        public static final int agentweb_honeycomblow = 0x7f0c000c;
        public static final int agentweb_leave = 0x7f0c000d;
        public static final int agentweb_leave_app_and_go_other_page = 0x7f0c000e;
        public static final int agentweb_loading = 0x7f0c000f;
        public static final int agentweb_max_file_length_limit = 0x7f0c0010;
        public static final int agentweb_tips = 0x7f0c0011;
        public static final int agentweb_trickter = 0x7f0c0012;
        public static final int app_name = 0x7f0c0014;
        public static final int status_bar_notification_info_overflow = 0x7f0c0115;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int refresh_head_arrow = 0x7f0b0002;
        public static final int refresh_loading01 = 0x7f0b0003;
        public static final int refresh_loading02 = 0x7f0b0004;
        public static final int refresh_loading03 = 0x7f0b0005;
        public static final int refresh_loading04 = 0x7f0b0006;
        public static final int refresh_loading05 = 0x7f0b0007;
        public static final int refresh_loading06 = 0x7f0b0008;
        public static final int refresh_loading07 = 0x7f0b0009;
        public static final int refresh_loading08 = 0x7f0b000a;
        public static final int refresh_loading09 = 0x7f0b000b;
        public static final int refresh_loading10 = 0x7f0b000c;
        public static final int refresh_loading11 = 0x7f0b000d;
        public static final int refresh_loading12 = 0x7f0b000e;
    }

    public static final class drawable {
        private drawable() {}

        public static final int anim_loading_view = 0x7f070002;
        public static final int back = 0x7f070004;
        public static final int ic_arrow = 0x7f070016;
        public static final int notification_action_background = 0x7f070065;
        public static final int notification_bg = 0x7f070066;
        public static final int notification_bg_low = 0x7f070067;
        public static final int notification_bg_low_normal = 0x7f070068;
        public static final int notification_bg_low_pressed = 0x7f070069;
        public static final int notification_bg_normal = 0x7f07006a;
        public static final int notification_bg_normal_pressed = 0x7f07006b;
        public static final int notification_icon_background = 0x7f07006c;
        public static final int notification_template_icon_bg = 0x7f07006d;
        public static final int notification_template_icon_low_bg = 0x7f07006e;
        public static final int notification_tile_bg = 0x7f07006f;
        public static final int notify_panel_notification_icon_bg = 0x7f070070;
        public static final int x7_splash_h = 0x7f07019c;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 0x7f060005;
        public static final int compat_button_inset_vertical_material = 0x7f060006;
        public static final int compat_button_padding_horizontal_material = 0x7f060007;
        public static final int compat_button_padding_vertical_material = 0x7f060008;
        public static final int compat_control_corner_material = 0x7f060009;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f06000b;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f06000c;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f06000d;
        public static final int notification_action_icon_size = 0x7f06001d;
        public static final int notification_action_text_size = 0x7f06001e;
        public static final int notification_big_circle_margin = 0x7f06001f;
        public static final int notification_content_margin_start = 0x7f060020;
        public static final int notification_large_icon_height = 0x7f060021;
        public static final int notification_large_icon_width = 0x7f060022;
        public static final int notification_main_column_padding_top = 0x7f060023;
        public static final int notification_media_narrow_margin = 0x7f060024;
        public static final int notification_right_icon_size = 0x7f060025;
        public static final int notification_right_side_padding_top = 0x7f060026;
        public static final int notification_small_icon_background_padding = 0x7f060027;
        public static final int notification_small_icon_size_as_large = 0x7f060028;
        public static final int notification_subtext_size = 0x7f060029;
        public static final int notification_top_pad = 0x7f06002a;
        public static final int notification_top_pad_large_text = 0x7f06002b;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 0x7f090000;
        public static final int status_bar_notification_info_maxnum = 0x7f090001;
    }

    public static final class id {
        private id() {}

        public static final int ac_splash = 0x7f080000;
        public static final int action0 = 0x7f080001;
        public static final int action_container = 0x7f080002;
        public static final int action_divider = 0x7f080003;
        public static final int action_image = 0x7f080004;
        public static final int action_text = 0x7f080005;
        public static final int actions = 0x7f080006;
        public static final int agentweb_webview_id = 0x7f080007;
        public static final int async = 0x7f08000a;
        public static final int blocking = 0x7f08000c;
        public static final int cancel_action = 0x7f080053;
        public static final int chronometer = 0x7f080054;
        public static final int container = 0x7f08005a;
        public static final int draweeView = 0x7f080065;
        public static final int end_padder = 0x7f08006c;
        public static final int ex_header = 0x7f080092;
        public static final int forever = 0x7f080096;
        public static final int icon = 0x7f08009f;
        public static final int icon_group = 0x7f0800a1;
        public static final int image_splash = 0x7f0800a3;
        public static final int info = 0x7f0800a8;
        public static final int italic = 0x7f0800a9;
        public static final int item_touch_helper_previous_elevation = 0x7f0800aa;
        public static final int iv_arrow = 0x7f0800ae;
        public static final int iv_loading = 0x7f0800b6;
        public static final int line1 = 0x7f08011b;
        public static final int line3 = 0x7f08011c;
        public static final int mainframe_error_container_id = 0x7f08015e;
        public static final int mainframe_error_viewsub_id = 0x7f08015f;
        public static final int media_actions = 0x7f080160;
        public static final int normal = 0x7f080183;
        public static final int notification_background = 0x7f080184;
        public static final int notification_main_column = 0x7f080185;
        public static final int notification_main_column_container = 0x7f080186;
        public static final int refreshLayout = 0x7f0801df;
        public static final int right_icon = 0x7f0801e7;
        public static final int right_side = 0x7f0801e8;
        public static final int ripple = 0x7f0801e9;
        public static final int round1 = 0x7f0801fd;
        public static final int round2 = 0x7f0801fe;
        public static final int status_bar_latest_event_content = 0x7f08020a;
        public static final int text = 0x7f080210;
        public static final int text2 = 0x7f080211;
        public static final int time = 0x7f080213;
        public static final int title = 0x7f080215;
        public static final int tv = 0x7f080216;
        public static final int webView = 0x7f0802d2;
        public static final int web_parent_layout_id = 0x7f0802d3;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_splash = 0x7f0a0003;
        public static final int activity_web = 0x7f0a0005;
        public static final int agentweb_error_page = 0x7f0a0006;
        public static final int fragment_twk_web = 0x7f0a000a;
        public static final int notification_action = 0x7f0a0024;
        public static final int notification_action_tombstone = 0x7f0a0025;
        public static final int notification_media_action = 0x7f0a0026;
        public static final int notification_media_cancel_action = 0x7f0a0027;
        public static final int notification_template_big_media = 0x7f0a0028;
        public static final int notification_template_big_media_custom = 0x7f0a0029;
        public static final int notification_template_big_media_narrow = 0x7f0a002a;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a002b;
        public static final int notification_template_custom_big = 0x7f0a002c;
        public static final int notification_template_icon_group = 0x7f0a002d;
        public static final int notification_template_lines_media = 0x7f0a002e;
        public static final int notification_template_media = 0x7f0a002f;
        public static final int notification_template_media_custom = 0x7f0a0030;
        public static final int notification_template_part_chronometer = 0x7f0a0031;
        public static final int notification_template_part_time = 0x7f0a0032;
        public static final int view_bezier = 0x7f0a0096;
        public static final int view_sinaheader = 0x7f0a0097;
    }
}
