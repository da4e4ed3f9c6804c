package com.talvidor.chatservicev2;

/**
 * This file is an excerpt of the generated resource-id class. It holds the
 * nested resource classes for colors, booleans, attributes, arrays and animations.
 */
public final class R {

    public static final class anim {
        /** 消失的动画  */
        public static final int disappear = 0x7f05000e;
        public static final int grow_from_bottom = 0x7f05000f;
        public static final int grow_from_bottomleft_to_topright = 0x7f050010;
        public static final int grow_from_bottomright_to_topleft = 0x7f050011;
        public static final int grow_from_top = 0x7f050012;
        public static final int grow_from_topleft_to_bottomright = 0x7f050013;
        public static final int grow_from_topright_to_bottomleft = 0x7f050014;
        public static final int in_from_left = 0x7f050015;
        public static final int in_from_right = 0x7f050016;
        public static final int no_animation = 0x7f050017;
        public static final int out_to_left = 0x7f050018;
        public static final int out_to_left_fast = 0x7f050019;
        public static final int out_to_right = 0x7f05001a;
        public static final int popup_in = 0x7f05001b;
        public static final int popup_out = 0x7f05001c;
        public static final int pull_arrow_down = 0x7f05001d;
        public static final int pull_arrow_up = 0x7f05001e;
        public static final int pump_bottom = 0x7f05001f;
        public static final int pump_top = 0x7f050020;
        public static final int rail = 0x7f050021;
        public static final int shrink_from_bottom = 0x7f050022;
        public static final int shrink_from_bottomleft_to_topright = 0x7f050023;
        public static final int shrink_from_bottomright_to_topleft = 0x7f050024;
        public static final int shrink_from_top = 0x7f050025;
        public static final int shrink_from_topleft_to_bottomright = 0x7f050026;
        public static final int shrink_from_topright_to_bottomleft = 0x7f050027;
        public static final int stand_still = 0x7f050028;
        public static final int update_loading_progressbar_anim = 0x7f05002d;
    }

    public static final class array {
        public static final int hs_packagename = 0x7f100000;
    }

    public static final class attr {
        public static final int borderRadius = 0x7f010001;
        public static final int font = 0x7f0100f4;
        public static final int fontProviderAuthority = 0x7f0100ed;
        public static final int fontProviderCerts = 0x7f0100f0;
        public static final int fontProviderFetchStrategy = 0x7f0100f1;
        public static final int fontProviderFetchTimeout = 0x7f0100f2;
        public static final int fontProviderPackage = 0x7f0100ee;
        public static final int fontProviderQuery = 0x7f0100ef;
        public static final int fontStyle = 0x7f0100f3;
        public static final int fontWeight = 0x7f0100f5;
        public static final int type = 0x7f010006;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0e0000;
        /** 屏幕信息  */
        public static final int isTablet = 0x7f0e0006;
        public static final int useHardwareAcceleration = 0x7f0e0007;
    }

