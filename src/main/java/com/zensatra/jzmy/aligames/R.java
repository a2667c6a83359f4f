package com.zensatra.jzmy.aligames;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int plugin_btn_close=0x7f020000;
        public static final int plugin_ui_ad=0x7f020001;
    }
    public static final class id {
        public static final int btnReload=0x7f070004;
        public static final int disconnectView=0x7f070002;
        public static final int password=0x7f070009;
        public static final int plugin_image_ad=0x7f070005;
        public static final int plugin_image_close=0x7f070006;
        public static final int rootLayout=0x7f070000;
        public static final int textView1=0x7f070003;
        public static final int tips=0x7f07000b;
        public static final int txt_password=0x7f07000a;
        public static final int txt_username=0x7f070008;
        public static final int username=0x7f070007;
        public static final int webview=0x7f070001;
    }
    public static final class layout {
        public static final int activity_main=0x7f040000;
        public static final int plugin_ads=0x7f040001;
        public static final int plugin_login=0x7f040002;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class string {
        public static final int active_url=0x7f050017;
        public static final int appKey=0x7f050018;
        public static final int appSecret=0x7f050019;
        public static final int app_name=0x7f05001a;
        public static final int app_url=0x7f05001b;
        public static final int exit_tip=0x7f05001c;
        public static final int hello_world=0x7f05001d;
        public static final int ip_url=0x7f05001e;
        public static final int login_url=0x7f05001f;
        public static final int pay_url=0x7f050020;
        public static final int plugin_accountSwitch=0x7f050000;
        public static final int plugin_achievement=0x7f050001;
        public static final int plugin_antiAddictionQuery=0x7f050002;
        public static final int plugin_cancel=0x7f050003;
        public static final int plugin_center=0x7f050004;
        public static final int plugin_data=0x7f050005;
        public static final int plugin_exit=0x7f050006;
        public static final int plugin_hideTool=0x7f050007;
        public static final int plugin_login=0x7f050008;
        public static final int plugin_login_account=0x7f050009;
        public static final int plugin_login_password=0x7f05000a;
        public static final int plugin_login_title=0x7f05000b;
        public static final int plugin_logout=0x7f05000c;
        public static final int plugin_pause=0x7f05000d;
        public static final int plugin_pay=0x7f05000e;
        public static final int plugin_pay_content=0x7f05000f;
        public static final int plugin_rank=0x7f050010;
        public static final int plugin_realNameRegister=0x7f050011;
        public static final int plugin_showTool=0x7f050012;
        public static final int plugin_submitLoginGameRole=0x7f050013;
        public static final int plugin_sure=0x7f050014;
        public static final int plugin_tips=0x7f050015;
        public static final int plugin_waiting=0x7f050016;
        public static final int privateKey=0x7f050021;
        public static final int sign_key=0x7f050022;
        public static final int text_disconnect_button=0x7f050023;
        public static final int text_disconnect_tip=0x7f050024;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int Theme_AppStartLoad=0x7f060002;
    }
}
