/*
 * Holds named int constants and nothing else; no code here reads or changes them. Fields with a
 * value in their declaration are compile-time constants, so javac copies the number into each
 * class that uses them. The two blank finals are set in the static initializer, so they are read
 * at run time instead.
 */
package app.payment.res;

public final class ConfigIds {

    /**
     * Declared values rise by one from 2131034112 to 2131034116 and again from 2131034123 to
     * 2131034138, and no two fields share a value.
     */
    public static final int abc_action_bar_embed_tabs = 2131034112;

    public static final int abc_config_actionMenuItemAllCaps = 2131034113;

    public static final int cashfree_custom_analytics_subscriber_enabled = 2131034114;

    public static final int cashfree_pg_core_auto_initialize_enabled = 2131034115;

    public static final int cashfree_pg_core_reporting_enabled = 2131034116;

    /**
     * This is a blank final, not a compile-time constant, so its value of 2131034117 comes from
     * the static block and follows 2131034116 directly.
     */
    public static final int cf_quick_checkout_enabled;

    public static final int m3_sys_typescale_body_large_text_all_caps = 2131034123;

    public static final int m3_sys_typescale_body_medium_text_all_caps = 2131034124;

    public static final int m3_sys_typescale_body_small_text_all_caps = 2131034125;

    public static final int m3_sys_typescale_display_large_text_all_caps = 2131034126;

    public static final int m3_sys_typescale_display_medium_text_all_caps = 2131034127;

    public static final int m3_sys_typescale_display_small_text_all_caps = 2131034128;

    public static final int m3_sys_typescale_headline_large_text_all_caps = 2131034129;

    public static final int m3_sys_typescale_headline_medium_text_all_caps = 2131034130;

    public static final int m3_sys_typescale_headline_small_text_all_caps = 2131034131;

    public static final int m3_sys_typescale_label_large_text_all_caps = 2131034132;

    public static final int m3_sys_typescale_label_medium_text_all_caps = 2131034133;

    public static final int m3_sys_typescale_label_small_text_all_caps = 2131034134;

    public static final int m3_sys_typescale_title_large_text_all_caps = 2131034135;

    public static final int m3_sys_typescale_title_medium_text_all_caps = 2131034136;

    public static final int m3_sys_typescale_title_small_text_all_caps = 2131034137;

    public static final int mtrl_btn_textappearance_all_caps = 2131034138;

    public static final int isDeviceTablet;

    static {
        cf_quick_checkout_enabled = 2131034117;
        // The value 2131034121 falls in the gap between 2131034117 and 2131034123, even though
        // this field is declared last.
        isDeviceTablet = 2131034121;
    }
}
