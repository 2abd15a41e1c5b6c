package com.pelveno.pdfmaster.viewer.free;

public final class R {

    public static final class attr {
        private attr() {
        }

        public static int size = 2130904038;
    }

    public static final class color {
        private color() {
        }

        public static int color_FFFFFF = 2131034175;
        public static int color_F8F9FB = 2131034173;
        public static int color_EEF0F5 = 2131034171;
        public static int color_D7DBE6 = 2131034169;
        public static int color_8A_000000 = 2131034166;
        public static int color_BFBFBF = 2131034168;
        public static int color_999999 = 2131034167;
        public static int color_666666 = 2131034165;
        public static int color_333333 = 2131034164;
        public static int color_222222 = 2131034163;
        public static int color_FD2A58 = 2131034174;
        public static int color_E0_FD2A58 = 2131034170;
        public static int color_F6F6F6 = 2131034172;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int font_size_24 = 2131099802;
        public static int font_size_20 = 2131099801;
        public static int font_size_18 = 2131099800;
        public static int font_size_16 = 2131099799;
        public static int font_size_14 = 2131099798;
        public static int font_size_12 = 2131099797;
        public static int icon_height_100 = 2131099810;
        public static int icon_height_117 = 2131099811;
        public static int icon_height_40 = 2131099814;
        public static int icon_height_30 = 2131099813;
        public static int icon_height_20 = 2131099812;
        public static int layout_height_50 = 2131099827;
        public static int layout_height_45 = 2131099826;
        public static int layout_height_39 = 2131099825;
        public static int layout_height_200 = 2131099822;
        public static int layout_height_180 = 2131099821;
        public static int layout_height_100 = 2131099818;
        public static int layout_height_104 = 2131099819;
        public static int layout_height_24 = 2131099823;
        public static int layout_height_18 = 2131099820;
        public static int layout_height_320 = 2131099824;
        public static int layout_height_80 = 2131099828;
        public static int layout_margin_50 = 2131099831;
        public static int layout_margin_24 = 2131099830;
        public static int layout_margin_12 = 2131099829;
        public static int layout_margin_8 = 2131099832;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int layer_list_item_bitmap = 2131165364;
        public static int progress_animation = 2131165439;
        public static int rounded_border_dashed = 2131165440;
        public static int rounded_border_path = 2131165441;
        public static int selector_layer_checkbox = 2131165442;
        public static int selector_notify_checkbox = 2131165443;
        public static int selector_ratio_checkbox = 2131165444;
        public static int selector_solid_ratio = 2131165445;
        public static int selector_solid_ratio_true = 2131165446;
        public static int selector_solid_selected = 2131165447;
        public static int selector_solid_unselected = 2131165448;
        public static int shape_corner_theme_mask = 2131165449;
        public static int shape_corners_left_white = 2131165450;
        public static int shape_corners_right_black = 2131165451;
        public static int shape_lock_theme = 2131165452;
        public static int shape_oval_dot = 2131165453;
        public static int shape_rectangle_agree = 2131165454;
        public static int shape_solid_black = 2131165455;
        public static int shape_solid_gray = 2131165456;
        public static int shape_solid_theme = 2131165457;
        public static int shape_solid_white = 2131165458;
        public static int shape_solid_white_top = 2131165459;
        public static int shape_stroke_gray = 2131165460;
        public static int shape_stroke_theme = 2131165461;
    }

    public static final class id {
        private id() {
        }

