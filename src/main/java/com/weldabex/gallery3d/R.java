package com.weldabex.gallery3d;

/**
 * 专门为此模块设计的R文件
 * 
 */
public final class R {
	public static final class string {
		public static final int unit_mm = 2131624957;
		public static final int import_complete = 2131624341;
		public static final int close = 2131624096;
		public static final int widget_type = 2131625019;
		public static final int Import = 2131623943;
		public static final int folder_imported = 2131624230;
		public static final int undo = 2131624956;
		public static final int add_account = 2131623987;

		// ========================================图形界面相关=============================

		public static final int set_label_local_albums = 2131624798;
		public static final int loading_video = 2131624404;
		public static final int select_album = 2131624755;
		public static final int switch_to_camera = 2131624840;
		public static final int picasa_posts = 2131624585;
		public static final int no_thumbnail = 2131624536;
		public static final int camera_connected = 2131624049;
		public static final int rotate_right = 2131624727;
		public static final int slideshow = 2131624822;
		public static final int time = 2131624860;
		public static final int saving_image = 2131624736;
		public static final int set_wallpaper = 2131624802;
		public static final int duration = 2131624160;
		// ---------------------------专辑-----------------------------
		public static final int sync_picasa_albums = 2131624842;
		public static final int empty_album = 2131624181;
		public static final int fail_to_load_image = 2131624214;
		public static final int no_albums_alert = 2131624514;
		public static final int manual = 2131624444;
		public static final int no_connectivity = 2131624518;
		public static final int select_group = 2131624759;
		// ---------------------------通用的UI--------------------------
		public static final int no_such_item = 2131624535;
		public static final int delete = 2131624134;
		public static final int auto = 2131624026;
		public static final int crop_save_text = 2131624130;
		public static final int deleted = 2131624140;
		public static final int share = 2131624810;
		public static final int details = 2131624145;
		public static final int sync_album_error = 2131624841;
		public static final int select_item = 2131624762;
		public static final int select_image = 2131624761;
		public static final int select_all = 2131624756;
		public static final int try_to_set_local_album_available_offline = 2131624886;
		public static final int select_video = 2131624764;
		public static final int help = 2131624325;
		public static final int video_err = 2131624992;
		public static final int multiface_crop_help = 2131624479;
		public static final int loading = 2131624396;
		public static final int edit = 2131624161;
		public static final int set_label_all_albums = 2131624797;
		public static final int fail_to_load = 2131624213;
		public static final int deselect_all = 2131624144;
		public static final int done = 2131624155;
		public static final int set_label_mtp_devices = 2131624799;
		public static final int save_error = 2131624732;
		public static final int camera_disconnected = 2131624050;
		public static final int loading_image = 2131624402;
		public static final int wallpaper = 2131624998;
		public static final int sequence_in_set = 2131624788;
		public static final int albums = 2131624006;
		public static final int aperture = 2131624011;
		public static final int appwidget_empty_text = 2131624015;
		public static final int appwidget_title = 2131624016;
		public static final int caching_label = 2131624045;
		public static final int camera_setas_wallpaper = 2131624051;
		public static final int cancel = 2131624052;
		public static final int click_import = 2131624095;
		public static final int confirm = 2131624105;
		public static final int crop_action = 2131624128;
		public static final int crop_label = 2131624129;
		public static final int crop_saved = 2131624131;
		public static final int description = 2131624143;
		public static final int details_hms = 2131624146;
		public static final int details_ms = 2131624147;
		public static final int details_title = 2131624148;
		public static final int exposure_time = 2131624212;
		public static final int file_size = 2131624220;
		public static final int flash = 2131624222;
		public static final int flash_off = 2131624223;
		public static final int flash_on = 2131624224;
		public static final int focal_length = 2131624227;
		public static final int folder_camera = 2131624228;
		public static final int folder_download = 2131624229;
		public static final int folder_screenshot = 2131624231;
		public static final int free_space_format = 2131624239;
		public static final int gadget_title = 2131624246;
		public static final int group_by = 2131624284;
		public static final int group_by_album = 2131624285;
		public static final int group_by_faces = 2131624286;
		public static final int group_by_location = 2131624287;
		public static final int group_by_size = 2131624288;
		public static final int group_by_tags = 2131624289;
		public static final int group_by_time = 2131624290;
		public static final int height = 2131624323;
		public static final int help_url_gallery_main = 2131624327;
		public static final int import_fail = 2131624342;
		public static final int iso = 2131624364;
		public static final int loading_account = 2131624400;
		public static final int location = 2131624405;
		public static final int locations = 2131624412;
		public static final int make_available_offline = 2131624436;
		public static final int maker = 2131624439;
		public static final int mimetype = 2131624453;
		public static final int model = 2131624459;
		public static final int movie_view_label = 2131624468;
		public static final int no_location = 2131624522;
		public static final int ok = 2131624550;
		public static final int orientation = 2131624563;
		public static final int path = 2131624573;
		public static final int people = 2131624574;
		public static final int process_caching_requests = 2131624622;
		public static final int resume_playing_message = 2131624700;
		public static final int resume_playing_restart = 2131624701;
		public static final int resume_playing_resume = 2131624702;
		public static final int resume_playing_title = 2131624703;
		public static final int rotate_left = 2131624726;
		public static final int set_as = 2131624793;
		public static final int set_image = 2131624796;
		public static final int set_label_picasa_albums = 2131624800;
		public static final int settings = 2131624808;
		public static final int show_all = 2131624812;
		public static final int show_images_only = 2131624813;
		public static final int show_on_map = 2131624815;
		public static final int show_videos_only = 2131624816;
		public static final int size_above = 2131624819;
		public static final int size_below = 2131624820;
		public static final int size_between = 2131624821;
		public static final int slideshow_dream_name = 2131624823;
		public static final int tags = 2131624843;
		public static final int times = 2131624868;
		public static final int title = 2131624869;
		public static final int untagged = 2131624958;
		public static final int white_balance = 2131625017;
		public static final int widget_type_album = 2131625020;
		public static final int widget_type_photo = 2131625021;
		public static final int widget_type_shuffle = 2131625022;
		public static final int width = 2131625023;
	}

