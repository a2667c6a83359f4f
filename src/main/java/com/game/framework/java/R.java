package com.game.framework.java;

public final class R {
	public static final class layout {
		public static final int plugin_ads = 0x7F040001;
	  public static final int plugin_login = 0x7F040002;
		
	}

	public static final class id {
		public static final int password = 0x7F070009;
	  public static final int plugin_image_ad = 0x7F070005;
	  public static final int plugin_image_close = 0x7F070006;
	  public static final int tips = 0x7F07000B;
	  public static final int txt_password = 0x7F07000A;
	  public static final int txt_username = 0x7F070008;
	  public static final int username = 0x7F070007;
	}
	
	public static final class drawable {
		public static final int plugin_ui_ad = 0x7F020001;
	  public static final int plugin_btn_close = 0x7F020000;
	}
	
	public static final class string {
		public static final int plugin_login = 0x7F050008;
		public static final int plugin_logout = 0x7F05000C;

		public static final int plugin_accountSwitch = 0x7F050000;
		public static final int plugin_achievement = 0x7F050001;
		public static final int plugin_center = 0x7F050004;
		public static final int plugin_data = 0x7F050005;
		public static final int plugin_hideTool = 0x7F050007;
		public static final int plugin_pause = 0x7F05000D;
		public static final int plugin_rank = 0x7F050010;
		public static final int plugin_showTool = 0x7F050012;
		public static final int plugin_waiting = 0x7F050016;
		public static final int plugin_pay = 0x7F05000E;
		public static final int plugin_exit = 0x7F050006;
		public static final int plugin_antiAddictionQuery = 0x7F050002;
		public static final int plugin_submitLoginGameRole = 0x7F050013;
		public static final int plugin_realNameRegister = 0x7F050011;
		public static final int plugin_tips = 0x7F050015;
		public static final int plugin_login_title = 0x7F05000B;
		public static final int plugin_login_account = 0x7F050009;
		public static final int plugin_login_password = 0x7F05000A;
		public static final int plugin_pay_content = 0x7F05000F;
		public static final int plugin_sure = 0x7F050014;
		public static final int plugin_cancel = 0x7F050003;

	}
	
	
}
