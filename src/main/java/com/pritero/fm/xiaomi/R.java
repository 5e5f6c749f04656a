package com.pritero.fm.xiaomi;

public final class R {

    public static final class anim {
        public static final int accelerate_interpolator = 2130968576;
        public static final int decelerate_interpolator = 2130968577;
        public static final int fade_in = 2130968578;
        public static final int fade_out = 2130968579;
        public static final int slide_in_alpha = 2130968580;
        public static final int slide_in_bottom = 2130968581;
        public static final int slide_in_left = 2130968582;
        public static final int slide_in_right = 2130968583;
        public static final int slide_in_top = 2130968584;
        public static final int slide_out_bottom = 2130968585;
        public static final int slide_out_left = 2130968586;
        public static final int slide_out_right = 2130968587;
        public static final int slide_out_top = 2130968588;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int black = 2131034112;
        public static final int black10 = 2131034117;
        public static final int black15 = 2131034118;
        public static final int gray = 2131034119;
        public static final int main_bg = 2131034120;
        public static final int menu_active = 2131034121;
        public static final int white = 2131034113;
        public static final int white30 = 2131034114;
        public static final int white50 = 2131034115;
        public static final int white70 = 2131034116;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int column_cover_width = 2131099660;
        public static final int column_tag_cover_width = 2131099662;
        public static final int column_tag_width = 2131099661;
        public static final int column_width = 2131099659;
        public static final int down_height = 2131099671;
        public static final int down_width = 2131099670;
        public static final int gridview_hspace = 2131099663;
        public static final int gridview_vspace = 2131099664;
        public static final int item_padding = 2131099672;
        public static final int item_text_height = 2131099665;
        public static final int logo_height = 2131099668;
        public static final int logo_width = 2131099667;
        public static final int main_width = 2131099669;
        public static final int menu_item_padding = 2131099650;
        public static final int menu_playing_bottom = 2131099651;
        public static final int menu_text_size = 2131099653;
        public static final int menu_width = 2131099666;
        public static final int player_content = 2131099652;
        public static final int player_extra_padding = 2131099675;
        public static final int player_icon_margin = 2131099676;
        public static final int player_icon_padding = 2131099674;
        public static final int player_icon_size = 2131099673;
        public static final int player_title = 2131099654;
        public static final int player_volumn_size = 2131099677;
        public static final int player_volumn_width = 2131099678;
        public static final int playing_text_site = 2131099657;
        public static final int playing_title = 2131099658;
        public static final int speaker_text_site = 2131099656;
        public static final int tag_text_site = 2131099655;
    }

    public static final class drawable {
        public static final int default_img = 2130837504;
        public static final int down1 = 2130837505;
        public static final int down2 = 2130837506;
        public static final int down3 = 2130837507;
        public static final int downing = 2130837508;
        public static final int ic_launcher = 2130837509;
        public static final int launcher = 2130837510;
        public static final int line_gray = 2130837511;
        public static final int line_white = 2130837512;
        public static final int logo = 2130837513;
        public static final int logo200 = 2130837514;
        public static final int main_bg = 2130837515;
        public static final int main_item_bg = 2130837516;
        public static final int menu_bg = 2130837517;
        public static final int menu_item_bg = 2130837518;
        public static final int next = 2130837519;
        public static final int next_act = 2130837520;
        public static final int next_bg = 2130837521;
        public static final int nowplaying = 2130837522;
        public static final int player = 2130837523;
        public static final int player_act = 2130837524;
        public static final int player_bg = 2130837525;
        public static final int playing1 = 2130837526;
        public static final int playing2 = 2130837527;
        public static final int playing3 = 2130837528;
        public static final int playing4 = 2130837529;
        public static final int pre = 2130837530;
        public static final int pre_act = 2130837531;
        public static final int pre_bg = 2130837532;
        public static final int seek_drawable = 2130837533;
        public static final int seek_thumb = 2130837534;
        public static final int stop = 2130837535;
        public static final int stop_act = 2130837536;
        public static final int stop_bg = 2130837537;
        public static final int thumb = 2130837538;
        public static final int thumb_act = 2130837539;
        public static final int umeng_common_gradient_green = 2130837540;
        public static final int umeng_common_gradient_orange = 2130837541;
        public static final int umeng_common_gradient_red = 2130837542;
        public static final int umeng_update_button_cancel_bg_focused = 2130837543;
        public static final int umeng_update_button_cancel_bg_normal = 2130837544;
        public static final int umeng_update_button_cancel_bg_selector = 2130837545;
        public static final int umeng_update_button_cancel_bg_tap = 2130837546;
        public static final int umeng_update_button_close_bg_selector = 2130837547;
        public static final int umeng_update_button_ok_bg_focused = 2130837548;
        public static final int umeng_update_button_ok_bg_normal = 2130837549;
        public static final int umeng_update_button_ok_bg_selector = 2130837550;
        public static final int umeng_update_button_ok_bg_tap = 2130837551;
        public static final int umeng_update_close_bg_normal = 2130837552;
        public static final int umeng_update_close_bg_tap = 2130837553;
        public static final int umeng_update_dialog_bg = 2130837554;
        public static final int umeng_update_title_bg = 2130837555;
        public static final int umeng_update_wifi_disable = 2130837556;
        public static final int vl_bg = 2130837557;
        public static final int vl_button = 2130837558;
        public static final int vl_button_act = 2130837559;
        public static final int vl_white = 2130837560;
        public static final int volume = 2130837561;
        public static final int volume_none = 2130837562;
        public static final int volumn_drawable = 2130837563;
        public static final int volumn_icon = 2130837564;
        public static final int volumn_thumb = 2130837565;
    }

