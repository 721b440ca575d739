package com.priratra.enlibs;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int gnt_template_type = 2130903623;

        private attr() {
        }
    }

    public static final class color {
        public static final int gnt_ad_green = 2131034223;
        public static final int gnt_black = 2131034224;
        public static final int gnt_blue = 2131034225;
        public static final int gnt_gray = 2131034226;
        public static final int gnt_green = 2131034227;
        public static final int gnt_outline = 2131034228;
        public static final int gnt_red = 2131034229;
        public static final int gnt_test_background_color = 2131034230;
        public static final int gnt_test_background_color_2 = 2131034231;
        public static final int gnt_white = 2131034232;

        private color() {
        }
    }

    public static final class dimen {
        public static final int gnt_ad_indicator_bar_height = 2131100185;
        public static final int gnt_ad_indicator_bottom_margin = 2131100186;
        public static final int gnt_ad_indicator_height = 2131100187;
        public static final int gnt_ad_indicator_text_size = 2131100188;
        public static final int gnt_ad_indicator_top_margin = 2131100189;
        public static final int gnt_ad_indicator_width = 2131100190;
        public static final int gnt_default_margin = 2131100191;
        public static final int gnt_media_view_weight = 2131100192;
        public static final int gnt_medium_cta_button_height = 2131100193;
        public static final int gnt_medium_template_bottom_weight = 2131100194;
        public static final int gnt_medium_template_top_weight = 2131100195;
        public static final int gnt_no_margin = 2131100196;
        public static final int gnt_no_size = 2131100197;
        public static final int gnt_small_cta_button_height = 2131100198;
        public static final int gnt_small_margin = 2131100199;
        public static final int gnt_text_row_weight = 2131100200;
        public static final int gnt_text_size_large = 2131100201;
        public static final int gnt_text_size_small = 2131100202;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int editor_popad_close_ad_btn_background = 2131165456;
        public static final int gnt_outline_shape = 2131165492;
        public static final int gnt_rounded_corners_shape = 2131165493;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ad_advertiser = 2131230816;
        public static final int ad_app_icon = 2131230817;
        public static final int ad_body = 2131230818;
        public static final int ad_call_to_action = 2131230819;
        public static final int ad_headline = 2131230820;
        public static final int ad_media = 2131230821;
        public static final int ad_notification_view = 2131230822;
        public static final int ad_price = 2131230823;
        public static final int ad_stars = 2131230824;
        public static final int ad_store = 2131230825;
        public static final int background = 2131230860;
        public static final int body = 2131230874;
        public static final int content = 2131230987;
        public static final int cta = 2131231003;
        public static final int headline = 2131231135;
        public static final int icon = 2131231142;
        public static final int media_view = 2131231281;
        public static final int middle = 2131231284;
        public static final int native_ad_view = 2131231329;
        public static final int primary = 2131231408;
        public static final int rating_bar = 2131231436;
        public static final int row_two = 2131231464;
        public static final int secondary = 2131231505;

        private id() {
        }
    }

    public static final class layout {
        public static final int ad_unified = 2131427364;
        public static final int gnt_medium_template_view = 2131427443;
        public static final int gnt_small_template_view = 2131427444;

        private layout() {
        }
    }

    public static final class style {
        public static final int EnlibsTheme = 2131886372;
        public static final int EnlibsTheme_AdAttribution = 2131886373;

        private style() {
        }
    }

    public static final class styleable {
        public static final int TemplateView_gnt_template_type = 0;
        public static final int[] TemplateView = {2130903623};

        private styleable() {
        }
    }
}
