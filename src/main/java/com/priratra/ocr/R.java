package com.priratra.ocr;

/** @noinspection ALL*/
public final class R {
    private R() {
    }

    public static final class anim {
        public static final int bottom_in = 2130771986;
        public static final int bottom_out = 2130771987;
        public static final int bottom_silent = 2130771988;

        private anim() {
        }
    }

    public static final class attr {
        public static final int fullscreenBackgroundColor = 2130903619;
        public static final int fullscreenTextColor = 2130903620;

        private attr() {
        }
    }

    public static final class color {
        public static final int black_overlay = 2131034147;
        public static final int light_blue_600 = 2131034239;
        public static final int light_blue_900 = 2131034240;
        public static final int light_blue_A200 = 2131034241;
        public static final int light_blue_A400 = 2131034242;

        private color() {
        }
    }

    public static final class drawable {
        public static final int album_take = 2131165308;
        public static final int arrow_back = 2131165309;
        public static final int arrow_left = 2131165310;
        public static final int arrow_right = 2131165311;
        public static final int boder_line_top = 2131165327;
        public static final int camera_take = 2131165365;
        public static final int close_camera = 2131165370;
        public static final int close_edit = 2131165371;
        public static final int crop_all = 2131165406;
        public static final int crop_edit = 2131165407;
        public static final int delete = 2131165419;
        public static final int edit_close = 2131165445;
        public static final int edit_complete = 2131165446;
        public static final int img_edit_font = 2131165517;
        public static final int left_rotate = 2131165519;
        public static final int next_step = 2131165591;
        public static final int right_rotate = 2131165704;
        public static final int textview_style = 2131165736;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_close = 2131230900;
        public static final int button_close = 2131230921;
        public static final int button_delcurrent = 2131230922;
        public static final int button_go_next = 2131230923;
        public static final int button_go_prev = 2131230924;
        public static final int button_gocrop = 2131230925;
        public static final int button_leftarrow = 2131230926;
        public static final int button_leftrotation = 2131230927;
        public static final int button_ok = 2131230928;
        public static final int button_opencv = 2131230929;
        public static final int button_other = 2131230930;
        public static final int button_rightarrow = 2131230931;
        public static final int button_rightrotation = 2131230932;
        public static final int button_rotate_cropreset = 2131230933;
        public static final int button_rotate_left = 2131230934;
        public static final int button_rotate_right = 2131230935;
        public static final int buttonexport = 2131230937;
        public static final int copy = 2131230992;
        public static final int editTextTextMultiLine = 2131231062;
        public static final int headView = 2131231133;
        public static final int imageView4 = 2131231166;
        public static final int imgView = 2131231177;
        public static final int linearLayout = 2131231224;
        public static final int newline = 2131231346;
        public static final int pagetextView = 2131231375;
        public static final int preview_back_button = 2131231402;
        public static final int preview_titletextView = 2131231404;
        public static final int re_scanBtn = 2131231439;
        public static final int recyclerView1 = 2131231444;
        public static final int recyclerView_ocrpreview = 2131231445;
        public static final int seekBar1 = 2131231506;
        public static final int smart_iv_crop = 2131231535;
        public static final int statusBar = 2131231563;
        public static final int textView1 = 2131231598;
        public static final int textView2 = 2131231601;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_ocr_preview = 2131427358;
        public static final int activity_photo_edit = 2131427359;
        public static final int activity_pic_list = 2131427360;
        public static final int button_close = 2131427368;
        public static final int button_crop_edit = 2131427369;
        public static final int button_crop_reset = 2131427370;
        public static final int button_left_arrow = 2131427371;
        public static final int button_left_rotate = 2131427372;
        public static final int button_ok = 2131427373;
        public static final int button_right_arrow = 2131427374;
        public static final int button_right_rotate = 2131427375;
        public static final int dialog_opencv_test = 2131427406;
        public static final int dialog_pic_filter = 2131427409;
        public static final int recyclerview_picitem = 2131427558;
        public static final int recyclerview_resultitem = 2131427559;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int copy = 2131558428;
        public static final int expand = 2131558439;
        public static final int export = 2131558440;
        public static final int re_scan = 2131558460;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int batch_capture = 2131820593;
        public static final int click_picture = 2131820845;
        public static final int copy = 2131820869;
        public static final int crop = 2131820870;
        public static final int reset_recognition = 2131821764;
        public static final int save = 2131821772;
        public static final int segment = 2131821779;
        public static final int selectAll = 2131821780;
        public static final int slide_pictures = 2131821783;
        public static final int text_recognition = 2131821823;
        public static final int title_activity_capture = 2131821833;
        public static final int touch_edit = 2131821834;
        public static final int turn_left = 2131821835;
        public static final int turn_right = 2131821836;

        private string() {
        }
    }

    public static final class style {
        public static final int RadioGroupButtonStyle = 2131886423;
        public static final int Theme_OCR_Libs = 2131886730;
        public static final int Widget_Theme_OCR_Libs_ActionBar_Fullscreen = 2131887224;
        public static final int Widget_Theme_OCR_Libs_ButtonBar_Fullscreen = 2131887225;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;
        public static final int[] FullscreenAttrs = new int[]{2130903619, 2130903620};

        private styleable() {
        }
    }
}