    public static final class id {
        public static final int action_settings = 2131361833;
        public static final int bgIv = 2131361796;
        public static final int changjingBtn = 2131361812;
        public static final int contentTv = 2131361800;
        public static final int countTv = 2131361819;
        public static final int coverIv = 2131361809;
        public static final int downingIv = 2131361795;
        public static final int extraTv = 2131361816;
        public static final int fragmentRoot = 2131361792;
        public static final int gridView1 = 2131361794;
        public static final int iconsLl = 2131361805;
        public static final int lastestBtn = 2131361810;
        public static final int mainFragment = 2131361793;
        public static final int miniTitleTv = 2131361817;
        public static final int nameTv = 2131361818;
        public static final int nextIv = 2131361806;
        public static final int nowplayingIv = 2131361815;
        public static final int playOrPauseIv = 2131361807;
        public static final int playingLl = 2131361814;
        public static final int playingTv = 2131361801;
        public static final int preIv = 2131361803;
        public static final int seekBar1 = 2131361802;
        public static final int seekBar2 = 2131361804;
        public static final int speakerTv = 2131361799;
        public static final int speakertBtn = 2131361813;
        public static final int titleTv = 2131361797;
        public static final int umeng_common_notification = 2131361824;
        public static final int umeng_common_notification_controller = 2131361821;
        public static final int umeng_common_progress_bar = 2131361826;
        public static final int umeng_common_progress_text = 2131361820;
        public static final int umeng_common_rich_notification_cancel = 2131361823;
        public static final int umeng_common_rich_notification_continue = 2131361822;
        public static final int umeng_common_title = 2131361825;
        public static final int umeng_update_content = 2131361829;
        public static final int umeng_update_id_cancel = 2131361831;
        public static final int umeng_update_id_close = 2131361828;
        public static final int umeng_update_id_ignore = 2131361832;
        public static final int umeng_update_id_ok = 2131361830;
        public static final int umeng_update_wifi_indicator = 2131361827;
        public static final int volumnIconView = 2131361808;
        public static final int wordTv = 2131361798;
        public static final int xinqingBtn = 2131361811;
    }

    public static final class layout {
        public static final int activity_launcher = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int fragment_broadcast = 2130903042;
        public static final int fragment_player = 2130903043;
        public static final int fragment_tag = 2130903044;
        public static final int item_broadcast = 2130903045;
        public static final int item_left_menu = 2130903046;
        public static final int item_tag = 2130903047;
        public static final int umeng_common_download_notification = 2130903048;
        public static final int umeng_update_dialog = 2130903049;
    }

    public static final class menu {
        public static final int main = 2131296256;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131165216;
        public static final int UMBreak_Network = 2131165208;
        public static final int UMDialog_InstallAPK = 2131165220;
        public static final int UMGprsCondition = 2131165214;
        public static final int UMIgnore = 2131165218;
        public static final int UMNewVersion = 2131165210;
        public static final int UMNotNow = 2131165217;
        public static final int UMTargetSize = 2131165213;
        public static final int UMToast_IsUpdating = 2131165219;
        public static final int UMUpdateContent = 2131165211;
        public static final int UMUpdateNow = 2131165215;
        public static final int UMUpdateSize = 2131165212;
        public static final int UMUpdateTitle = 2131165209;
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int buffering = 2131165191;
        public static final int cancel = 2131165195;
        public static final int common_loading = 2131165193;
        public static final int common_ok = 2131165194;
        public static final int hello_world = 2131165186;
        public static final int loading = 2131165189;
        public static final int network_error = 2131165187;
        public static final int noresult = 2131165192;
        public static final int pull_loading = 2131165188;
        public static final int release_loading = 2131165190;
        public static final int umeng_common_action_cancel = 2131165200;
        public static final int umeng_common_action_continue = 2131165199;
        public static final int umeng_common_action_info_exist = 2131165196;
        public static final int umeng_common_action_pause = 2131165198;
        public static final int umeng_common_download_failed = 2131165205;
        public static final int umeng_common_download_finish = 2131165206;
        public static final int umeng_common_download_notification_prefix = 2131165201;
        public static final int umeng_common_info_interrupt = 2131165197;
        public static final int umeng_common_network_break_alert = 2131165204;
        public static final int umeng_common_patch_finish = 2131165207;
        public static final int umeng_common_start_download_notification = 2131165202;
        public static final int umeng_common_start_patch_notification = 2131165203;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
