package com.zendalia.theme.newyear;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int colorPrimary=0x7f030000;
    }
    public static final class drawable {
        public static final int dz_point=0x7f020000;
        public static final int dz_store=0x7f020001;
        public static final int fs_icon_arc_white=0x7f020002;
        public static final int fs_icon_btn_bg_blue_normal=0x7f020003;
        public static final int fs_icon_btn_bg_blue_normal_press=0x7f020004;
        public static final int fs_icon_main_loc=0x7f020005;
        public static final int fs_icon_parkmarker=0x7f020006;
        public static final int fs_icon_refresh_parks=0x7f020007;
        public static final int fs_icon_spring_festival_btn_normal=0x7f020008;
        public static final int fs_icon_spring_festival_btn_press=0x7f020009;
        public static final int fs_selector_btn_bg_normal=0x7f02000a;
        public static final int fs_selector_btn_bg_short=0x7f02000b;
        public static final int ic_gift=0x7f02000c;
        public static final int ic_key=0x7f02000d;
        public static final int ic_llogo_title=0x7f02000e;
        public static final int ic_me=0x7f02000f;
        public static final int icon_time=0x7f020010;
        public static final int point_start=0x7f020011;
        public static final int qh_ic_litile_point=0x7f020012;
        public static final int qh_ic_select_car_top=0x7f020013;
        public static final int qh_ic_vertical=0x7f020014;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