    public static final class color {
        /**
         * bookmark颜色
         */
        public static final int add_bookmark = 0x7f0f000b;
        public static final int add_bookmark_disable = 0x7f0f000c;
        public static final int add_ding_text_color = 0x7f0f000d;
        public static final int baiduservice_itemtxt = 0x7f0f0012;
        public static final int browser_error_page_button_color = 0x7f0f001c;
        public static final int browser_error_page_button_color_night = 0x7f0f001d;
        public static final int browser_error_page_button_text_color = 0x7f0f001e;
        public static final int browser_error_page_button_text_color_night = 0x7f0f001f;
        public static final int browser_error_page_text_color = 0x7f0f0020;
        public static final int browser_menu_separator_color = 0x7f0f0021;
        public static final int browser_menu_separator_color_night = 0x7f0f0022;
        public static final int cs__mail_text_color = 0x7f0f0047;
        public static final int cs__transparent = 0x7f0f0048;
        public static final int cs__white = 0x7f0f0049;
        public static final int digital_clock_time_textcolor = 0x7f0f0053;
        public static final int disable = 0x7f0f0058;
        public static final int discovery_tab_indicator_text_shadow = 0x7f0f0059;
        public static final int divider = 0x7f0f005a;
        public static final int download_bg_color = 0x7f0f005b;
        public static final int download_delete_color = 0x7f0f005c;
        public static final int download_delete_color_disable = 0x7f0f005d;
        public static final int download_item_press_color = 0x7f0f005e;
        public static final int download_item_sub_left_color = 0x7f0f005f;
        public static final int download_item_sub_right_color = 0x7f0f0060;
        public static final int download_item_title_color = 0x7f0f0061;
        public static final int download_line1_color = 0x7f0f0062;
        public static final int download_line2_color = 0x7f0f0063;
        public static final int download_title_color = 0x7f0f0064;
        public static final int download_title_pressed = 0x7f0f0065;
        public static final int downloaded_pic_select_color = 0x7f0f0066;
        /**
         * 下载中 失败的进度条颜色
         */
        public static final int downloading_failed_progress_run = 0x7f0f0067;
        /**
         * 下载中 进度条背景颜色
         */
        public static final int downloading_progress_bg = 0x7f0f0068;
        /**
         * 下载中 下载中的进度条颜色
         */
        public static final int downloading_run_progress_run = 0x7f0f0069;
        public static final int emoji_normal = 0x7f0f006a;
        public static final int emoji_pressed = 0x7f0f006b;
        public static final int enable = 0x7f0f006c;
        public static final int geolocation_permissions_prompt_background = 0x7f0f0070;
        public static final int grid_bottom_edge = 0x7f0f0071;
        public static final int grid_left_edge = 0x7f0f0072;
        public static final int grid_right_edge = 0x7f0f0073;
        public static final int grid_top_edge = 0x7f0f0074;
        public static final int hockeyapp_background_header = 0x7f0f0079;
        public static final int hockeyapp_background_light = 0x7f0f007a;
        public static final int hockeyapp_background_white = 0x7f0f007b;
        public static final int hockeyapp_button_background = 0x7f0f007c;
        public static final int hockeyapp_button_background_pressed = 0x7f0f007d;
        public static final int hockeyapp_button_background_selected = 0x7f0f007e;
        public static final int hockeyapp_text_black = 0x7f0f007f;
        public static final int hockeyapp_text_light = 0x7f0f0080;
        public static final int hockeyapp_text_normal = 0x7f0f0081;
        public static final int hockeyapp_text_white = 0x7f0f0082;
        /**
         * 首页
         */
        public static final int home_entrance = 0x7f0f0083;
        /**
         * 菜单
         */
        public static final int home_menu_separator_color = 0x7f0f0084;
        public static final int home_zeus_install_pop_textcolor = 0x7f0f0085;
        public static final int hotspot_border_dark = 0x7f0f0086;
        public static final int hotspot_border_light = 0x7f0f0087;
        public static final int hs__actionBarStackedColor = 0x7f0f0088;
        public static final int hs__actionBarTabIndicatorColor = 0x7f0f0089;
        public static final int hs__actionBarTextColorPrimary = 0x7f0f008a;
        public static final int hs__actionBarTextColorSecondary = 0x7f0f008b;
        public static final int hs__confirmationAcceptedTextColor = 0x7f0f008c;
        public static final int hs__confirmationRejectedTextColor = 0x7f0f008d;
        public static final int hs__header_button_text_color = 0x7f0f008e;
        public static final int hs__header_button_text_highlight_color = 0x7f0f008f;
        public static final int hs__light_horizontal_stub_bg = 0x7f0f0090;
        public static final int hs__messages_link_color = 0x7f0f0091;
        public static final int hs__messages_name_color = 0x7f0f0092;
        public static final int hs__messages_text_color = 0x7f0f0093;
        public static final int hs__messages_time_color = 0x7f0f0094;
        public static final int hs__messages_vip_color = 0x7f0f0095;
        public static final int hs__msg_user_chat_bubble_separator = 0x7f0f0096;
        public static final int hs__my_messages_text_color = 0x7f0f0097;
        public static final int hs__notificationIconColor = 0x7f0f0098;
        public static final int hs__question_footer_color = 0x7f0f0099;
        public static final int hs__send_reply_icon_color = 0x7f0f009a;
        public static final int hs__writeMailPropertyColorPrimary = 0x7f0f009b;
        public static final int introduction_enter_textcolor = 0x7f0f009d;
        public static final int kernel_restart_color = 0x7f0f009e;
        public static final int keyboard_line_bright = 0x7f0f009f;
        public static final int keyboard_line_dark = 0x7f0f00a0;
        public static final int launcher_icon_pressed_color = 0x7f0f00a1;
        public static final int launcher_title_button_selected = 0x7f0f00a2;
        /**
         * 查看全部的颜色都用这个
         */
        public static final int localsearch_lookall_color = 0x7f0f00a4;
        public static final int localsearch_lookall_color_night = 0x7f0f00a5;
        public static final int navigator_category_dash_line = 0x7f0f00b7;
        /**
         * 导航
         */
        public static final int navigator_category_header_text = 0x7f0f00b8;
        public static final int navigator_disable = 0x7f0f00b9;
        public static final int navigator_input_hint = 0x7f0f00ba;
        public static final int navigator_input_label = 0x7f0f00bb;
        public static final int navigator_item_url = 0x7f0f00bc;
        public static final int navigator_trans_hint = 0x7f0f00bd;
        public static final int neighbourhood_border_dark = 0x7f0f00be;
        public static final int neighbourhood_border_light = 0x7f0f00bf;
        public static final int notification_action_color_filter = 0x7f0f0000;
        public static final int notification_icon_bg_color = 0x7f0f00c1;
        public static final int notification_material_background_media_default_color = 0x7f0f00c2;
        /**
         * 小说底部操作栏删除
         */
        public static final int novel_bottom_bar_deltext_color = 0x7f0f00c3;
        public static final int novel_bottom_bar_deltext_disbale_color = 0x7f0f00c4;
        /**
         * 小说底部操作栏的颜色
         */
        public static final int novel_bottombar_background = 0x7f0f00c5;
        public static final int novel_bottombar_textcolor = 0x7f0f00c6;
        /**
         * 小说书架item背景色, book名字颜色，阅读进度的颜色
         */
        public static final int novel_list_item_background = 0x7f0f00c7;
        public static final int novel_list_item_bookname_color = 0x7f0f00c8;
        public static final int novel_list_item_readprocess_color = 0x7f0f00c9;
        /**
         * 小说icon上显示的没有读的总数
         */
        public static final int novel_newcount_text_color = 0x7f0f00ca;
        public static final int novel_topbar_background = 0x7f0f00cb;
        public static final int novel_topbar_edit_color = 0x7f0f00cc;
        public static final int novel_topbar_shelf_color = 0x7f0f00cd;
        /**
         * 空颜色
         */
        public static final int null_color = 0x7f0f00ce;
        public static final int picture_action_bar_background_color = 0x7f0f00d0;
        /**
         * 选中时候的item颜色
         */
        public static final int picture_action_bar_item_pressed_color = 0x7f0f00d1;
        public static final int picture_album_background_color = 0x7f0f00d2;
        public static final int picture_album_pressed_background_color = 0x7f0f00d3;
        public static final int picture_album_text_color = 0x7f0f00d4;
        public static final int picture_loading_text_color = 0x7f0f00d5;
        public static final int picture_pullrefresh_last_update_time_color = 0x7f0f00d6;
        public static final int plugin_download_progress = 0x7f0f00d7;
        /**
         * 插件
         */
        public static final int plugin_line = 0x7f0f00d8;
        public static final int plugin_text_dark = 0x7f0f00d9;
        public static final int plugin_text_light = 0x7f0f00da;
        public static final int plugin_text_middle = 0x7f0f00db;
        public static final int plugin_tip_frugal = 0x7f0f00dc;
        public static final int popmenu_textcolor = 0x7f0f00dd;
        public static final int pr__black = 0x7f0f00de;
        public static final int pr__button_text_color = 0x7f0f00df;
        public static final int pr__red = 0x7f0f00e0;
        public static final int pr__title_color = 0x7f0f00e1;
        public static final int pr__title_text_color = 0x7f0f00e2;
        public static final int pr__white = 0x7f0f00e3;
        public static final int primary_text_default_material_dark = 0x7f0f00e9;
        /**
         * 高亮显示的搜索字给的颜色
         */
        public static final int quicksearch_highlight_color = 0x7f0f00ee;
        public static final int quicksearch_hint_color = 0x7f0f00ef;
        public static final int quicksearch_item_text1_color = 0x7f0f00f0;
        public static final int quicksearch_item_text2_color = 0x7f0f00f1;
        public static final int refurbish_button_color = 0x7f0f00f3;
        public static final int ripple_material_light = 0x7f0f00f5;
        public static final int searchbox_text = 0x7f0f00f6;
        public static final int searchbox_text_night = 0x7f0f00f7;
        public static final int secondary_text_default_material_dark = 0x7f0f00f8;
        public static final int secondary_text_default_material_light = 0x7f0f00f9;
        public static final int settings_quick_entry_bright = 0x7f0f00fc;
        public static final int settings_quick_entry_dark = 0x7f0f00fd;
        public static final int ssl_text_label = 0x7f0f0100;
        public static final int story_read = 0x7f0f0101;
        public static final int story_unread = 0x7f0f0102;
        public static final int sug_local_setting_text_color_normal = 0x7f0f0103;
        public static final int sug_local_setting_text_color_press = 0x7f0f0104;
        public static final int telephone_search_grid_divider = 0x7f0f0109;
        public static final int title_color_night = 0x7f0f010b;
        public static final int title_hight_color = 0x7f0f010c;
        public static final int title_hight_color_night = 0x7f0f010d;
        public static final int toolbar_gradient_end_color = 0x7f0f010e;
        public static final int toolbar_gradient_start_color = 0x7f0f010f;
        public static final int viewfinder_laser = 0x7f0f0112;
        public static final int viewfinder_mask = 0x7f0f0113;
        public static final int website_bg = 0x7f0f0114;
        public static final int website_title_color = 0x7f0f0115;
        public static final int widget_clock_pressed = 0x7f0f0117;
        public static final int widget_divider_color = 0x7f0f0118;
        public static final int widget_help = 0x7f0f0119;
        public static final int widget_introduction_1 = 0x7f0f011a;
        public static final int widget_introduction_2 = 0x7f0f011b;
        public static final int widget_introduction_3 = 0x7f0f011c;
        public static final int window_background_color = 0x7f0f011d;
    }

}
