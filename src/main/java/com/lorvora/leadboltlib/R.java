package com.lorvora.leadboltlib;

public final class R {
    public static final class drawable {
        public static final int ic_menu_add=0x7f02000e;
        public static final int ic_menu_shopping=0x7f020010;
        public static final int symbol_circle=0x7f020024;
        public static final int symbol_hexagon=0x7f020025;
        public static final int symbol_plus=0x7f020026;
        public static final int symbol_square=0x7f020027;
        public static final int symbol_star=0x7f020028;
        public static final int symbol_triangle=0x7f020029;
    }
    public static final class id {
        public static final int buy_full_version=0x7f09001a;
        public static final int confirm_circle_btn=0x7f090002;
        public static final int confirm_hexagon_btn=0x7f090004;
        public static final int confirm_plus_btn=0x7f090001;
        public static final int confirm_square_btn=0x7f090003;
        public static final int confirm_star_btn=0x7f090000;
        public static final int confirm_triangle_btn=0x7f090005;
    }
    public static final class style {
        public static final int symbol_button=0x7f070001;
    }
    public static final class layout {
        public static final int confirm_dialog=0x7f030000;
        public static final int offer_layout=0x7f030005;
    }
    public static final class menu {
        public static final int menu=0x7f080000;
    }
    public static final class string {
        public static final int bad_confirm_sequence=0x7f060003;
        public static final int buy_pro_btn=0x7f060007;
        public static final int buy_pro_menu_btn=0x7f060008;
        public static final int cancel_btn=0x7f060009;
        public static final int complete_offer_btn=0x7f06000c;
        public static final int confirm_order=0x7f06000d;
        public static final int confirm_text=0x7f06000e;
        public static final int confirm_title=0x7f06000f;
        public static final int error_title=0x7f060014;
        public static final int loading_offers=0x7f06001d;
        public static final int loading_offers_failed_msg=0x7f06001e;
        public static final int offer_completed=0x7f060020;
        public static final int ok_btn=0x7f060021;
        public static final int presshome=0x7f060024;
        public static final int rate_on_googleplay=0x7f060026;
        public static final int unlock_content_menu_btn=0x7f06002d;
        public static final int unlock_full_version_title=0x7f06002e;
    }
}
