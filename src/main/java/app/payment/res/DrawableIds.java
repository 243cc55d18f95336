/*
 * Maps each name to a distinct int, with no methods; nothing here reads or changes a value. Values
 * rise with declaration order, from 2131230833 to 2131231901, in runs of consecutive numbers
 * broken by gaps. Fields given a value where they are declared are compile-time constants, so
 * javac copies the number into each class that reads them, and a change reaches those classes only
 * once they are recompiled. The eight blank finals are assigned in the static initializer instead,
 * so a reader loads them at run time, which first initializes this class.
 */
package app.payment.res;

public final class DrawableIds {

    /**
     * The values from here through abc_spinner_textfield_background_material form an unbroken run,
     * rising by one from 2131230833 to 2131230895.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230833;

    public static final int abc_action_bar_item_background_material = 2131230834;

    public static final int abc_btn_borderless_material = 2131230835;

    public static final int abc_btn_check_material = 2131230836;

    public static final int abc_btn_check_material_anim = 2131230837;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230838;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230839;

    public static final int abc_btn_colored_material = 2131230840;

    public static final int abc_btn_default_mtrl_shape = 2131230841;

    public static final int abc_btn_radio_material = 2131230842;

    public static final int abc_btn_radio_material_anim = 2131230843;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230844;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230845;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230846;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230847;

    public static final int abc_cab_background_internal_bg = 2131230848;

    public static final int abc_cab_background_top_material = 2131230849;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230850;

    public static final int abc_control_background_material = 2131230851;

    public static final int abc_dialog_material_background = 2131230852;

    public static final int abc_edit_text_material = 2131230853;

    public static final int abc_ic_ab_back_material = 2131230854;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230855;

    public static final int abc_ic_clear_material = 2131230856;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230857;

    public static final int abc_ic_go_search_api_material = 2131230858;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230859;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230860;

    public static final int abc_ic_menu_overflow_material = 2131230861;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230862;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230863;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230864;

    public static final int abc_ic_search_api_material = 2131230865;

    public static final int abc_ic_voice_search_api_material = 2131230866;

    public static final int abc_item_background_holo_dark = 2131230867;

    public static final int abc_item_background_holo_light = 2131230868;

    public static final int abc_list_divider_material = 2131230869;

    public static final int abc_list_divider_mtrl_alpha = 2131230870;

    public static final int abc_list_focused_holo = 2131230871;

    public static final int abc_list_longpressed_holo = 2131230872;

    public static final int abc_list_pressed_holo_dark = 2131230873;

    public static final int abc_list_pressed_holo_light = 2131230874;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230875;

    public static final int abc_list_selector_background_transition_holo_light = 2131230876;

    public static final int abc_list_selector_disabled_holo_dark = 2131230877;

    public static final int abc_list_selector_disabled_holo_light = 2131230878;

    public static final int abc_list_selector_holo_dark = 2131230879;

    public static final int abc_list_selector_holo_light = 2131230880;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230881;

    public static final int abc_popup_background_mtrl_mult = 2131230882;

    public static final int abc_ratingbar_indicator_material = 2131230883;

    public static final int abc_ratingbar_material = 2131230884;

    public static final int abc_ratingbar_small_material = 2131230885;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230886;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230887;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230888;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230889;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230890;

    public static final int abc_seekbar_thumb_material = 2131230891;

    public static final int abc_seekbar_tick_mark_material = 2131230892;

    public static final int abc_seekbar_track_material = 2131230893;

    public static final int abc_spinner_mtrl_am_alpha = 2131230894;

    public static final int abc_spinner_textfield_background_material = 2131230895;

    /**
     * The value skips from 2131230895 to 2131230898, and neither 2131230896 nor 2131230897 appears
     * in this class, so a field's position in the list does not give its value.
     */
    public static final int abc_switch_thumb_material = 2131230898;

    public static final int abc_switch_track_mtrl_alpha = 2131230899;

    public static final int abc_tab_indicator_material = 2131230900;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230901;

    public static final int abc_text_cursor_material = 2131230902;

    /**
     * The run breaks again here: 2131230902 is followed by 2131230906, and the values up to
     * abc_vector_test then rise by one to 2131230911.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230906;

    public static final int abc_textfield_default_mtrl_alpha = 2131230907;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230908;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230909;

    public static final int abc_textfield_search_material = 2131230910;

    public static final int abc_vector_test = 2131230911;

    /**
     * The value jumps from 2131230911 to 2131230952, and these two fields take consecutive values.
     */
    public static final int avd_hide_password = 2131230952;