        public static int ad_view_choose = 2131230791;
        public static int ad_view_converter = 2131230792;
        public static int ad_view_download = 2131230793;
        public static int ad_view_finished = 2131230794;
        public static int ad_view_home = 2131230795;
        public static int ad_view_operate = 2131230796;
        public static int ad_view_setting = 2131230797;
        public static int ad_view_tool = 2131230798;
        public static int ad_view_uploaded = 2131230799;
        public static int button_add_range = 2131230838;
        public static int catalog_recycler = 2131230843;
        public static int catalogue_recycler = 2131230844;
        public static int check_box_extract = 2131230853;
        public static int check_box_notify = 2131230854;
        public static int check_box_policy = 2131230855;
        public static int clearButton = 2131230860;
        public static int content_base_layout = 2131230873;
        public static int coolPdfView = 2131230876;
        public static int download_recycler = 2131230906;
        public static int drawingView = 2131230915;
        public static int edit_from_page = 2131230922;
        public static int edit_to_page = 2131230925;
        public static int file_recycler = 2131230937;
        public static int finished_recycler = 2131230942;
        public static int imageView = 2131230979;
        public static int image_add = 2131230980;
        public static int image_base_load = 2131230981;
        public static int image_close = 2131230982;
        public static int image_close_unlock = 2131230983;
        public static int image_close_update_dialog = 2131230984;
        public static int image_icon = 2131230985;
        public static int image_pdf = 2131230986;
        public static int image_rotation = 2131230987;
        public static int image_share = 2131230988;
        public static int image_sorting = 2131230989;
        public static int img_right = 2131230990;
        public static int iv_converter_logo = 2131230999;
        public static int iv_delete = 2131231000;
        public static int iv_file_icon = 2131231001;
        public static int iv_file_preview = 2131231002;
        public static int iv_right = 2131231003;
        public static int iv_tool_logo = 2131231004;
        public static int layout_all = 2131231009;
        public static int layout_all_image = 2131231010;
        public static int layout_base_content = 2131231011;
        public static int layout_base_load = 2131231012;
        public static int layout_check_box = 2131231013;
        public static int layout_choose_file = 2131231014;
        public static int layout_compress = 2131231015;
        public static int layout_compress_ratio = 2131231016;
        public static int layout_dialog_policy = 2131231017;
        public static int layout_dialog_service = 2131231018;
        public static int layout_download = 2131231019;
        public static int layout_download_loading = 2131231020;
        public static int layout_download_look = 2131231021;
        public static int layout_finish_loading = 2131231022;
        public static int layout_high_compress = 2131231023;
        public static int layout_high_lock = 2131231024;
        public static int layout_image = 2131231025;
        public static int layout_info = 2131231026;
        public static int layout_less_compress = 2131231027;
        public static int layout_lock = 2131231028;
        public static int layout_look_over = 2131231029;
        public static int layout_medium_compress = 2131231030;
        public static int layout_medium_lock = 2131231031;
        public static int layout_notify = 2131231032;
        public static int layout_process = 2131231033;
        public static int layout_range_container = 2131231034;
        public static int layout_ratio = 2131231035;
        public static int layout_split = 2131231036;
        public static int layout_split_range = 2131231037;
        public static int layout_unlock = 2131231038;
        public static int layout_unlock_limit = 2131231039;
        public static int layout_upload_pdf = 2131231040;
        public static int layout_version = 2131231041;
        public static int nextButton = 2131231121;
        public static int pdf_converter_recycler = 2131231163;
        public static int pdf_tools_recycler = 2131231164;
        public static int pdfImageView = 2131231162;
        public static int prevButton = 2131231171;
        public static int progress_bar = 2131231172;
        public static int radio_high_compress = 2131231176;
        public static int radio_less_compress = 2131231177;
        public static int radio_medium_compress = 2131231178;
        public static int saveButton = 2131231189;
        public static int tv_about = 2131231301;
        public static int tv_bar_title = 2131231302;
        public static int tv_bar_title_right = 2131231303;
        public static int tv_base_message = 2131231304;
        public static int tv_catalog_cancel = 2131231305;
        public static int tv_catalog_confirm = 2131231306;
        public static int tv_catalog_name = 2131231307;
        public static int tv_catalogue_cancel = 2131231308;
        public static int tv_catalogue_confirm = 2131231309;
        public static int tv_catalogue_name = 2131231310;
        public static int tv_compress_ratio = 2131231311;
        public static int tv_confirm_upload = 2131231312;
        public static int tv_converter_name = 2131231313;
        public static int tv_download_file_path = 2131231314;
        public static int tv_download_info = 2131231315;
        public static int tv_file_name = 2131231316;
        public static int tv_file_path = 2131231317;
        public static int tv_file_size = 2131231318;
        public static int tv_hint = 2131231319;
        public static int tv_home = 2131231320;
        public static int tv_info = 2131231321;
        public static int tv_landscape = 2131231322;
        public static int tv_language = 2131231323;
        public static int tv_margin_big = 2131231324;
        public static int tv_margin_small = 2131231325;
        public static int tv_no_margin = 2131231326;
        public static int tv_notify_cancel = 2131231327;
        public static int tv_notify_settings = 2131231328;
        public static int tv_operate = 2131231329;
        public static int tv_operate_name = 2131231330;
        public static int tv_page_a4 = 2131231331;
        public static int tv_page_fit = 2131231332;
        public static int tv_page_letter = 2131231333;
        public static int tv_policy = 2131231334;
        public static int tv_policy_agree = 2131231335;
        public static int tv_portrait = 2131231336;
        public static int tv_range = 2131231337;
        public static int tv_rate_us = 2131231338;
        public static int tv_service = 2131231339;
        public static int tv_setting = 2131231340;
        public static int tv_share = 2131231341;
        public static int tv_split = 2131231342;
        public static int tv_title = 2131231343;
        public static int tv_tool_name = 2131231344;
        public static int tv_tools = 2131231345;
        public static int tv_total_pages = 2131231346;
        public static int tv_update = 2131231347;
        public static int tv_update_content = 2131231348;
        public static int tv_update_version = 2131231349;
        public static int tv_version = 2131231350;
        public static int tv_version_name = 2131231351;
        public static int tv_wait_tip = 2131231352;
        public static int uploaded_recycler = 2131231357;
        public static int view_pager = 2131231362;
        public static int view_title_bar = 2131231363;
        public static int view_version_dot = 2131231369;
        public static int viewpager_no_sliding = 2131231370;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_about = 2131427356;
        public static int activity_catalog = 2131427357;
        public static int activity_converter = 2131427358;
        public static int activity_download = 2131427359;
        public static int activity_finished = 2131427360;
        public static int activity_index = 2131427361;
        public static int activity_operate = 2131427362;
        public static int activity_pdf = 2131427363;
        public static int activity_policy = 2131427364;
        public static int activity_read_pdf = 2131427365;
        public static int activity_split = 2131427366;
        public static int activity_split_range = 2131427367;
        public static int activity_terms = 2131427368;
        public static int activity_upload = 2131427369;
        public static int activity_uploaded = 2131427370;
        public static int activity_welcome = 2131427371;
        public static int fragment_home = 2131427391;
        public static int fragment_settings = 2131427392;
        public static int fragment_tools = 2131427393;
        public static int item_cardview = 2131427396;
        public static int item_catalog = 2131427397;
        public static int item_converter = 2131427398;
        public static int item_download = 2131427399;
        public static int item_finished = 2131427400;
        public static int item_image = 2131427401;
        public static int item_range = 2131427402;
        public static int item_tools = 2131427403;
        public static int item_uploaded = 2131427404;
        public static int view_base_activity = 2131427468;
        public static int view_base_fragment = 2131427469;
        public static int view_base_title = 2131427470;
        public static int view_base_toast = 2131427471;
        public static int view_dialog_catalogue = 2131427472;
        public static int view_dialog_file_catalog = 2131427473;
        public static int view_dialog_image_viewer = 2131427474;
        public static int view_dialog_notify = 2131427475;
        public static int view_dialog_policy = 2131427476;
        public static int view_dialog_unlock_limit = 2131427477;
        public static int view_dialog_unlock_ratio = 2131427478;
        public static int view_dialog_update = 2131427479;
        public static int view_dialog_waiting = 2131427480;
        public static int view_include_image = 2131427481;
        public static int view_include_ratio = 2131427482;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int icon_launcher = 2131558430;
        public static int icon_launcher_foreground = 2131558431;
        public static int icon_launcher_round = 2131558432;
        public static int icon_arrow_back = 2131558401;
        public static int icon_arrow_right = 2131558402;
        public static int icon_box_check = 2131558403;
        public static int icon_box_uncheck = 2131558404;
        public static int icon_catalog_back = 2131558405;
        public static int icon_catalog_folder = 2131558406;
        public static int icon_catalog_root = 2131558407;
        public static int icon_check = 2131558408;
        public static int icon_check_dis = 2131558409;
        public static int icon_delete = 2131558411;
        public static int icon_delete_range = 2131558412;
        public static int icon_down = 2131558413;
        public static int icon_excel = 2131558416;
        public static int icon_file_apk = 2131558417;
        public static int icon_file_csv = 2131558418;
        public static int icon_file_image = 2131558419;
        public static int icon_file_mv = 2131558420;
        public static int icon_file_pdf = 2131558421;
        public static int icon_file_ppt = 2131558422;
        public static int icon_file_txt = 2131558423;
        public static int icon_file_unknown = 2131558424;
        public static int icon_file_word = 2131558425;
        public static int icon_file_xls = 2131558426;
        public static int icon_file_zip = 2131558427;
        public static int icon_landscape = 2131558428;
        public static int icon_landscape_selected = 2131558429;
        public static int icon_lock = 2131558433;
        public static int icon_lock_item = 2131558434;
        public static int icon_notify = 2131558435;
        public static int icon_notify_show = 2131558436;
        public static int icon_pdf = 2131558437;
        public static int icon_pdf_default = 2131558438;
        public static int icon_pdf_title = 2131558439;
        public static int icon_portrait = 2131558440;
        public static int icon_portrait_selected = 2131558441;
        public static int icon_ppt = 2131558442;
        public static int icon_ratio_check = 2131558443;
        public static int icon_ratio_uncheck = 2131558444;
        public static int icon_rotation = 2131558445;
        public static int icon_select_home_false = 2131558446;
        public static int icon_select_home_true = 2131558447;
        public static int icon_select_settings_false = 2131558448;
        public static int icon_select_settings_true = 2131558449;
        public static int icon_select_tools_false = 2131558450;
        public static int icon_select_tools_true = 2131558451;
        public static int icon_share = 2131558452;
        public static int icon_tool_compress = 2131558453;
        public static int icon_tool_edit = 2131558454;
        public static int icon_tool_excel_pdf = 2131558455;
        public static int icon_tool_jpg_pdf = 2131558456;
        public static int icon_tool_merge = 2131558457;
        public static int icon_tool_pdf_jpg = 2131558458;
        public static int icon_tool_pdf_word = 2131558459;
        public static int icon_tool_ppt_pdf = 2131558460;
        public static int icon_tool_split = 2131558461;
        public static int icon_tool_word_pdf = 2131558462;
        public static int icon_unlock = 2131558463;
        public static int icon_unlock_close = 2131558464;
        public static int icon_unlock_ratio = 2131558465;
        public static int icon_up = 2131558466;
        public static int icon_update = 2131558467;
        public static int icon_waiting = 2131558468;
        public static int icon_add = 2131558400;
        public static int icon_close = 2131558410;
        public static int icon_download = 2131558414;
        public static int icon_download_right = 2131558415;
    }

