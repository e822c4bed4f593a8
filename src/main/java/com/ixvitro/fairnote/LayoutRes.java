/*
 * Holds 204 public static int fields, one per layout name, valued from 2131558400 to 2131558603 in
 * steps of one, with the values rising in the alphabetical order of the names. The class has no
 * methods, so code reads the fields directly by name. Because no field is final, each read happens
 * at run time instead of being folded into the caller as a constant. A name's offset from
 * 2131558400 equals its zero-based position in the sorted list.
 */
package com.ixvitro.fairnote;

/**
 * Being abstract, the class cannot be instantiated directly and serves only as a holder for static
 * fields. Since the fields are not final, they cannot appear as case labels in a switch, and any
 * code that can see the class can reassign them.
 */
public abstract class LayoutRes {

    /**
     * Names starting with abc_ take the first 28 values, 2131558400 through 2131558427. For
     * example, abc_action_menu_item_layout is 2131558402 because it sorts third ("item" comes
     * before "layout").
     */
    public static int abc_action_bar_title_item = 2131558400;

    public static int abc_action_bar_up_container = 2131558401;

    public static int abc_action_menu_item_layout = 2131558402;

    public static int abc_action_menu_layout = 2131558403;

    public static int abc_action_mode_bar = 2131558404;

    public static int abc_action_mode_close_item_material = 2131558405;

    public static int abc_activity_chooser_view = 2131558406;

    public static int abc_activity_chooser_view_list_item = 2131558407;

    public static int abc_alert_dialog_button_bar_material = 2131558408;

    public static int abc_alert_dialog_material = 2131558409;

    public static int abc_alert_dialog_title_material = 2131558410;

    public static int abc_cascading_menu_item_layout = 2131558411;

    public static int abc_dialog_title_material = 2131558412;

    public static int abc_expanded_menu_layout = 2131558413;

    public static int abc_list_menu_item_checkbox = 2131558414;

    public static int abc_list_menu_item_icon = 2131558415;

    public static int abc_list_menu_item_layout = 2131558416;

    public static int abc_list_menu_item_radio = 2131558417;

    public static int abc_popup_menu_header_item_layout = 2131558418;

    public static int abc_popup_menu_item_layout = 2131558419;

    public static int abc_screen_content_include = 2131558420;

    public static int abc_screen_simple = 2131558421;

    public static int abc_screen_simple_overlay_action_mode = 2131558422;

    public static int abc_screen_toolbar = 2131558423;

    public static int abc_search_dropdown_item_icons_2line = 2131558424;

    public static int abc_search_view = 2131558425;

    public static int abc_select_dialog_material = 2131558426;

    public static int abc_tooltip = 2131558427;

    /**
     * The six activity_ names run from 2131558428 to 2131558433. For example, activity_main is
     * 2131558429, offset 29 from the first value, so it is the thirtieth name in sorted order.
     */
    public static int activity_image_fullscreen = 2131558428;

    public static int activity_main = 2131558429;

    public static int activity_note = 2131558430;

    public static int activity_note_widget_config = 2131558431;

    public static int activity_readonly_note = 2131558432;

    public static int activity_settings = 2131558433;

    /**
     * checklistview_item, color_palette_layout and custom_dialog take 2131558434 to 2131558436,
     * and the seven custom_view_ names follow at 2131558437 to 2131558443.
     */
    public static int checklistview_item = 2131558434;

    public static int color_palette_layout = 2131558435;

    public static int custom_dialog = 2131558436;

    public static int custom_view_dialog_contextmenu_listitem = 2131558437;

    public static int custom_view_dialog_get_password = 2131558438;

    public static int custom_view_dialog_interval = 2131558439;

    public static int custom_view_dialog_password_input = 2131558440;

    public static int custom_view_dialog_set_password = 2131558441;

    public static int custom_view_search_and_replace = 2131558442;

    public static int custom_view_webdav_connection = 2131558443;

    /**
     * The 15 design_ names span 2131558444 to 2131558458. Within this group,
     * design_navigation_item comes before design_navigation_item_header because a shorter name
     * sorts ahead of a longer one that extends it.
     */
    public static int design_bottom_navigation_item = 2131558444;

    public static int design_bottom_sheet_dialog = 2131558445;

    public static int design_layout_snackbar = 2131558446;

    public static int design_layout_snackbar_include = 2131558447;

    public static int design_layout_tab_icon = 2131558448;

    public static int design_layout_tab_text = 2131558449;

    public static int design_menu_item_action_area = 2131558450;

    public static int design_navigation_item = 2131558451;

    public static int design_navigation_item_header = 2131558452;

    public static int design_navigation_item_separator = 2131558453;

    public static int design_navigation_item_subheader = 2131558454;

    public static int design_navigation_menu = 2131558455;

    public static int design_navigation_menu_item = 2131558456;

    public static int design_text_input_end_icon = 2131558457;

    public static int design_text_input_start_icon = 2131558458;

    /**
     * expand_button and fingerprint_dialog_layout take 2131558459 and 2131558460, just ahead of
     * the fragment_ group.
     */
    public static int expand_button = 2131558459;