    public static final int avd_show_password = 2131230953;

    /**
     * The four checkbox fields hold 2131231025 to 2131231028 in order, each one higher than the
     * one before.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231025;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231026;

    public static final int btn_checkbox_unchecked_mtrl = 2131231027;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231028;

    /**
     * After a gap from 2131231028, the four radio fields hold 2131231046 to 2131231049.
     */
    public static final int btn_radio_off_mtrl = 2131231046;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231047;

    public static final int btn_radio_on_mtrl = 2131231048;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231049;

    /**
     * This is a blank final set to 2131231066 in the static block, and the next field gets
     * 2131231067, so the pair leads straight into cf_bg_bottom_sheet at 2131231068.
     */
    public static final int cf_avd_down_to_up;

    public static final int cf_avd_up_to_down;

    /**
     * The values from here to cf_card_vendor_visa rise by one, from 2131231068 to 2131231088.
     */
    public static final int cf_bg_bottom_sheet = 2131231068;

    public static final int cf_bg_card = 2131231069;

    public static final int cf_bg_dialog_failure_rounded = 2131231070;

    public static final int cf_bg_dialog_succes_rounded = 2131231071;

    public static final int cf_bg_toolbar_round = 2131231072;

    public static final int cf_card_cvv = 2131231073;

    public static final int cf_card_date = 2131231074;

    public static final int cf_card_number = 2131231075;

    public static final int cf_card_person = 2131231076;

    public static final int cf_card_vendor_amex = 2131231077;

    public static final int cf_card_vendor_diners = 2131231078;

    public static final int cf_card_vendor_diners_white = 2131231079;

    public static final int cf_card_vendor_discover = 2131231080;

    public static final int cf_card_vendor_jcb = 2131231081;

    public static final int cf_card_vendor_maestro = 2131231082;

    public static final int cf_card_vendor_maestro_no_text = 2131231083;

    public static final int cf_card_vendor_master = 2131231084;

    public static final int cf_card_vendor_master_no_text = 2131231085;

    public static final int cf_card_vendor_mastercard = 2131231086;

    public static final int cf_card_vendor_rupay = 2131231087;

    public static final int cf_card_vendor_visa = 2131231088;

    /**
     * Set to 2131231089 in the static block; together with the next field at 2131231090, it fills
     * the gap between cf_card_vendor_visa at 2131231088 and cf_ic_card at 2131231091.
     */
    public static final int cf_emi_item_divider;

    public static final int cf_ic_bank_placeholder;

    /**
     * The values from here through cf_ic_outline_pending rise by one, from 2131231091 to
     * 2131231098.
     */
    public static final int cf_ic_card = 2131231091;

    public static final int cf_ic_cf_back = 2131231092;

    public static final int cf_ic_cf_close = 2131231093;

    public static final int cf_ic_down = 2131231094;

    public static final int cf_ic_failure = 2131231095;

    public static final int cf_ic_mobile = 2131231096;

    public static final int cf_ic_nb = 2131231097;

    public static final int cf_ic_outline_pending = 2131231098;

    /**
     * Set to 2131231099 in the static block, which places it between 2131231098 above and
     * 2131231100 below.
     */
    public static final int cf_ic_pay_later;

    /**
     * The values from here to cf_ic_up run from 2131231100 to 2131231105.
     */
    public static final int cf_ic_qr = 2131231100;

    public static final int cf_ic_round_info = 2131231101;

    public static final int cf_ic_round_info_highlighted = 2131231102;

    public static final int cf_ic_rounded_bg = 2131231103;

    public static final int cf_ic_rounded_time_bg = 2131231104;

    public static final int cf_ic_up = 2131231105;

    /**
     * Set to 2131231106 in the static block, with cf_ic_wallet at 2131231107, so both sit between
     * cf_ic_up at 2131231105 and cf_icon_success at 2131231108.
     */
    public static final int cf_ic_upi;

    public static final int cf_ic_wallet;

    public static final int cf_icon_success = 2131231108;

    public static final int cf_logo_complete = 2131231109;

    /**
     * Set to 2131231110 in the static block, one above cf_logo_complete at 2131231109; it is the
     * last value of that run.
     */
    public static final int cf_quick_checkout_divider;

    /**
     * The value jumps from 2131231110 to 2131231173, and the five design fields take 2131231173 to
     * 2131231177.
     */
    public static final int design_fab_background = 2131231173;

    public static final int design_ic_visibility = 2131231174;

    public static final int design_ic_visibility_off = 2131231175;

    public static final int design_password_eye = 2131231176;

    public static final int design_snackbar_background = 2131231177;

