package com.talnolio.kalima;

public final class R {
    private R() {}
    public static final class color {
        public static int background_beige = 0x7f05001d;
        public static int black = 0x7f050022;
        public static int border_light = 0x7f050023;
        public static int button_hover = 0x7f05002a;
        public static int colorAccent = 0x7f050033;
        public static int colorActive = 0x7f050034;
        public static int colorInactive = 0x7f050035;
        public static int colorPrimary = 0x7f050036;
        public static int colorPrimaryDark = 0x7f050037;
        public static int color_top_panel_bg = 0x7f050038;
        public static int primary_blue = 0x7f050304;
        public static int primary_dark_blue = 0x7f050305;
        public static int purple_200 = 0x7f05030e;
        public static int purple_500 = 0x7f05030f;
        public static int purple_700 = 0x7f050310;
        public static int teal_200 = 0x7f05031d;
        public static int teal_700 = 0x7f05031e;
        public static int text_active = 0x7f05031f;
        public static int text_dark = 0x7f050320;
        public static int text_inactive = 0x7f050321;
        public static int white = 0x7f050326;
        private color() {}
    }
    public static final class dimen {
        public static int button_height = 0x7f060052;
        public static int guide_button_size = 0x7f060094;
        public static int large_margin = 0x7f06009f;
        public static int logo_size = 0x7f0600a0;
        public static int small_margin = 0x7f06031f;
        public static int standard_margin = 0x7f060320;
        public static int standard_padding = 0x7f060321;
        public static int text_size_large = 0x7f060322;
        public static int text_size_normal = 0x7f060323;
        public static int text_size_small = 0x7f060324;
        public static int tiny_margin = 0x7f060325;
        public static int top_panel_padding_top = 0x7f06032e;
        private dimen() {}
    }
    public static final class drawable {
        public static int help = 0x7f07009c;
        public static int ic_launcher_background = 0x7f0700a7;
        public static int ic_launcher_foreground = 0x7f0700a8;
        public static int logo = 0x7f0700b2;
        private drawable() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
        private mipmap() {}
    }
    public static final class raw {
        public static int output1mb = 0x7f100001;
        private raw() {}
    }
    public static final class font {
        public static int merriweather = 0x7f080000;
        private font() {}
    }
    public static final class id {
        public static int back_button = 0x7f090054;
        public static int btnCloseGuide = 0x7f09005c;
        public static int button_24h = 0x7f09005e;
        public static int button_7j = 0x7f09005f;
        public static int footer_container = 0x7f0900b7;
        public static int footer_text = 0x7f0900b8;
        public static int language_radio_group = 0x7f0900dc;
        public static int lesVues = 0x7f0900e1;
        public static int loading_indicator = 0x7f0900e8;
        public static int logo_image = 0x7f0900e9;
        public static int main_frame = 0x7f0900eb;
        public static int progress_bar = 0x7f090156;
        public static int radio_arabic = 0x7f09015a;
        public static int radio_french = 0x7f09015b;
        public static int show_guide_button = 0x7f090181;
        public static int skip_button = 0x7f090184;
        public static int title_text = 0x7f0901c3;
        public static int top_panel = 0x7f0901c7;
        public static int videoGuide = 0x7f0901d9;
        public static int video_guide_container = 0x7f0901da;
        public static int video_view = 0x7f0901db;
        public static int vueCarte = 0x7f0901e4;
        public static int vueSimple = 0x7f0901e5;
        public static int webview = 0x7f0901e6;
        private id() {}
    }
    public static final class layout {
        public static int activity_main_portrait = 0x7f0c001c;
        public static int video_guide = 0x7f0c006c;
        private layout() {}
    }
    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int back_button_text = 0x7f11001e;
        public static int button_24h_text = 0x7f110025;
        public static int button_7j_text = 0x7f110026;
        public static int error_loading_content = 0x7f11004b;
        public static int gcm_defaultSenderId = 0x7f11004f;
        public static int github_token = 0x7f110050;
        public static int google_api_key = 0x7f110051;
        public static int google_app_id = 0x7f110052;
        public static int google_crash_reporting_api_key = 0x7f110053;
        public static int google_storage_bucket = 0x7f110054;
        public static int logo_content_description = 0x7f11005a;
        public static int no_html_files_found = 0x7f1100f8;
        public static int presse_en = 0x7f110101;
        public static int project_id = 0x7f110102;
        public static int radio_arabic_text = 0x7f110103;
        public static int radio_french_text = 0x7f110104;
        public static int show_guide_description = 0x7f11010c;
        private string() {}
    }
    public static final class style {
        public static int AppButton = 0x7f12000b;
        public static int AppRadioButton = 0x7f12000c;
        public static int AppTheme = 0x7f12000d;
        public static int AppTheme_LargeScreen = 0x7f12000e;
        public static int AppTheme_NoActionBar = 0x7f12000f;
        public static int AppTheme_NormalScreen = 0x7f120010;
        public static int AppTheme_SmallScreen = 0x7f120011;
        public static int Theme_Kalima1 = 0x7f120231;
        private style() {}
    }
    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        private xml() {}
    }
}
