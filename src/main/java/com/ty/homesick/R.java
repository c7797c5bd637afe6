package com.ty.homesick;

public final class R {

    public static final class color {
        public static final int glay = 2131099650;
        public static final int glay_t = 2131099651;
        public static final int light_blue = 2131099648;
        public static final int light_glay = 2131099652;
        public static final int white = 2131099649;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int about = 2130837504;
        public static final int accept_call = 2130837620;
        public static final int add_user = 2130837622;
        public static final int audio_call = 2130837665;
        public static final int audio_conecting = 2130837666;
        public static final int back_arrow_ch = 2130837671;
        public static final int back_arrow_off = 2130837672;
        public static final int back_arrow_on = 2130837673;
        public static final int big_volice = 2130837688;
        public static final int button_bg = 2130837736;
        public static final int call = 2130837738;
        public static final int call_coming_bg = 2130837739;
        public static final int calling_default_icon = 2130837740;
        public static final int camera_icon = 2130837741;
        public static final int change_camera = 2130837751;
        public static final int check_update = 2130837763;
        public static final int connecting = 2130837783;
        public static final int dail_call_out = 2130837801;
        public static final int delete = 2130837808;
        public static final int dial_selecter = 2130837813;
        public static final int driver = 2130837828;
        public static final int driver_v = 2130837829;
        public static final int editext_bg = 2130837832;
        public static final int editext_large = 2130837833;
        public static final int editext_smal = 2130837834;
        public static final int eight = 2130837836;
        public static final int feedback = 2130837945;
        public static final int five = 2130837948;
        public static final int four = 2130837949;
        public static final int hang_up_audio = 2130837968;
        public static final int hang_up_video = 2130837969;
        public static final int hide = 2130837974;
        public static final int home_back = 2130837976;
        public static final int hongbao = 2130837995;
        public static final int im_more_call_press = 2130838030;
        public static final int jin = 2130838050;
        public static final int login_logo = 2130838089;
        public static final int loginout = 2130838090;
        public static final int mute_no = 2130838258;
        public static final int nine = 2130838279;
        public static final int one = 2130838283;
        public static final int radio_bg_nomal = 2130838322;
        public static final int radio_bg_select = 2130838323;
        public static final int radio_constacts_nomal = 2130838324;
        public static final int radio_constacts_select = 2130838325;
        public static final int radio_constacts_selecter = 2130838326;
        public static final int radio_dial_nomal = 2130838327;
        public static final int radio_dial_select = 2130838328;
        public static final int radio_dial_selecter = 2130838329;
        public static final int radio_more_nomal = 2130838333;
        public static final int radio_more_select = 2130838334;
        public static final int radio_more_selecter = 2130838335;
        public static final int radio_tab_selecter = 2130838336;
        public static final int radio_text_selecter = 2130838337;
        public static final int radiogroup_bg = 2130838341;
        public static final int search_button = 2130838427;
        public static final int search_edit = 2130838429;
        public static final int self_camera_bg = 2130838438;
        public static final int send_to_box = 2130838439;
        public static final int send_validate = 2130838440;
        public static final int seven = 2130838460;
        public static final int six = 2130838473;
        public static final int tab_home = 2130838610;
        public static final int tab_phone = 2130838615;
        public static final int tab_select = 2130838620;
        public static final int tel_icon = 2130838626;
        public static final int test_user_icon = 2130838630;
        public static final int three = 2130838631;
        public static final int to = 2130838635;
        public static final int two = 2130838651;
        public static final int use_logo = 2130838654;
        public static final int use_logo_text = 2130838655;
        public static final int video_call = 2130838658;
        public static final int xing = 2130838731;
        public static final int yes = 2130838742;
        public static final int zero = 2130838758;
        public static final int ic_launcher = 2130838019;
        public static final int home_listview_item_icon = 2130837993;
        public static final int common_tab_keypad_down_press = 2130837781;
        public static final int common_tab_keypad_up_press = 2130837782;
        public static final int default_usericon = 2130837807;
        public static final int button_gary = 2130837737;
    }