	public static final class id {
		public static final int appwidget_photo_item = 2131427626;
		public static final int albumcategory = 2131428001;
		// ============图形界面相关===============
		public static final int tv_title = 2131427824;
		public static final int bg = 2131428546;
		public static final int tv_count = 2131428548;
		public static final int cb_select = 2131428005;
		public static final int cb_origin = 2131428004;
		public static final int icon = 2131427437;
		public static final int vlist = 2131428550;
		public static final int ldes = 2131428547;
		public static final int gl_root_view = 2131427855;
		public static final int flag = 2131428549;
		public static final int cancel = 2131427694;
		public static final int gl_root_cover = 2131427856;
		public static final int preview = 2131428003;
		public static final int selecticon = 2131428002;
		public static final int footer = 2131427999;
		public static final int mask = 2131427998;

		public static final int action_send = 2131428624;
		public static final int action_toggle_full_caching = 2131427332;
		public static final int appwidget_empty_view = 2131427625;
		public static final int appwidget_loading_item = 2131427624;
		public static final int appwidget_stack_view = 2131427627;
		public static final int container = 2131428000;
		public static final int frame = 2131428545;
		public static final int gallery_root = 2131427997;
		public static final int movie_view_root = 2131428011;
		public static final int navigation_bar = 2131427478;
		public static final int photo = 2131428185;
		public static final int selection_menu = 2131427479;
		public static final int surface_view = 2131428012;
		public static final int widget_type = 2131427690;
		public static final int widget_type_album = 2131427691;
		public static final int widget_type_photo = 2131427692;
		public static final int widget_type_shuffle = 2131427693;

	}

	/**
	 * R.style
	 */
	public static final class style {

		public static final int MediaButton_Play = 2131689607;

		public static final int Holo_ActionBar = 2131689600;

		public static final int AcBar_titleStyle = 2131689472;

		public static final int GalleryCheckboxTheme = 2131689599;

		public static final int Theme_Gallery = 2131689692;

		public static final int DialogPickerTheme = 2131689597;
	}

	/**
	 * R.layout
	 */
	public static final class layout {
		public static final int photo_frame = 2130968745;
		// ======================图形界面相关========================
		public static final int movie_view = 2130968723;
		public static final int gl_root_group = 2130968678;
		public static final int action_bar_text = 2130968601;
		public static final int cropimage = 2130968649;
		public static final int action_mode = 2130968602;
		public static final int dialog_picker = 2130968657;
		public static final int main = 2130968718;
		public static final int v_albumlist = 2130968829;
		public static final int v_ablumitem = 2130968828;

