package com.solnezo.scanner;

public final class R {

	public static final class color {
		public static final int churuguan_left_text = 2131099679;
		public static final int churuguan_left_text_back = 2131099678;
		public static final int main_bom_view = 2131099674;
		public static final int main_left_text_1 = 2131099675;
		public static final int main_left_text_2 = 2131099676;
		public static final int main_left_text_back = 2131099677;
		public static final int main_top_view = 2131099673;
		public static final int possible_result_points = 2131099672;
		public static final int result_view = 2131099670;
		public static final int viewfinder_mask = 2131099671;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165184;
		public static final int activity_vertical_margin = 2131165185;
	}

	public static final class drawable {
		public static final int back = 2130837670;
		public static final int ic_launcher = 2130838019;
		public static final int qrcode_scan_line = 2130838321;
		public static final int top = 2130838636;
	}

	public static final class id {
		public static final int auto_focus = 2131361795;
		public static final int button_back = 2131362191;
		public static final int decode = 2131361796;
		public static final int decode_failed = 2131361797;
		public static final int decode_succeeded = 2131361798;
		public static final int encode_failed = 2131361799;
		public static final int encode_succeeded = 2131361800;
		public static final int include1 = 2131362190;
		public static final int launch_product_query = 2131361801;
		public static final int quit = 2131361802;
		public static final int restart_preview = 2131361803;
		public static final int return_scan_result = 2131361804;
		public static final int preview_view = 2131362188;
		public static final int textview_title = 2131362192;
		public static final int viewfinder_view = 2131362189;
	}

	public static final class layout {
		public static final int capture = 2130903118;
		public static final int capture_title = 2130903119;
	}

	public static final class raw {
		public static final int beep = 2131034112;
		public static final int realm_properties = 2131034118;
	}

	public static final class string {
		public static final int action_settings = 2131230722;
		public static final int app_name = 2131230720;
		public static final int hello_world = 2131230721;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131296256;
		public static final int AppTheme = 2131296257;
	}
}