    /**
     * Each of the next four fields is isolated: 2131231314, 2131231326, 2131231342 and 2131231379
     * do not touch one another.
     */
    public static final int ic_cf_logo = 2131231314;

    public static final int ic_clock_black_24dp = 2131231326;

    public static final int ic_delete = 2131231342;

    public static final int ic_keyboard_black_24dp = 2131231379;

    /**
     * Two short runs follow: 2131231392 to 2131231394, then 2131231401 to 2131231404 after a gap
     * of six.
     */
    public static final int ic_m3_chip_check = 2131231392;

    public static final int ic_m3_chip_checked_circle = 2131231393;

    public static final int ic_m3_chip_close = 2131231394;

    public static final int ic_mtrl_checked_circle = 2131231401;

    public static final int ic_mtrl_chip_checked_black = 2131231402;

    public static final int ic_mtrl_chip_checked_circle = 2131231403;

    public static final int ic_mtrl_chip_close_circle = 2131231404;

    /**
     * The eight m3 fields take 2131231592 to 2131231599 without a gap.
     */
    public static final int m3_appbar_background = 2131231592;

    public static final int m3_popupmenu_background_overlay = 2131231593;

    public static final int m3_radiobutton_ripple = 2131231594;

    public static final int m3_selection_control_ripple = 2131231595;

    public static final int m3_tabs_background = 2131231596;

    public static final int m3_tabs_line_indicator = 2131231597;

    public static final int m3_tabs_rounded_line_indicator = 2131231598;

    public static final int m3_tabs_transparent_background = 2131231599;

    /**
     * The ten fields from here through material_ic_menu_arrow_up_black_24dp rise by one, from
     * 2131231606 to 2131231615.
     */
    public static final int material_cursor_drawable = 2131231606;

    public static final int material_ic_calendar_black_24dp = 2131231607;

    public static final int material_ic_clear_black_24dp = 2131231608;

    public static final int material_ic_edit_black_24dp = 2131231609;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231610;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231611;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231612;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231613;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231614;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231615;

    /**
     * The ten mtrl fields take 2131231622 to 2131231631, and navigation_empty_icon then stands
     * alone at 2131231639.
     */
    public static final int mtrl_dialog_background = 2131231622;

    public static final int mtrl_dropdown_arrow = 2131231623;

    public static final int mtrl_ic_arrow_drop_down = 2131231624;

    public static final int mtrl_ic_arrow_drop_up = 2131231625;

    public static final int mtrl_ic_cancel = 2131231626;

    public static final int mtrl_ic_error = 2131231627;

    public static final int mtrl_navigation_bar_item_background = 2131231628;

    public static final int mtrl_popupmenu_background = 2131231629;

    public static final int mtrl_popupmenu_background_overlay = 2131231630;

    public static final int mtrl_tabs_default_indicator = 2131231631;

    public static final int navigation_empty_icon = 2131231639;

    /**
     * The twelve notification fields run from 2131231649 to 2131231660 without a gap.
     */
    public static final int notification_action_background = 2131231649;

    public static final int notification_bg = 2131231650;

    public static final int notification_bg_low = 2131231651;

    public static final int notification_bg_low_normal = 2131231652;

    public static final int notification_bg_low_pressed = 2131231653;

    public static final int notification_bg_normal = 2131231654;

    public static final int notification_bg_normal_pressed = 2131231655;

    public static final int notification_icon_background = 2131231656;

    public static final int notification_template_icon_bg = 2131231657;

    public static final int notification_template_icon_low_bg = 2131231658;

    public static final int notification_tile_bg = 2131231659;

    public static final int notify_panel_notification_icon_bg = 2131231660;

    /**
     * The last three values are 2131231886, 2131231900 and 2131231901, and the final field holds
     * the highest value in this class.
     */
    public static final int test_custom_background = 2131231886;

    public static final int tooltip_frame_dark = 2131231900;

    public static final int tooltip_frame_light = 2131231901;

    static {
        // The static initializer runs once, when the class is first initialized. Each blank final
        // must be assigned exactly once before it ends or compilation fails, and because each line
        // sets a different field, the order of these eight lines does not matter.
        cf_avd_down_to_up = 2131231066;
        cf_avd_up_to_down = 2131231067;
        cf_emi_item_divider = 2131231089;
        cf_ic_bank_placeholder = 2131231090;
        cf_ic_pay_later = 2131231099;
        cf_ic_upi = 2131231106;
        cf_ic_wallet = 2131231107;
        cf_quick_checkout_divider = 2131231110;
    }
}