		// ===============================结束===================================
		public static final int appwidget_photo_item = 2130968623;
		public static final int details_list = 2130968655;
		public static final int appwidget_loading_item = 2130968621;
		public static final int appwidget_main = 2130968622;
		public static final int choose_widget_type = 2130968641;
		public static final int details = 2130968654;

	}

	/**
	 * R.mipmap
	 */
	public static final class mipmap {
		public static final int ic_launcher_gallery = 2130903040;
	}

	/**
	 * R.bool
	 */
	public static final class bool {
		public static final int picker_is_dialog = 2131230728;

		public static final int show_action_bar_title = 2131230729;
	}

	/**
	 * R.plurals
	 */
	public static final class plurals {

		public static final int delete_selection = 2131558400;

		public static final int make_albums_available_offline = 2131558401;

		public static final int number_of_albums_selected = 2131558402;

		public static final int number_of_groups_selected = 2131558403;
		
		public static final int number_of_items_selected = 2131558404;

	}

	/**
	 * R.menu
	 */
	public static final class menu {
		public static final int album = 2131755008;
	}

	/**
	 * R.integer
	 */
	public static final class integer {
		public static final int album_rows_land = 2131492867;
		public static final int album_rows_port = 2131492868;
		public static final int albumset_rows_land = 2131492869;
		public static final int albumset_rows_port = 2131492870;

	}

	/**
	 * R.drawable
	 */
	public static final class drawable {
		public static final int border_photo_frame_widget_pressed_holo = 2130837599;

		public static final int camera_crop_holo = 2130837751;

		public static final int actionbar_translucent = 2130837560;

		// ===========================图形界面相关===========================
		public static final int preview = 2130838245; // R.drawable.preview

		public static final int bg_vidcontrol = 2130837590;

		public static final int ic_gallery_play = 2130838021;

		public static final int panel_undo_holo = 2130838233;

		public static final int grid_pressed = 2130838006;

		public static final int overscroll_glow = 2130838232;

		public static final int overscroll_edge = 2130838231;

		public static final int scrubber_knob = 2130838314;

		public static final int progress_bg_holo_dark = 2130838257;
		
		public static final int grid_selected = 2130838007;
		
		public static final int ic_video_thumb = 2130838038;
		
		public static final int ic_control_play = 2130838019;
		
		public static final int photoeditor_scale_seekbar_light = 2130838236;
		
		public static final int spinner_76_outer_holo = 2130838367;
		
		public static final int spinner_76_inner_holo = 2130838366;
		
		public static final int photoeditor_scale_seekbar_shadow = 2130838237;
		
		public static final int btn_default_normal_holo_dark = 2130837625;
		
		public static final int ic_pan_thumb = 2130838034;
		
		public static final int photoeditor_scale_seekbar_generic = 2130838235;
		
		public static final int wallpaper_picker_preview = 2130838511;
		
		public static final int frame_overlay_gallery_camera = 2130837968;
		
		public static final int btn_default_pressed_holo_dark = 2130837626;

		public static final int ic_menu_revert_holo_dark = 2130838029;

		public static final int appwidget_photo_border = 2130837576;

		public static final int background = 2130837580;

		public static final int background_portrait = 2130837581;

		public static final int bg_photo_album = 2130837583;

		public static final int border_photo_frame_widget = 2130837596;

		public static final int border_photo_frame_widget_focused_holo = 2130837597;

		public static final int border_photo_frame_widget_holo = 2130837598;

		public static final int btn_back = 2130837609;

		public static final int btn_make_offline_disabled_on_holo_dark = 2130837668;

		public static final int btn_make_offline_normal_off_holo_dark = 2130837669;

		public static final int btn_make_offline_normal_on_holo_dark = 2130837670;

		public static final int cab_divider_vertical_dark = 2130837750;

		public static final int dropdown_ic_arrow_normal_holo_dark = 2130837805;

		public static final int focus_box = 2130837967;

		public static final int frame_overlay_gallery_folder = 2130837969;

		public static final int frame_overlay_gallery_picasa = 2130837970;