    public static int fingerprint_dialog_layout = 2131558460;

    /**
     * The four fragment_ names occupy 2131558461 to 2131558464. image_frame and the two ime_ names
     * follow at 2131558465 to 2131558467.
     */
    public static int fragment_edit_note = 2131558461;

    public static int fragment_home = 2131558462;

    public static int fragment_new_note = 2131558463;

    public static int fragment_recyclerview_plain = 2131558464;

    public static int image_frame = 2131558465;

    public static int ime_base_split_test_activity = 2131558466;

    public static int ime_secondary_split_test_activity = 2131558467;

    /**
     * The four item_note_ names take 2131558468 to 2131558471. ime_ sorts before item_ because 'm'
     * precedes 't'.
     */
    public static int item_note_card_view = 2131558468;

    public static int item_note_container_inner = 2131558469;

    public static int item_note_image = 2131558470;

    public static int item_note_list_view = 2131558471;

    /**
     * The seven m3_ names span 2131558472 to 2131558478. They come before material_ because the
     * digit 3 sorts ahead of letters.
     */
    public static int m3_alert_dialog = 2131558472;

    public static int m3_alert_dialog_actions = 2131558473;

    public static int m3_alert_dialog_title = 2131558474;

    public static int m3_auto_complete_simple_item = 2131558475;

    public static int m3_navigation_menu_divider = 2131558476;

    public static int m3_navigation_menu_subheader = 2131558477;

    public static int m3_side_sheet_dialog = 2131558478;

    /**
     * The 14 material_ names run from 2131558479 to 2131558492. material_clock_display precedes
     * material_clockface_textview because the underscore sorts before 'f'.
     */
    public static int material_chip_input_combo = 2131558479;

    public static int material_clock_display = 2131558480;

    public static int material_clock_display_divider = 2131558481;

    public static int material_clock_period_toggle = 2131558482;

    public static int material_clock_period_toggle_land = 2131558483;

    public static int material_clockface_textview = 2131558484;

    public static int material_clockface_view = 2131558485;

    public static int material_radial_view_group = 2131558486;

    public static int material_textinput_timepicker = 2131558487;

    public static int material_time_chip = 2131558488;

    public static int material_time_input = 2131558489;

    public static int material_timepicker = 2131558490;

    public static int material_timepicker_dialog = 2131558491;

    public static int material_timepicker_textinput_display = 2131558492;

    /**
     * The 25 md_ names cover 2131558493 to 2131558517. They precede mdtp_ because the underscore
     * sorts before 't'.
     */
    public static int md_dialog_basic = 2131558493;

    public static int md_dialog_basic_check = 2131558494;

    public static int md_dialog_colorchooser = 2131558495;

    public static int md_dialog_custom = 2131558496;

    public static int md_dialog_input = 2131558497;

    public static int md_dialog_input_check = 2131558498;

    public static int md_dialog_list = 2131558499;

    public static int md_dialog_list_check = 2131558500;

    public static int md_dialog_progress = 2131558501;

    public static int md_dialog_progress_indeterminate = 2131558502;

    public static int md_dialog_progress_indeterminate_horizontal = 2131558503;

    public static int md_listitem = 2131558504;

    public static int md_listitem_multichoice = 2131558505;

    public static int md_listitem_singlechoice = 2131558506;

    public static int md_preference_custom = 2131558507;

    public static int md_simplelist_item = 2131558508;

    public static int md_stub_actionbuttons = 2131558509;

    public static int md_stub_colorchooser_custom = 2131558510;

    public static int md_stub_colorchooser_grid = 2131558511;

    public static int md_stub_inputpref = 2131558512;

    public static int md_stub_progress = 2131558513;

    public static int md_stub_progress_indeterminate = 2131558514;

    public static int md_stub_progress_indeterminate_horizontal = 2131558515;

    public static int md_stub_titleframe = 2131558516;

    public static int md_stub_titleframe_lesspadding = 2131558517;

    /**
     * The 16 mdtp_ names span 2131558518 to 2131558533. Each _v2 name directly follows its base
     * name, one value higher.
     */
    public static int mdtp_date_picker_dialog = 2131558518;

    public static int mdtp_date_picker_dialog_v2 = 2131558519;

    public static int mdtp_date_picker_header_view = 2131558520;

    public static int mdtp_date_picker_header_view_v2 = 2131558521;

    public static int mdtp_date_picker_selected_date = 2131558522;

    public static int mdtp_date_picker_selected_date_v2 = 2131558523;

    public static int mdtp_date_picker_view_animator = 2131558524;

    public static int mdtp_date_picker_view_animator_v2 = 2131558525;

    public static int mdtp_daypicker_group = 2131558526;

    public static int mdtp_done_button = 2131558527;

    public static int mdtp_time_header_label = 2131558528;

    public static int mdtp_time_picker_dialog = 2131558529;

    public static int mdtp_time_picker_dialog_v2 = 2131558530;

    public static int mdtp_time_title_view = 2131558531;

    public static int mdtp_time_title_view_v2 = 2131558532;