    public static final class id {
        public static final int action_settings = 2131362858;
        public static final int webview = 2131361793;
        public static final int phone = 2131361945;
        public static final int contacts = 2131361921;
        public static final int dial = 2131361907;
        public static final int version = 2131361865;
        public static final int linearLayout1 = 2131361978;
        public static final int title = 2131361984;
        public static final int name = 2131362008;
        public static final int hunt = 2131362099;
        public static final int validate = 2131362098;
        public static final int pwd = 2131362100;
        public static final int re_pwd = 2131362101;
        public static final int open = 2131362102;
        public static final int progress = 2131362118;
        public static final int number = 2131362330;
        public static final int user_count = 2131362422;
        public static final int progressBar = 2131362423;
        public static final int scrollView1 = 2131362424;
        public static final int is_agree = 2131362425;
        public static final int code = 2131362426;
        public static final int valitade = 2131362427;
        public static final int new_pwd = 2131362428;
        public static final int repeat = 2131362429;
        public static final int user_account = 2131362430;
        public static final int call_contact_info_talking_video = 2131362431;
        public static final int call_txt_qos_talking_video = 2131362432;
        public static final int call_txt_contact_num_talking_video = 2131362433;
        public static final int call_txt_call_state_talking_video = 2131362434;
        public static final int call_txt_call_time_talking_video = 2131362435;
        public static final int call_video_frame = 2131362436;
        public static final int call_btns_video_record_section = 2131362437;
        public static final int call_btns_audio_record_section = 2131362438;
        public static final int snapshot = 2131362439;
        public static final int startVideoRecord = 2131362440;
        public static final int stopVideoRecord = 2131362441;
        public static final int call_btns_section_talking_video = 2131362442;
        public static final int startAudioRecord = 2131362443;
        public static final int PauseAudioRecord = 2131362444;
        public static final int ResumeAudioRecord = 2131362445;
        public static final int stopAudioRecord = 2131362446;
        public static final int audioSourceType = 2131362447;
        public static final int call_btn_end_talking_video = 2131362448;
        public static final int call_btn_speaker_talking_video = 2131362449;
        public static final int call_btn_mute_talking_video = 2131362450;
        public static final int call_btn_remove_video = 2131362451;
        public static final int call_btn_camera_switch = 2131362452;
        public static final int finish_btn = 2131362385;
        public static final int close_btn = 2131362386;
        public static final int statue = 2131362389;
        public static final int other_camera = 2131362390;
        public static final int self_camera = 2131362391;
        public static final int group = 2131362392;
        public static final int contacts_home = 2131362393;
        public static final int contacts_phone = 2131362394;
        public static final int contacts_viewpager = 2131362395;
        public static final int change_camera = 2131362396;
        public static final int dial_list = 2131362397;
        public static final int number_pannel = 2131362398;
        public static final int call_number = 2131362400;
        public static final int relativeLayout1 = 2131362399;
        public static final int button1 = 2131362401;
        public static final int tab = 2131362402;
        public static final int one = 2131362403;
        public static final int two = 2131362404;
        public static final int three = 2131362405;
        public static final int four = 2131362406;
        public static final int five = 2131362407;
        public static final int six = 2131362408;
        public static final int seven = 2131362409;
        public static final int eight = 2131362410;
        public static final int nine = 2131362411;
        public static final int xing = 2131362412;
        public static final int zreo = 2131362413;
        public static final int jin = 2131362414;
        public static final int button_pannel = 2131362415;
        public static final int hide = 2131362416;
        public static final int call = 2131362417;
        public static final int viewpager = 2131362418;
        public static final int more = 2131362419;
        public static final int constacts_list = 2131362420;
        public static final int login_ctrls = 2131362421;
        public static final int constacts_image = 2131362459;
        public static final int call_pannel = 2131362460;
        public static final int date = 2131362388;
        public static final int button3 = 2131362461;
    }

    public static final class layout {
        public static final int activity_luncher = 2130903073;
        public static final int activty_rest_pwd = 2130903094;
        public static final int home_activity_about = 2130903192;
        public static final int home_activity_add_user = 2130903193;
        public static final int home_activity_audio_talk = 2130903194;
        public static final int home_activity_call_coming = 2130903195;
        public static final int home_activity_contacts_tab = 2130903196;
        public static final int home_activity_conversation = 2130903197;
        public static final int home_activity_dial = 2130903198;
        public static final int home_activity_feedback = 2130903199;
        public static final int home_activity_home = 2130903200;
        public static final int home_activity_home_contacts = 2130903201;
        public static final int home_activity_login = 2130903202;
        public static final int home_activity_main = 2130903203;
        public static final int home_activity_more = 2130903204;
        public static final int home_activity_open = 2130903205;
        public static final int home_activity_phone_constacts = 2130903206;
        public static final int home_activity_reset_pwd = 2130903207;
        public static final int home_activity_select_box = 2130903208;
        public static final int home_activity_send_to_box = 2130903209;
        public static final int home_activity_user = 2130903210;
        public static final int home_activity_video_talk = 2130903211;
        public static final int home_demo_call_talking_video = 2130903212;
        public static final int home_view_constacts_list_item = 2130903215;
        public static final int home_view_dial = 2130903216;
        public static final int home_view_dial_list_item = 2130903217;
        public static final int home_view_progress = 2130903218;
        public static final int home_view_test = 2130903219;
        public static final int home_web = 2130903220;
    }

    public static final class menu {
        public static final int main = 2131623936;
    }

    public static final class raw {
        public static final int busy = 2131034113;
        public static final int callwait = 2131034115;
        public static final int term = 2131034127;
        public static final int call_failed = 2131034114;
        public static final int ring = 2131034119;
        public static final int ringback = 2131034120;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230721;
        public static final int action_settings = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int LinderlayoutH = 2131296258;
        public static final int LinderlayoutV = 2131296259;
        public static final int RadioButtonCommon = 2131296260;
        public static final int RelativeLayout = 2131296261;
        public static final int ImageViewCommon = 2131296262;
        public static final int EditTextCommon = 2131296263;
        public static final int ButtonCommon = 2131296264;
        public static final int textViewCommon = 2131296265;
    }
}
