package com.dordero.free.turbofast;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int pulse = 0x7f010020;

    public static final int pulse2 = 0x7f010021;
  }

  public static final class color {
    private color() {}

    public static final int YSAPP_color = 0x7f050000;

    public static final int YSAPP_color_back = 0x7f050001;

    public static final int YSAPP_color_light = 0x7f050002;

    public static final int background = 0x7f050020;

    public static final int black = 0x7f050025;

    public static final int black_pearl_blue = 0x7f050026;

    public static final int black_rock_gray = 0x7f050027;

    public static final int black_russian_gray = 0x7f050028;

    public static final int blue = 0x7f050029;

    public static final int bon_jour_white = 0x7f05002a;

    public static final int bright_turquoise_blue = 0x7f050031;

    public static final int burgundy_red = 0x7f050036;

    public static final int check_box = 0x7f05003d;

    public static final int chelsea_cucumber_green = 0x7f05003f;

    public static final int colorAccent = 0x7f050040;

    public static final int colorPrimary = 0x7f050041;

    public static final int colorPrimaryDark = 0x7f050042;

    public static final int connected = 0x7f05004e;

    public static final int crimson = 0x7f05004f;

    public static final int darkBlue = 0x7f050050;

    public static final int dark_green = 0x7f050051;

    public static final int east_bay_gray = 0x7f05007c;

    public static final int gray = 0x7f050081;

    public static final int gray50 = 0x7f050082;

    public static final int green = 0x7f050083;

    public static final int grey_suit = 0x7f050085;

    public static final int ic_launcher_background = 0x7f050088;

    public static final int islamic_green = 0x7f050089;

    public static final int magnolia_white = 0x7f0501c9;

    public static final int martini_brown = 0x7f0501ca;

    public static final int proxy_blue = 0x7f050270;

    public static final int purple = 0x7f050271;

    public static final int purple_500 = 0x7f050272;

    public static final int purple_700 = 0x7f050273;

    public static final int regent_st_blue = 0x7f050275;

    public static final int rice_flower_white = 0x7f050276;

    public static final int server_back = 0x7f05027d;

    public static final int server_title = 0x7f05027e;

    public static final int sidebar_back = 0x7f05027f;

    public static final int splash_back = 0x7f050280;

    public static final int swamp_green = 0x7f050281;

    public static final int tallow_brown = 0x7f050288;

    public static final int teal_200 = 0x7f050289;

    public static final int tv_connected = 0x7f050291;

    public static final int tv_disc = 0x7f050292;

    public static final int whisper_white = 0x7f050293;

    public static final int white = 0x7f050294;

    public static final int white_50 = 0x7f050295;

    public static final int yellow = 0x7f050296;

    public static final int zorba_brown = 0x7f050297;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_apps_logo = 0x7f070059;

    public static final int bg_boost_dialog = 0x7f07005a;

    public static final int bg_box_process_dialog = 0x7f07005b;

    public static final int bg_btn_add = 0x7f07005c;

    public static final int bg_btn_cold = 0x7f07005d;

    public static final int bg_btn_info = 0x7f07005e;

    public static final int bg_btn_iplocation = 0x7f07005f;

    public static final int bg_btn_left_slide = 0x7f070060;

    public static final int bg_btn_servers = 0x7f070061;

    public static final int bg_btn_success = 0x7f070062;

    public static final int bg_circle_green = 0x7f070063;

    public static final int bg_connect_time = 0x7f070064;

    public static final int bg_connecting_ring = 0x7f070065;

    public static final int bg_dialog_time = 0x7f070066;

    public static final int bg_item_server = 0x7f070067;

    public static final int bg_item_server_selected = 0x7f070068;

    public static final int bg_servers_search_box = 0x7f070069;

    public static final int bg_status = 0x7f07006a;

    public static final int ic_about_us = 0x7f070093;

    public static final int ic_back = 0x7f070094;

    public static final int ic_close = 0x7f070096;

    public static final int ic_connect = 0x7f070097;

    public static final int ic_connected = 0x7f070098;

    public static final int ic_connecting = 0x7f070099;

    public static final int ic_contact = 0x7f07009a;

    public static final int ic_contact_us = 0x7f07009b;

    public static final int ic_down = 0x7f07009c;

    public static final int ic_download = 0x7f07009d;

    public static final int ic_menu = 0x7f0700a2;

    public static final int ic_menu_revert = 0x7f0700a3;

    public static final int ic_menu_settings = 0x7f0700a4;

    public static final int ic_next = 0x7f0700a9;

    public static final int ic_notification = 0x7f0700aa;

    public static final int ic_privacy = 0x7f0700ab;

    public static final int ic_rate_us = 0x7f0700ac;

    public static final int ic_share = 0x7f0700ad;

    public static final int ic_share_us = 0x7f0700ae;

    public static final int ic_thunder = 0x7f0700af;

    public static final int ic_up = 0x7f0700b0;

    public static final int ic_upload = 0x7f0700b1;

    public static final int main_back_con = 0x7f0700ba;

    public static final int main_back_disc = 0x7f0700bb;

    public static final int main_map = 0x7f0700bc;

    public static final int main_map_con = 0x7f0700bd;

    public static final int menu_items_back = 0x7f0700c8;

    public static final int placeholder = 0x7f0700e0;

    public static final int signal_1 = 0x7f0700e1;

    public static final int signal_2 = 0x7f0700e2;

    public static final int signal_3 = 0x7f0700e3;

    public static final int splash_b1 = 0x7f0700e4;

    public static final int splash_ic = 0x7f0700e5;

    public static final int status_connected = 0x7f0700e6;

    public static final int status_disconnected = 0x7f0700e7;

    public static final int telegram = 0x7f0700e8;
  }

  public static final class id {
    private id() {}

    public static final int ad_advertiser = 0x7f080046;

    public static final int ad_app_icon = 0x7f080047;

    public static final int ad_body = 0x7f080048;

    public static final int ad_call_to_action = 0x7f080049;

    public static final int ad_headline = 0x7f08004a;

    public static final int ad_media = 0x7f08004b;

    public static final int ad_price = 0x7f08004c;

    public static final int ad_stars = 0x7f08004d;

    public static final int ad_store = 0x7f08004e;

    public static final int am_fragment_container = 0x7f080057;

    public static final int am_nav_view_left = 0x7f080058;

    public static final int am_splash_container = 0x7f080059;

    public static final int arrow_back = 0x7f08005f;

    public static final int btn_clear = 0x7f080077;

    public static final int btn_copy = 0x7f080078;

    public static final int close_btn = 0x7f080093;

    public static final int cnl_iv_close = 0x7f080095;

    public static final int cnl_ll_about_us = 0x7f080096;

    public static final int cnl_ll_privacy_policies = 0x7f080097;

    public static final int cnl_ll_rate_us = 0x7f080098;

    public static final int cnl_ll_setting = 0x7f080099;

    public static final int cnl_ll_share = 0x7f08009a;

    public static final int connect_layout = 0x7f08009e;

    public static final int connect_layout2 = 0x7f08009f;

    public static final int dbt_description = 0x7f0800af;

    public static final int dbt_ip = 0x7f0800b0;

    public static final int dbt_iv_process = 0x7f0800b1;

    public static final int dbt_title = 0x7f0800b2;

    public static final int dc_btn_click = 0x7f0800b3;

    public static final int dc_cancel = 0x7f0800b4;

    public static final int dc_description = 0x7f0800b5;

    public static final int dc_title = 0x7f0800b6;

    public static final int dc_tv_click = 0x7f0800b7;

    public static final int dct_btn_click = 0x7f0800b8;

    public static final int dct_btn_view = 0x7f0800b9;

    public static final int dct_cancel = 0x7f0800ba;

    public static final int dct_description = 0x7f0800bb;

    public static final int dct_title = 0x7f0800bc;

    public static final int dct_tv_cancel = 0x7f0800bd;

    public static final int download_txt = 0x7f0800d1;

    public static final int dp_iv_process = 0x7f0800d2;

    public static final int drawer_layout = 0x7f0800db;

    public static final int du_update_description = 0x7f0800df;

    public static final int du_update_later = 0x7f0800e0;

    public static final int du_update_now = 0x7f0800e1;

    public static final int du_update_size = 0x7f0800e2;

    public static final int du_update_title = 0x7f0800e3;

    public static final int du_update_version = 0x7f0800e4;

    public static final int dyn_btn_no = 0x7f0800e5;

    public static final int dyn_btn_yes = 0x7f0800e6;

    public static final int dyn_native_ads_holder = 0x7f0800e7;

    public static final int dyn_tv_description = 0x7f0800e8;

    public static final int et_logs_data = 0x7f0800f5;

    public static final int fh_custom_banner_ads = 0x7f0800fa;

    public static final int fh_ib_contact = 0x7f0800fb;

    public static final int fh_ib_drawer = 0x7f0800fc;

    public static final int fh_ib_share = 0x7f0800fd;

    public static final int fh_iv_connect = 0x7f0800fe;

    public static final int fh_iv_connection_anim = 0x7f0800ff;

    public static final int fh_iv_connection_anim2 = 0x7f080100;

    public static final int fh_iv_server_flag = 0x7f080101;

    public static final int fh_ll_servers_list = 0x7f080102;

    public static final int fh_native_ads_holder = 0x7f080103;

    public static final int fh_tv_connection_toggle = 0x7f080104;

    public static final int fh_tv_server_ip = 0x7f080105;

    public static final int fh_tv_server_name = 0x7f080106;

    public static final int fs_et_fist_custom_dns = 0x7f080116;

    public static final int fs_et_seconds_custom_dns = 0x7f080117;

    public static final int fs_kill_switch = 0x7f080118;

    public static final int fs_save_dns_btn = 0x7f080119;

    public static final int image_slider = 0x7f080133;

    public static final int is_server_desc = 0x7f08013a;

    public static final int is_server_holder = 0x7f08013b;

    public static final int is_server_image = 0x7f08013c;

    public static final int is_server_name = 0x7f08013d;

    public static final int is_server_ping = 0x7f08013e;

    public static final int is_server_signal = 0x7f08013f;

    public static final int ln_iv_privacy = 0x7f080150;

    public static final int ln_tv_privacy = 0x7f080151;

    public static final int location_layout = 0x7f080152;

    public static final int location_name = 0x7f080153;

    public static final int main_map = 0x7f080155;

    public static final int reset_dns = 0x7f0801bb;

    public static final int server_recycler_view = 0x7f0801dc;

    public static final int servers_et_search = 0x7f0801dd;

    public static final int servers_iv_back = 0x7f0801de;

    public static final int servers_iv_search = 0x7f0801df;

    public static final int slideCard = 0x7f0801ea;

    public static final int slideMenuMainLinear = 0x7f0801eb;

    public static final int status_img = 0x7f080204;

    public static final int support_back = 0x7f08020a;

    public static final int timer_layout = 0x7f08022f;

    public static final int tv_connect_time = 0x7f08023f;

    public static final int upload_txt = 0x7f080244;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0b001c;

    public static final int container_admob_native_ads = 0x7f0b001f;

    public static final int container_navigation_left = 0x7f0b0020;

    public static final int container_splash = 0x7f0b0021;

    public static final int dialog_boost_time = 0x7f0b0032;

    public static final int dialog_connection_time = 0x7f0b0033;

    public static final int dialog_custom = 0x7f0b0034;

    public static final int dialog_process = 0x7f0b0035;

    public static final int dialog_update = 0x7f0b0036;

    public static final int dialog_yes_or_no = 0x7f0b0037;

    public static final int fragment_home = 0x7f0b0038;

    public static final int fragment_log = 0x7f0b0039;

    public static final int fragment_servers = 0x7f0b003a;

    public static final int fragment_settings = 0x7f0b003b;

    public static final int item_server = 0x7f0b003d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0c0000;

    public static final int ic_launcher_background = 0x7f0c0001;

    public static final int ic_launcher_foreground = 0x7f0c0002;

    public static final int ic_launcher_round = 0x7f0c0003;
  }

  public static final class raw {
    private raw() {}

    public static final int connecting = 0x7f0e0000;

    public static final int connecting_liquid = 0x7f0e0001;

    public static final int loading = 0x7f0e0003;

    public static final int splash_loading = 0x7f0e0004;

    public static final int timer = 0x7f0e0005;
  }

  public static final class string {
    private string() {}

    public static final int Connected = 0x7f0f0000;

    public static final int PleaseWait = 0x7f0f0001;

    public static final int RemainingTime = 0x7f0f0002;

    public static final int app_name = 0x7f0f001f;

    public static final int boost_desc = 0x7f0f0021;

    public static final int boost_time_title = 0x7f0f0022;

    public static final int connection_status = 0x7f0f003c;

    public static final int disconnected = 0x7f0f003e;

    public static final int gcm_defaultSenderId = 0x7f0f0047;

    public static final int google_api_key = 0x7f0f0048;

    public static final int google_app_id = 0x7f0f0049;

    public static final int google_crash_reporting_api_key = 0x7f0f004a;

    public static final int google_storage_bucket = 0x7f0f004b;

    public static final int left_navigation_drawer_close = 0x7f0f0051;

    public static final int left_navigation_drawer_open = 0x7f0f0052;

    public static final int loading = 0x7f0f0053;

    public static final int project_id = 0x7f0f00a7;

    public static final int server_title = 0x7f0f00b0;

    public static final int share = 0x7f0f00b1;

    public static final int telegram_txt_en = 0x7f0f00b3;

    public static final int telegram_txt_fa = 0x7f0f00b4;
  }

  public static final class style {
    private style() {}

    public static final int BottomSheetDialog = 0x7f10010d;

    public static final int Theme_dvpn = 0x7f100260;

    public static final int Theme_dvpn_AdAttribution = 0x7f100261;

    public static final int Theme_dvpn_Dialogs = 0x7f100262;

    public static final int Theme_dvpn_ProcessDialog = 0x7f100263;

    public static final int Theme_dvpn_SwitchCompat = 0x7f100264;

    public static final int bottomSheetStyleWrapper = 0x7f100425;
  }
}