    public static int mdtp_year_label_text_view = 2131558533;

    /**
     * The 32 mtrl_ names form the largest group, 2131558534 to 2131558565.
     * mtrl_calendar_day_of_week sorts before mtrl_calendar_days_of_week because the underscore
     * precedes 's'.
     */
    public static int mtrl_alert_dialog = 2131558534;

    public static int mtrl_alert_dialog_actions = 2131558535;

    public static int mtrl_alert_dialog_title = 2131558536;

    public static int mtrl_alert_select_dialog_item = 2131558537;

    public static int mtrl_alert_select_dialog_multichoice = 2131558538;

    public static int mtrl_alert_select_dialog_singlechoice = 2131558539;

    public static int mtrl_auto_complete_simple_item = 2131558540;

    public static int mtrl_calendar_day = 2131558541;

    public static int mtrl_calendar_day_of_week = 2131558542;

    public static int mtrl_calendar_days_of_week = 2131558543;

    public static int mtrl_calendar_horizontal = 2131558544;

    public static int mtrl_calendar_month = 2131558545;

    public static int mtrl_calendar_month_labeled = 2131558546;

    public static int mtrl_calendar_month_navigation = 2131558547;

    public static int mtrl_calendar_months = 2131558548;

    public static int mtrl_calendar_vertical = 2131558549;

    public static int mtrl_calendar_year = 2131558550;

    public static int mtrl_layout_snackbar = 2131558551;

    public static int mtrl_layout_snackbar_include = 2131558552;

    public static int mtrl_navigation_rail_item = 2131558553;

    public static int mtrl_picker_actions = 2131558554;

    public static int mtrl_picker_dialog = 2131558555;

    public static int mtrl_picker_fullscreen = 2131558556;

    public static int mtrl_picker_header_dialog = 2131558557;

    public static int mtrl_picker_header_fullscreen = 2131558558;

    public static int mtrl_picker_header_selection_text = 2131558559;

    public static int mtrl_picker_header_title_text = 2131558560;

    public static int mtrl_picker_header_toggle = 2131558561;

    public static int mtrl_picker_text_input_date = 2131558562;

    public static int mtrl_picker_text_input_date_range = 2131558563;

    public static int mtrl_search_bar = 2131558564;

    public static int mtrl_search_view = 2131558565;

    /**
     * navigation_header is 2131558566, and the four note_ names follow at 2131558567 to
     * 2131558570, ahead of notification_ because 'e' precedes 'i'.
     */
    public static int navigation_header = 2131558566;

    public static int note_list_widget = 2131558567;

    public static int note_list_widget_item = 2131558568;

    public static int note_widget = 2131558569;

    public static int note_widget_config_listitem = 2131558570;

    /**
     * The six notification_ names span 2131558571 to 2131558576, followed by palette_item at
     * 2131558577.
     */
    public static int notification_action = 2131558571;

    public static int notification_action_tombstone = 2131558572;

    public static int notification_template_custom_big = 2131558573;

    public static int notification_template_icon_group = 2131558574;

    public static int notification_template_part_chronometer = 2131558575;

    public static int notification_template_part_time = 2131558576;

    public static int palette_item = 2131558577;

    /**
     * The 17 preference names run from 2131558578 to 2131558594. The bare name preference comes
     * first because it is a prefix of all the others.
     */
    public static int preference = 2131558578;

    public static int preference_category = 2131558579;

    public static int preference_category_material = 2131558580;

    public static int preference_custom = 2131558581;

    public static int preference_dialog_edittext = 2131558582;

    public static int preference_dropdown = 2131558583;

    public static int preference_dropdown_material = 2131558584;

    public static int preference_information = 2131558585;

    public static int preference_information_material = 2131558586;

    public static int preference_list_fragment = 2131558587;

    public static int preference_material = 2131558588;

    public static int preference_recyclerview = 2131558589;

    public static int preference_widget_checkbox = 2131558590;

    public static int preference_widget_seekbar = 2131558591;

    public static int preference_widget_seekbar_material = 2131558592;

    public static int preference_widget_switch = 2131558593;

    public static int preference_widget_switch_compat = 2131558594;

    /**
     * The three select_dialog_ names take 2131558595 to 2131558597, followed by
     * settings_list_item_category at 2131558598, support_simple_spinner_dropdown_item at
     * 2131558599 and toast_layout at 2131558600.
     */
    public static int select_dialog_item_material = 2131558595;

    public static int select_dialog_multichoice_material = 2131558596;

    public static int select_dialog_singlechoice_material = 2131558597;

    public static int settings_list_item_category = 2131558598;

    public static int support_simple_spinner_dropdown_item = 2131558599;

    public static int toast_layout = 2131558600;

    /**
     * toolbar at 2131558601 precedes toolbar_note_widget_config at 2131558602 by the same prefix
     * rule.
     */
    public static int toolbar = 2131558601;

    public static int toolbar_note_widget_config = 2131558602;

    /**
     * This is the highest value in the class, 203 above the first, which confirms there are 204
     * consecutive entries with no gaps.
     */
    public static int view_dialog_about = 2131558603;
}