		public static final int frame_overlay_gallery_ptp = 2130837971;

		public static final int gallery_checkbox_style = 2130837972;

		public static final int ic_lockscreen_chevron_up = 2130838022;

		public static final int ic_manage_pin = 2130838023;

		public static final int ic_menu_camera_holo_light = 2130838024;

		public static final int ic_menu_cancel_holo_light = 2130838025;

		public static final int ic_menu_info_details = 2130838026;

		public static final int ic_menu_make_offline = 2130838027;

		public static final int ic_menu_ptp_holo_light = 2130838028;

		public static final int ic_menu_save_holo_light = 2130838030;

		public static final int ic_menu_share_holo_light = 2130838031;

		public static final int ic_menu_slideshow_holo_light = 2130838032;

		public static final int ic_menu_trash_holo_light = 2130838033;

		public static final int ic_vidcontrol_pause = 2130838035;

		public static final int ic_vidcontrol_play = 2130838036;

		public static final int ic_vidcontrol_reload = 2130838037;

		public static final int icn_media_pause = 2130838039;

		public static final int icn_media_pause_focused_holo_dark = 2130838040;

		public static final int icn_media_pause_normal_holo_dark = 2130838041;

		public static final int icn_media_pause_pressed_holo_dark = 2130838042;

		public static final int icn_media_play = 2130838043;

		public static final int icn_media_play_focused_holo_dark = 2130838044;

		public static final int icn_media_play_normal_holo_dark = 2130838045;

		public static final int icn_media_play_pressed_holo_dark = 2130838046;

		public static final int icon_back_off = 2130838049;

		public static final int icon_back_on = 2130838050;

		public static final int icon_select_flag = 2130838127;

		public static final int icon_selected_off = 2130838128;

		public static final int icon_selected_on = 2130838129;

		public static final int icon_spread = 2130838138;

		public static final int photoeditor_scale_seekbar_color = 2130838234;

		public static final int photoeditor_tab_selected_focused_holo = 2130838238;

		public static final int photoeditor_tab_selected_holo = 2130838239;

		public static final int photoeditor_tab_selected_pressed_holo = 2130838240;

		public static final int photoeditor_tab_unselected_focused_holo = 2130838241;

		public static final int photoeditor_tab_unselected_pressed_holo = 2130838242;

		public static final int popup_full_dark = 2130838244;

		public static final int progress_primary_holo_dark = 2130838258;

		public static final int progress_secondary_holo_dark = 2130838259;

	}

	/**
	 * R.color
	 */
	public static final class color {
		public static final int white = 2131296667;
		public static final int translucent_gray = 2131296619;
		public static final int divide_line = 2131296364;
		public static final int font_black = 2131296387;
		public static final int translucent_white = 2131296620;
		public static final int darker_transparent = 2131296338;
		public static final int btn_text_selector = 2131296680;
		public static final int gray = 2131296407;
		public static final int black = 2131296287;

		public static final int font_blue = 2131296388;
		public static final int font_blue_disable = 2131296389;
		public static final int font_gray = 2131296391;
		public static final int top_tile = 2131296617;
		public static final int translucent_black = 2131296618;

	}

	/**
	 * R.dimen
	 */
	public static final class dimen {
		public static final int album_slot_gap = 2131361881;

		public static final int cache_pin_size = 2131361895;

		public static final int albumset_count_font_size = 2131361882;

		public static final int albumset_count_offset = 2131361883;

		public static final int albumset_icon_size = 2131361884;

		public static final int albumset_label_background_height = 2131361885;

		public static final int albumset_left_margin = 2131361886;

		public static final int albumset_slot_gap = 2131361887;

		public static final int albumset_title_font_size = 2131361888;

		public static final int albumset_title_offset = 2131361889;

		public static final int appwidget_height = 2131361892;

		public static final int appwidget_width = 2131361893;

		public static final int cache_pin_margin = 2131361894;

		public static final int manage_cache_bottom_height = 2131361958;

		public static final int stack_photo_height = 2131361983;

		public static final int stack_photo_width = 2131361984;
	}

	/**
	 * R.xml
	 */
	public static final class xml {
		public static final int wallpaper_picker_preview = 2131099650;
		public static final int widget_info = 2131099651;
		public static final int device_filter = 2131099648;
	}
}
