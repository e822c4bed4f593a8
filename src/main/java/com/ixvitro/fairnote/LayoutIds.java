/*
 * Table of integer layout resource ids, one public static field per layout name. The entries fall
 * into groups by prefix: abc_ layouts, md_ dialog, list item and stub layouts, notification
 * templates, and select_dialog and spinner items. Code refers to a layout through these fields
 * instead of a literal number.
 */
package com.ixvitro.fairnote;

public abstract class LayoutIds {
    /**
     * The fields are not final, so a write anywhere in the program changes the value every later
     * reader gets, and nothing here prevents that.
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
    /**
     * The sequence skips 2131558411 after abc_alert_dialog_title_material at 2131558410, so an id
     * cannot be derived by counting from a neighbour; always use the named field.
     */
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
    /**
     * The md_ group starts at 2131558493, which is 67 above the last abc_ value of 2131558426. It
     * also has gaps, for example 2131558495 and 2131558507 to 2131558512.
     */
    public static int md_dialog_basic = 2131558493;
    public static int md_dialog_basic_check = 2131558494;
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
    public static int md_stub_actionbuttons = 2131558509;
    public static int md_stub_progress = 2131558513;
    public static int md_stub_progress_indeterminate = 2131558514;
    public static int md_stub_progress_indeterminate_horizontal = 2131558515;
    public static int md_stub_titleframe = 2131558516;
    public static int md_stub_titleframe_lesspadding = 2131558517;
    /**
     * The six notification fields run without gaps from 2131558571 to 2131558576.
     */
    public static int notification_action = 2131558571;
    public static int notification_action_tombstone = 2131558572;
    public static int notification_template_custom_big = 2131558573;
    public static int notification_template_icon_group = 2131558574;
    public static int notification_template_part_chronometer = 2131558575;
    public static int notification_template_part_time = 2131558576;
    public static int select_dialog_item_material = 2131558595;
    public static int select_dialog_multichoice_material = 2131558596;
    public static int select_dialog_singlechoice_material = 2131558597;
    /**
     * At 2131558599 this is the largest value in the table; 2131558598 is skipped.
     */
    public static int support_simple_spinner_dropdown_item = 2131558599;
}
