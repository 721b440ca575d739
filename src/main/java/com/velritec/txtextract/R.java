package com.velritec.txtextract;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int activity_slide_in_bottom = 2130771980;
        public static final int activity_slide_out_bottom = 2130771981;
        public static final int anim_folder_add_in = 2130771982;
        public static final int anim_folder_add_out = 2130771983;
        public static final int dialog_in = 2130772005;
        public static final int dialog_out = 2130772006;
        public static final int translate_dialog_in = 2130772043;
        public static final int translate_dialog_out = 2130772044;
        public static final int unlock_anim_in = 2130772045;
        public static final int unlock_anim_out = 2130772046;
    }

    public static final class attr {
        private attr() {}

        public static final int average_daily = 2130903117;
        public static final int check_src = 2130903246;
        public static final int createBorder = 2130903439;
        public static final int fullscreenBackgroundColor = 2130903619;
        public static final int fullscreenTextColor = 2130903620;
        public static final int great_visibility = 2130903626;
        public static final int logo_src = 2130903820;
        public static final int mBorderColor = 2130903839;
        public static final int mBorderWidth = 2130903840;
        public static final int mRoundRadius = 2130903841;
        public static final int mShapeType = 2130903842;
        public static final int mTileX = 2130903843;
        public static final int mTileY = 2130903844;
        public static final int original_price = 2130903989;
        public static final int price = 2130904037;
        public static final int text = 2130904229;
        public static final int vip_name = 2130904384;
    }

    public static final class color {
        private color() {}

        public static final int Alpha_0 = 2131034112;
        public static final int black = 2131034146;
        public static final int edit_text_color_selector = 2131034218;
        public static final int gray = 2131034233;
        public static final int id_function_text_color_selector = 2131034236;
        public static final int id_select_text = 2131034237;
        public static final int policy = 2131034871;
        public static final int purple_200 = 2131034924;
        public static final int purple_500 = 2131034925;
        public static final int purple_700 = 2131034926;
        public static final int red = 2131034927;
        public static final int teal_200 = 2131034940;
        public static final int teal_700 = 2131034941;
        public static final int text_color = 2131034942;
        public static final int text_color_grey = 2131034943;
        public static final int text_color_purple = 2131034944;
        public static final int white = 2131034950;
    }

    public static final class dimen {
        private dimen() {}

        public static final int fab_margin = 2131100181;
    }

    public static final class drawable {
        private drawable() {}

        public static final int account_cancel_bottom = 2131165303;
        public static final int account_cancel_selector = 2131165304;
        public static final int account_cancel_top = 2131165305;
        public static final int bg_phone_login = 2131165320;
        public static final int border_edit_gray_4 = 2131165328;
        public static final int bot = 2131165329;
        public static final int bottom_arrow = 2131165330;
        public static final int bottom_menu_shadow = 2131165331;
        public static final int bottom_sheet_block = 2131165332;
        public static final int bottom_top_back = 2131165333;
        public static final int btn_blue_customer_center = 2131165337;
        public static final int btn_login_bg = 2131165346;
        public static final int btn_vcode_bg = 2131165357;
        public static final int button_bottom_get = 2131165359;
        public static final int button_premium_month = 2131165360;
        public static final int button_premium_trial = 2131165361;
        public static final int button_watch_reward = 2131165362;
        public static final int buy_vip_button_background = 2131165363;
        public static final int camera = 2131165364;
        public static final int capture = 2131165366;
        public static final int checkbox_false = 2131165368;
        public static final int checkbox_true = 2131165369;
        public static final int closecapture = 2131165373;
        public static final int comment_background = 2131165374;
        public static final int complaint = 2131165394;
        public static final int copy = 2131165399;
        public static final int copy_all_selected = 2131165400;
        public static final int copy_all_unselect = 2131165401;
        public static final int copy_arrow = 2131165402;
        public static final int copy_tip_bg = 2131165403;
        public static final int count_down = 2131165404;
        public static final int coupon_background = 2131165405;
        public static final int crop_all = 2131165406;
        public static final int custom_cursor = 2131165408;
        public static final int customer_card = 2131165409;
        public static final int customer_center_dailog = 2131165410;
        public static final int customer_service_head = 2131165413;
        public static final int delete = 2131165419;
        public static final int dialog_folder_add_back = 2131165429;
        public static final int dialog_fun_back = 2131165430;
        public static final int dialog_fun_button_back = 2131165431;
        public static final int dialog_top_background = 2131165434;
        public static final int doc_edit_text_back_select = 2131165435;
        public static final int doc_edit_text_back_selected = 2131165436;
        public static final int doc_edit_text_back_selector = 2131165437;
        public static final int doc_export_bg = 2131165438;
        public static final int doc_list_item_tip_back = 2131165439;
        public static final int doc_select_bg = 2131165440;
        public static final int docs_btn_0 = 2131165441;
        public static final int docs_btn_1 = 2131165442;
        public static final int dot = 2131165443;
        public static final int dot_white = 2131165444;
        public static final int edit_copy = 2131165447;
        public static final int edit_delete = 2131165448;
        public static final int edit_merge = 2131165449;
        public static final int edit_move = 2131165450;
        public static final int edit_rename = 2131165451;
        public static final int edit_share = 2131165452;
        public static final int edit_text_back_select = 2131165453;
        public static final int edit_text_back_selected = 2131165454;
        public static final int edit_text_back_selector = 2131165455;
        public static final int email = 2131165457;
        public static final int feedback_commit_button = 2131165460;
        public static final int file_selected = 2131165474;
        public static final int file_unselect = 2131165475;
        public static final int folder_add = 2131165490;
        public static final int googlevipad = 2131165497;
        public static final int gray_gold_12 = 2131165498;
        public static final int great_value_bg = 2131165499;
        public static final int grey_dot_line = 2131165500;
        public static final int icon_sorting = 2131165515;
        public static final int id_scan_page_stroke = 2131165516;
        public static final int img_size_tip = 2131165518;
        public static final int left_rotate = 2131165519;
        public static final int line = 2131165520;
        public static final int list_sorting = 2131165522;
        public static final int load_img = 2131165523;
        public static final int logout_back = 2131165524;
        public static final int mine_btn_0 = 2131165546;
        public static final int mine_btn_1 = 2131165547;
        public static final int move = 2131165548;
        public static final int my_customer_top_gradual = 2131165586;
        public static final int my_top_gradual = 2131165587;
        public static final int my_vip_top_gradual = 2131165588;
        public static final int next = 2131165590;
        public static final int ocr_preview_grey_block_back = 2131165604;
        public static final int ocr_save_bg = 2131165605;
        public static final int overflow = 2131165606;
        public static final int pay_method_selector = 2131165607;
        public static final int phone_login_button_background = 2131165615;
        public static final int phone_login_button_background_light = 2131165616;
        public static final int phone_login_button_background_selector = 2131165617;
        public static final int premium_close = 2131165619;
        public static final int premium_item = 2131165620;
        public static final int premium_save50 = 2131165621;
        public static final int premium_try2free = 2131165622;
        public static final int radio_button_vip_selected = 2131165689;
        public static final int radio_button_vip_selector = 2131165690;
        public static final int radio_button_vip_unselected = 2131165691;
        public static final int radio_ocr_drag = 2131165692;
        public static final int radio_ocr_text = 2131165693;
        public static final int radius_black_15_15 = 2131165694;
        public static final int rename = 2131165699;
        public static final int rescan = 2131165700;
        public static final int revoke = 2131165701;
        public static final int right_rotate = 2131165704;
        public static final int search = 2131165708;
        public static final int search_back = 2131165709;
        public static final int search_normal = 2131165710;
        public static final int search_view_back = 2131165711;
        public static final int select_copy = 2131165712;
        public static final int select_copy_tip = 2131165713;
        public static final int selectalbum = 2131165714;
        public static final int share = 2131165716;
        public static final int share_back_selector = 2131165717;
        public static final int share_select_back = 2131165718;
        public static final int share_selected_back = 2131165719;
        public static final int simple_batch_select = 2131165720;
        public static final int simple_batch_selected = 2131165721;
        public static final int simple_batch_selector = 2131165722;
        public static final int single_batch = 2131165723;
        public static final int small_folder = 2131165724;
        public static final int splash_background = 2131165725;
        public static final int splash_bg = 2131165726;
        public static final int splash_logo = 2131165727;
        public static final int startcapture = 2131165728;
        public static final int tab_item_selected = 2131165730;
        public static final int tab_item_selector = 2131165731;
        public static final int tab_item_unselected = 2131165732;
        public static final int text_background_86 = 2131165734;
        public static final int textview_gray_bg = 2131165735;
        public static final int tick = 2131165737;
        public static final int to_word = 2131165738;
        public static final int top_radius_login_phone = 2131165741;
        public static final int true_red = 2131165743;
        public static final int vcode_button_background = 2131165745;
        public static final int vcode_button_background_light = 2131165746;
        public static final int vcode_button_background_selector = 2131165747;
        public static final int view_select_back = 2131165748;
        public static final int view_selected = 2131165749;
        public static final int view_unselect = 2131165750;
        public static final int vip = 2131165751;
        public static final int vip_center_bottom = 2131165752;
        public static final int vip_option_bg = 2131165753;
        public static final int vip_option_select_bg = 2131165754;
        public static final int wechat_login_button_background = 2131165756;
    }

    public static final class id {
        private id() {}

        public static final int action_cameraFragment_to_cropFragment = 2131230779;
        public static final int action_cameraFragment_to_editFragment = 2131230780;
        public static final int action_cameraFragment_to_vipFragment = 2131230781;
        public static final int action_cropFragment_to_docFragment = 2131230784;
        public static final int action_cropFragment_to_ocrFragment = 2131230785;
        public static final int action_cropFragment_to_vipFragment = 2131230786;
        public static final int action_docFragment_to_vipFragment = 2131230788;
        public static final int action_editFragment_to_addPhotoFragment = 2131230789;
        public static final int action_editFragment_to_cropFragment = 2131230790;
        public static final int action_editFragment_to_docFragment = 2131230791;
        public static final int action_editFragment_to_ocrFragment = 2131230792;
        public static final int action_editFragment_to_vipFragment = 2131230793;
        public static final int action_mainFragment_to_docFragment = 2131230795;
        public static final int action_mainFragment_to_loginFragment = 2131230796;
        public static final int action_mainFragment_to_mineFragment = 2131230797;
        public static final int action_mainFragment_to_moveFragment = 2131230798;
        public static final int action_mainFragment_to_nav_camera = 2131230799;
        public static final int action_mainFragment_to_ocrFragment = 2131230800;
        public static final int action_mainFragment_to_vipFragment = 2131230801;
        public static final int action_mineFragment_to_loginFragment = 2131230804;
        public static final int action_mineFragment_to_nav_camera = 2131230805;
        public static final int action_mineFragment_to_vipFragment = 2131230806;
        public static final int action_ocrFragment_to_cameraFragment = 2131230810;
        public static final int action_ocrFragment_to_docFragment = 2131230811;
        public static final int action_ocrFragment_to_vipFragment = 2131230812;
        public static final int add = 2131230826;
        public static final int addPhotoFragment = 2131230827;
        public static final int agree = 2131230832;
        public static final int agreement_bar = 2131230834;
        public static final int all = 2131230837;
        public static final int app_name = 2131230847;
        public static final int average_daily = 2131230857;
        public static final int back = 2131230858;
        public static final int back_placeholder = 2131230859;
        public static final int bank_num = 2131230861;
        public static final int banner = 2131230862;
        public static final int bar = 2131230865;
        public static final int batch = 2131230868;
        public static final int beian = 2131230871;
        public static final int bottom_btn_pay = 2131230876;
        public static final int bottom_menu = 2131230878;
        public static final int bottom_nav = 2131230880;
        public static final int bottom_original_price = 2131230881;
        public static final int bottom_pay = 2131230882;
        public static final int bottom_price = 2131230883;
        public static final int bottom_rmb_symbol = 2131230884;
        public static final int btnCamera = 2131230894;
        public static final int btn_getvcode = 2131230908;
        public static final int btn_login = 2131230911;
        public static final int btn_pay = 2131230912;
        public static final int btn_vip = 2131230917;
        public static final int btn_vip_placeholder = 2131230918;
        public static final int buttonexport = 2131230937;
        public static final int cameraFragment = 2131230940;
        public static final int cancel = 2131230941;
        public static final int cancelAccount = 2131230942;
        public static final int capture = 2131230945;
        public static final int check = 2131230957;
        public static final int check_out = 2131230958;
        public static final int checkbox = 2131230959;
        public static final int circle = 2131230966;
        public static final int clamp = 2131230968;
        public static final int close = 2131230973;
        public static final int complaint = 2131230978;
        public static final int constraintLayout3 = 2131230983;
        public static final int content = 2131230987;
        public static final int copy = 2131230992;
        public static final int coupon = 2131230995;
        public static final int coupon_desc = 2131230996;
        public static final int coupon_get = 2131230997;
        public static final int coupon_got = 2131230998;
        public static final int coupon_value = 2131230999;
        public static final int crop = 2131231001;
        public static final int cropFragment = 2131231002;
        public static final int current = 2131231004;
        public static final int data = 2131231014;
        public static final int delete = 2131231020;
        public static final int determine = 2131231029;
        public static final int disagree = 2131231038;
        public static final int do_it = 2131231040;
        public static final int do_not_tip_select = 2131231041;
        public static final int docFragment = 2131231042;
        public static final int dont_tip = 2131231043;
        public static final int dot = 2131231044;
        public static final int edit = 2131231059;
        public static final int editFragment = 2131231060;
        public static final int editText = 2131231061;
        public static final int edit_email = 2131231063;
        public static final int edit_phone = 2131231064;
        public static final int edit_vcode = 2131231066;
        public static final int end = 2131231072;
        public static final int export = 2131231081;
        public static final int feedback = 2131231083;
        public static final int frameLayout = 2131231109;
        public static final int frameLayout4 = 2131231110;
        public static final int gone = 2131231123;
        public static final int great_value = 2131231126;
        public static final int grey_line = 2131231127;
        public static final int iconSort = 2131231143;
        public static final int iconSortTxt = 2131231144;
        public static final int id_card_back = 2131231147;
        public static final int id_card_front = 2131231148;
        public static final int id_page = 2131231149;
        public static final int id_scan_border = 2131231150;
        public static final int id_scan_page = 2131231151;
        public static final int id_tip = 2131231152;
        public static final int image = 2131231156;
        public static final int imageView11 = 2131231158;
        public static final int imageView12 = 2131231159;
        public static final int imageView13 = 2131231160;
        public static final int imageView14 = 2131231161;
        public static final int imageView15 = 2131231162;
        public static final int imageView3 = 2131231165;
        public static final int imageView5 = 2131231167;
        public static final int imageView7 = 2131231168;
        public static final int imageView8 = 2131231169;
        public static final int img = 2131231172;
        public static final int img1 = 2131231173;
        public static final int img2 = 2131231174;
        public static final int img3 = 2131231175;
        public static final int img4 = 2131231176;
        public static final int img_doclist = 2131231180;
        public static final int img_dot1 = 2131231181;
        public static final int img_dot2 = 2131231182;
        public static final int img_main = 2131231187;
        public static final int img_mine = 2131231188;
        public static final int img_num_tip = 2131231189;
        public static final int img_pager = 2131231190;
        public static final int img_size = 2131231191;
        public static final int imgs = 2131231192;
        public static final int invisible = 2131231200;
        public static final int left = 2131231215;
        public static final int linearLayout = 2131231224;
        public static final int link_container = 2131231227;
        public static final int listSort = 2131231229;
        public static final int listSortTxt = 2131231230;
        public static final int loginFragment = 2131231244;
        public static final int logo = 2131231245;
        public static final int logout = 2131231246;
        public static final int mainFragment = 2131231252;
        public static final int main_fragment_host = 2131231253;
        public static final int main_login = 2131231254;
        public static final int merge = 2131231282;
        public static final int mineFragment = 2131231285;
        public static final int mirror = 2131231287;
        public static final int monthPay = 2131231289;
        public static final int month_vip = 2131231296;
        public static final int motion = 2131231297;
        public static final int move = 2131231299;
        public static final int moveFragment = 2131231300;
        public static final int name = 2131231327;
        public static final int nameSort = 2131231328;
        public static final int nav_camera = 2131231330;
        public static final int nav_main = 2131231334;
        public static final int new_folder = 2131231345;
        public static final int next = 2131231347;
        public static final int null_tip = 2131231356;
        public static final int null_tip2 = 2131231357;
        public static final int ocrFragment = 2131231358;
        public static final int ok = 2131231360;
        public static final int one_more = 2131231363;
        public static final int original_price = 2131231364;
        public static final int other_login = 2131231366;
        public static final int page = 2131231372;
        public static final int pageInfo = 2131231373;
        public static final int pager = 2131231374;
        public static final int pagetextView = 2131231375;
        public static final int paper_scan_recycler = 2131231376;
        public static final int payInfo = 2131231387;
        public static final int permanent_vip = 2131231392;
        public static final int policy_privacy = 2131231397;
        public static final int policy_privacy_link = 2131231398;
        public static final int preview_view = 2131231405;
        public static final int previous = 2131231406;
        public static final int price = 2131231407;
        public static final int privacy_policy = 2131231409;
        public static final int quit = 2131231434;
        public static final int re_scanBtn = 2131231439;
        public static final int recycle = 2131231441;
        public static final int refresh = 2131231446;
        public static final int rename = 2131231447;
        public static final int repeat = 2131231448;
        public static final int revoke = 2131231452;
        public static final int right = 2131231453;
        public static final int rounded_rect = 2131231462;
        public static final int save = 2131231466;
        public static final int scroll = 2131231472;
        public static final int search = 2131231477;
        public static final int searchEdit = 2131231478;
        public static final int search_bar = 2131231480;
        public static final int search_img = 2131231486;
        public static final int selFalse = 2131231507;
        public static final int selTrue = 2131231508;
        public static final int select = 2131231509;
        public static final int select_1 = 2131231510;
        public static final int select_1_true = 2131231511;
        public static final int select_2 = 2131231512;
        public static final int select_2_true = 2131231513;
        public static final int select_3 = 2131231514;
        public static final int select_3_true = 2131231515;
        public static final int select_img = 2131231518;
        public static final int seletcCopy = 2131231521;
        public static final int simple = 2131231528;
        public static final int sort = 2131231541;
        public static final int sort_bar = 2131231542;
        public static final int sort_img = 2131231543;
        public static final int start = 2131231557;
        public static final int status_bar = 2131231564;
        public static final int symbol = 2131231573;
        public static final int tab_new = 2131231575;
        public static final int tab_old = 2131231576;
        public static final int text = 2131231590;
        public static final int textView = 2131231597;
        public static final int textView10 = 2131231599;
        public static final int textView14 = 2131231600;
        public static final int textView7 = 2131231605;
        public static final int textView8 = 2131231606;
        public static final int textView9 = 2131231607;
        public static final int timeSort = 2131231619;
        public static final int tip = 2131231620;
        public static final int tipView = 2131231621;
        public static final int title = 2131231622;
        public static final int toUp = 2131231627;
        public static final int toWord = 2131231628;
        public static final int turn_left = 2131231645;
        public static final int turn_right = 2131231646;
        public static final int tv_privacy_policy = 2131231662;
        public static final int tv_user_agreement = 2131231668;
        public static final int typePapersFragment = 2131231673;
        public static final int typeTipFragment = 2131231674;
        public static final int type_recycler = 2131231676;
        public static final int user_agreement = 2131231682;
        public static final int user_agreement_link = 2131231683;
        public static final int user_info = 2131231684;
        public static final int username = 2131231685;
        public static final int version = 2131231686;
        public static final int view4 = 2131231692;
        public static final int view5 = 2131231693;
        public static final int viewPager = 2131231695;
        public static final int view_line = 2131231696;
        public static final int vipFragment = 2131231707;
        public static final int vipIcon = 2131231708;
        public static final int vip_cneter = 2131231709;
        public static final int vip_info = 2131231710;
        public static final int vip_name = 2131231711;
        public static final int vip_sign1 = 2131231712;
        public static final int vip_sign2 = 2131231713;
        public static final int vip_sign3 = 2131231714;
        public static final int vip_sign4 = 2131231715;
        public static final int vip_tag = 2131231716;
        public static final int visible = 2131231717;
        public static final int visitor_head = 2131231719;
        public static final int watchAD = 2131231721;
        public static final int webView = 2131231722;
        public static final int wx_pay = 2131231732;
        public static final int yearPay = 2131231736;
        public static final int yearPayText = 2131231737;
        public static final int year_vip = 2131231738;
        public static final int zfb_pay = 2131231740;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131427357;
        public static final int dialog_copy = 2131427397;
        public static final int dialog_copy_tip = 2131427398;
        public static final int dialog_email_login = 2131427399;
        public static final int dialog_google_vip = 2131427401;
        public static final int dialog_id_select = 2131427402;
        public static final int dialog_input = 2131427403;
        public static final int dialog_phone_login = 2131427408;
        public static final int dialog_privacy_confirm = 2131427410;
        public static final int dialog_share = 2131427415;
        public static final int dialog_tip = 2131427416;
        public static final int fragment_add_photo = 2131427427;
        public static final int fragment_camera = 2131427428;
        public static final int fragment_crop = 2131427429;
        public static final int fragment_doc = 2131427430;
        public static final int fragment_doc_preview = 2131427431;
        public static final int fragment_edit = 2131427432;
        public static final int fragment_image_pre_view = 2131427433;
        public static final int fragment_login = 2131427434;
        public static final int fragment_main = 2131427435;
        public static final int fragment_mine = 2131427436;
        public static final int fragment_move = 2131427437;
        public static final int fragment_ocr = 2131427438;
        public static final int fragment_type_papers = 2131427440;
        public static final int fragment_type_tip = 2131427441;
        public static final int fragment_vip = 2131427442;
        public static final int item_camera_type = 2131427447;
        public static final int item_ocr_img = 2131427448;
        public static final int item_paper_scan = 2131427449;
        public static final int list_item_doc = 2131427451;
        public static final int list_item_doc_icon = 2131427452;
        public static final int list_item_files = 2131427453;
        public static final int list_item_files_icon = 2131427454;
        public static final int pay_method_item_view = 2131427527;
        public static final int vip_option_item_view = 2131427565;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int a_c_selected = 2131558400;
        public static final int a_c_unselect = 2131558401;
        public static final int account_manage = 2131558402;
        public static final int alipay = 2131558403;
        public static final int arrow = 2131558404;
        public static final int back = 2131558405;
        public static final int back_toolbar = 2131558406;
        public static final int bank_num = 2131558407;
        public static final int banner1 = 2131558408;
        public static final int banner2 = 2131558409;
        public static final int banner3 = 2131558410;
        public static final int card_01 = 2131558411;
        public static final int card_02 = 2131558412;
        public static final int card_03 = 2131558413;
        public static final int card_04 = 2131558414;
        public static final int card_05 = 2131558415;
        public static final int card_06 = 2131558416;
        public static final int card_07 = 2131558417;
        public static final int card_08 = 2131558418;
        public static final int card_09 = 2131558419;
        public static final int card_10 = 2131558420;
        public static final int card_11 = 2131558421;
        public static final int card_12 = 2131558422;
        public static final int card_13 = 2131558423;
        public static final int card_14 = 2131558424;
        public static final int checkbox_selected = 2131558425;
        public static final int checkbox_unselected = 2131558426;
        public static final int close = 2131558427;
        public static final int coupon = 2131558429;
        public static final int customer = 2131558430;
        public static final int customer_center = 2131558431;
        public static final int delete = 2131558432;
        public static final int doc_fun = 2131558433;
        public static final int dot = 2131558434;
        public static final int edit_back = 2131558435;
        public static final int edit_search = 2131558436;
        public static final int edit_tool = 2131558437;
        public static final int excel_fun = 2131558438;
        public static final int get_coupon = 2131558441;
        public static final int got = 2131558442;
        public static final int head = 2131558443;
        public static final int huadong_finger = 2131558444;
        public static final int ic_launcher = 2131558445;
        public static final int idcard_back = 2131558446;
        public static final int idcard_front = 2131558447;
        public static final int imperial_crown = 2131558448;
        public static final int imperial_crown_grey = 2131558449;
        public static final int logo = 2131558450;
        public static final int mine_share = 2131558451;
        public static final int newline = 2131558452;
        public static final int no_file = 2131558453;
        public static final int off = 2131558454;
        public static final int paper_fun = 2131558455;
        public static final int phone_login = 2131558456;
        public static final int picture = 2131558457;
        public static final int privacy_policy = 2131558458;
        public static final int quit = 2131558459;
        public static final int right_arrow = 2131558461;
        public static final int selected = 2131558462;
        public static final int splash_screen = 2131558463;
        public static final int suofang = 2131558464;
        public static final int text_fun = 2131558465;
        public static final int torch = 2131558466;
        public static final int unselected = 2131558467;
        public static final int user_agreement = 2131558468;
        public static final int user_feedback = 2131558469;
        public static final int vip_center = 2131558470;
        public static final int vip_center_back = 2131558471;
        public static final int vip_center_block = 2131558472;
        public static final int vip_shape = 2131558473;
        public static final int vip_sign = 2131558474;
        public static final int visitor_heat_img = 2131558475;
        public static final int wechat = 2131558476;
        public static final int write_fun = 2131558477;
    }

    public static final class navigation {
        private navigation() {}

        public static final int nav_camera = 2131623937;
        public static final int nav_camera_tip = 2131623938;
        public static final int nav_main = 2131623939;
    }

    public static final class raw {
        private raw() {}

        public static final int loading = 2131755009;
        public static final int loading_gray = 2131755010;
        public static final int three_dots_loading = 2131755013;
    }

    public static final class string {
        private string() {}

        public static final int a4 = 2131820550;
        public static final int app_name = 2131820590;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820846;
        public static final int default_web_client_id = 2131820872;
        public static final int gcm_defaultSenderId = 2131820946;
        public static final int google_api_key = 2131820947;
        public static final int google_app_id = 2131820948;
        public static final int google_crash_reporting_api_key = 2131820949;
        public static final int google_storage_bucket = 2131820950;
        public static final int hello_blank_fragment = 2131820952;
        public static final int import_img = 2131820956;
        public static final int import_txt = 2131820957;
        public static final int import_word = 2131820958;
        public static final int index_title = 2131820960;
        public static final int lb_id_scan_txt_clickable = 2131821143;
        public static final int msg_driver_license_scan_tip1 = 2131821538;
        public static final int msg_driver_license_scan_tip2 = 2131821539;
        public static final int msg_household_register_scan_tip1 = 2131821550;
        public static final int msg_household_register_scan_tip2 = 2131821551;
        public static final int project_id = 2131821687;
        public static final int text_recognition_fail_tip = 2131821824;
    }

    public static final class style {
        private style() {}

        public static final int AddFolderDialogAnimation = 2131886080;
        public static final int AppTheme_BottomSlideActivity = 2131886090;
        public static final int AppTheme_FadeOutActivity = 2131886091;
        public static final int BottomDialog = 2131886365;
        public static final int BottomSlideAnimation = 2131886366;
        public static final int Dialog = 2131886370;
        public static final int DialogAnimation = 2131886371;
        public static final int FadeOutAnimation = 2131886374;
        public static final int SplashTheme = 2131886500;
        public static final int Theme_NotFullActivity = 2131886729;
        public static final int Theme_TxtExtractClient = 2131886731;
        public static final int Theme_TxtExtractClient_AppBarOverlay = 2131886732;
        public static final int Theme_TxtExtractClient_NoActionBar = 2131886733;
        public static final int Theme_TxtExtractClient_PopupOverlay = 2131886734;
        public static final int Theme_VIPCenter = 2131886735;
        public static final int tab_item = 2131887231;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CircleImageView = {
            0x7f030105, 0x7f030106, 0x7f030107, 0x7f030108, 0x7f03018f, 0x7f03031f,
            0x7f030320, 0x7f030321, 0x7f030322, 0x7f030323, 0x7f030324
        };

        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_circle_background_color = 3;
        public static final int CircleImageView_createBorder = 4;
        public static final int CircleImageView_mBorderColor = 5;
        public static final int CircleImageView_mBorderWidth = 6;
        public static final int CircleImageView_mRoundRadius = 7;
        public static final int CircleImageView_mShapeType = 8;
        public static final int CircleImageView_mTileX = 9;
        public static final int CircleImageView_mTileY = 10;

        public static final int[] FullscreenAttrs = {
            0x7f030243, 0x7f030244
        };

        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;

        public static final int[] PayMethod = {
            0x7f0300ce, 0x7f03030c, 0x7f0304a5
        };

        public static final int PayMethod_check_src = 0;
        public static final int PayMethod_logo_src = 1;
        public static final int PayMethod_text = 2;

        public static final int[] VipOption = {
            0x7f03004d, 0x7f03024a, 0x7f0303b5, 0x7f0303e5, 0x7f030540
        };

        public static final int VipOption_average_daily = 0;
        public static final int VipOption_great_visibility = 1;
        public static final int VipOption_original_price = 2;
        public static final int VipOption_price = 3;
        public static final int VipOption_vip_name = 4;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int file_paths = 2132017154;
        public static final int network_security_config = 2132017155;
        public static final int ocr_scene = 2132017156;
    }
}