    public static final class string {
        private string() {
        }

        public static int catalog_cancel = 2131755051;
        public static int catalog_confirm = 2131755052;
        public static int catalog_not_support = 2131755053;
        public static int catalog_return_level = 2131755054;
        public static int catalog_return_root = 2131755055;
        public static int catalog_upload = 2131755056;
        public static int tv_about = 2131755232;
        public static int tv_ad_not_prepared = 2131755233;
        public static int tv_add = 2131755234;
        public static int tv_add_range = 2131755235;
        public static int tv_ads_app_id = 2131755236;
        public static int tv_agree = 2131755237;
        public static int tv_agree_policy = 2131755238;
        public static int tv_and = 2131755239;
        public static int tv_app_info_fail = 2131755240;
        public static int tv_browser = 2131755241;
        public static int tv_channel_id = 2131755242;
        public static int tv_channel_name = 2131755243;
        public static int tv_checked = 2131755244;
        public static int tv_compress = 2131755245;
        public static int tv_compress_failed = 2131755246;
        public static int tv_compressed = 2131755247;
        public static int tv_conversion = 2131755248;
        public static int tv_conversion_info = 2131755249;
        public static int tv_converted = 2131755250;
        public static int tv_converter = 2131755251;
        public static int tv_crash_error = 2131755252;
        public static int tv_data_controller = 2131755253;
        public static int tv_data_loading = 2131755254;
        public static int tv_data_processor = 2131755255;
        public static int tv_data_security_retention = 2131755256;
        public static int tv_delete = 2131755257;
        public static int tv_delete_info = 2131755258;
        public static int tv_download = 2131755259;
        public static int tv_download_browser = 2131755260;
        public static int tv_download_failed = 2131755261;
        public static int tv_download_successful = 2131755262;
        public static int tv_downloading = 2131755263;
        public static int tv_edit = 2131755264;
        public static int tv_edit_num = 2131755265;
        public static int tv_encrypt = 2131755266;
        public static int tv_encrypt_info = 2131755267;
        public static int tv_excel_pdf = 2131755268;
        public static int tv_exit_tip = 2131755269;
        public static int tv_file_access = 2131755270;
        public static int tv_file_access_permissions = 2131755271;
        public static int tv_file_large = 2131755272;
        public static int tv_file_much = 2131755273;
        public static int tv_file_path = 2131755274;
        public static int tv_files_max = 2131755275;
        public static int tv_files_number = 2131755276;
        public static int tv_find_version = 2131755277;
        public static int tv_from_page = 2131755278;
        public static int tv_general = 2131755279;
        public static int tv_general_info = 2131755280;
        public static int tv_high_compress = 2131755281;
        public static int tv_high_compress_info = 2131755282;
        public static int tv_info = 2131755283;
        public static int tv_info_1 = 2131755284;
        public static int tv_info_2 = 2131755285;
        public static int tv_info_3 = 2131755286;
        public static int tv_info_type = 2131755287;
        public static int tv_is_latest = 2131755288;
        public static int tv_jpg_pdf = 2131755289;
        public static int tv_keep_num = 2131755290;
        public static int tv_language = 2131755291;
        public static int tv_less_compress = 2131755292;
        public static int tv_less_compress_info = 2131755293;
        public static int tv_line = 2131755294;
        public static int tv_loading = 2131755295;
        public static int tv_loading_failed = 2131755296;
        public static int tv_look_ad = 2131755297;
        public static int tv_look_ad_process = 2131755298;
        public static int tv_medium_compress = 2131755299;
        public static int tv_medium_compress_info = 2131755300;
        public static int tv_merge = 2131755301;
        public static int tv_merge_completed = 2131755302;
        public static int tv_merging = 2131755303;
        public static int tv_notice = 2131755304;
        public static int tv_notice_cancel = 2131755305;
        public static int tv_notice_confirm = 2131755306;
        public static int tv_notice_content = 2131755307;
        public static int tv_notify = 2131755308;
        public static int tv_online = 2131755309;
        public static int tv_operate_failed = 2131755310;
        public static int tv_optimal = 2131755311;
        public static int tv_optimal_info = 2131755312;
        public static int tv_page = 2131755313;
        public static int tv_page_a4 = 2131755314;
        public static int tv_page_big_margin = 2131755315;
        public static int tv_page_fit = 2131755316;
        public static int tv_page_landscape = 2131755317;
        public static int tv_page_letter = 2131755318;
        public static int tv_page_margin = 2131755319;
        public static int tv_page_no_margin = 2131755320;
        public static int tv_page_orientation = 2131755321;
        public static int tv_page_portrait = 2131755322;
        public static int tv_page_size = 2131755323;
        public static int tv_page_small_margin = 2131755324;
        public static int tv_pdf_about = 2131755325;
        public static int tv_pdf_jpg = 2131755326;
        public static int tv_pdf_policy = 2131755327;
        public static int tv_pdf_tool = 2131755328;
        public static int tv_pdf_tool_info = 2131755329;
        public static int tv_pdf_word = 2131755330;
        public static int tv_permission_storage = 2131755331;
        public static int tv_policy = 2131755332;
        public static int tv_policy_data_controller = 2131755333;
        public static int tv_policy_data_processor = 2131755334;
        public static int tv_power = 2131755335;
        public static int tv_power_info = 2131755336;
        public static int tv_ppt_pdf = 2131755337;
        public static int tv_process = 2131755338;
        public static int tv_processing = 2131755339;
        public static int tv_prompt = 2131755340;
        public static int tv_range = 2131755341;
        public static int tv_rate_us = 2131755342;
        public static int tv_read_policy = 2131755343;
        public static int tv_remove = 2131755344;
        public static int tv_security_retention = 2131755345;
        public static int tv_service = 2131755346;
        public static int tv_share = 2131755347;
        public static int tv_share_content = 2131755348;
        public static int tv_split = 2131755349;
        public static int tv_split_all = 2131755350;
        public static int tv_split_all_hint = 2131755351;
        public static int tv_split_completed = 2131755352;
        public static int tv_split_failed = 2131755353;
        public static int tv_split_range = 2131755354;
        public static int tv_split_range_hint = 2131755355;
        public static int tv_tab_home = 2131755356;
        public static int tv_tab_setting = 2131755357;
        public static int tv_tab_tool = 2131755358;
        public static int tv_terms_accept = 2131755359;
        public static int tv_terms_accept_info = 2131755360;
        public static int tv_terms_behavior = 2131755361;
        public static int tv_terms_behavior_info = 2131755362;
        public static int tv_terms_change = 2131755363;
        public static int tv_terms_change_info = 2131755364;
        public static int tv_terms_disclaimer = 2131755365;
        public static int tv_terms_disclaimer_info = 2131755366;
        public static int tv_terms_duty = 2131755367;
        public static int tv_terms_duty_info = 2131755368;
        public static int tv_terms_end = 2131755369;
        public static int tv_terms_end_info = 2131755370;
        public static int tv_terms_property = 2131755371;
        public static int tv_terms_property_info = 2131755372;
        public static int tv_terms_service = 2131755373;
        public static int tv_terms_service_info = 2131755374;
        public static int tv_to_page = 2131755375;
        public static int tv_total_pages = 2131755376;
        public static int tv_try = 2131755377;
        public static int tv_try_info = 2131755378;
        public static int tv_unlock = 2131755379;
        public static int tv_unlock_limit = 2131755380;
        public static int tv_unlock_ratio = 2131755381;
        public static int tv_unlock_successful = 2131755382;
        public static int tv_update = 2131755383;
        public static int tv_upload = 2131755384;
        public static int tv_version = 2131755385;
        public static int tv_view_file = 2131755386;
        public static int tv_word_pdf = 2131755387;
        public static int gcm_defaultSenderId = 2131755090;
        public static int google_storage_bucket = 2131755094;
        public static int project_id = 2131755217;
        public static int google_app_id = 2131755092;
        public static int google_api_key = 2131755091;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755061;
        public static int google_crash_reporting_api_key = 2131755093;
        public static int app_name = 2131755036;
    }

    public static final class style {
        private style() {
        }

        public static int AppBaseTheme_NoActionBar = 2131820555;
        public static int Catalog_Dialog = 2131820842;
        public static int PDF_Theme_Dialog = 2131820863;
        public static int SplashTheme = 2131820957;
        public static int Theme_CheckBox = 2131821301;
        public static int Theme_EditText = 2131821302;
        public static int horizontal_line = 2131821687;
    }

    public static final class xml {
        private xml() {
        }

        public static int data_extraction_rules = 2131951616;
        public static int file_paths = 2131951617;
        public static int network = 2131951621;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int BaseWaiting_android_color = 0;
        public static int BaseWaiting_size = 1;

        public static int[] BaseWaiting = {android.R.attr.color, R.attr.size};
    }
}
