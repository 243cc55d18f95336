// Stand-in for Easebuzz's payment kit (a payment gateway, not served): the kit's resources, which the app's
// resources carry under the same names.
package com.easebuzz.payment.kit;

public final class R {
    public static final class layout {
        public static final int item_netbanking_child = com.lannoza.R.layout.item_netbanking_child;
        public static final int pwe_custom_spinner_item = com.lannoza.R.layout.pwe_custom_spinner_item;
        public static final int pwe_item_cancellation_reason = com.lannoza.R.layout.pwe_item_cancellation_reason;
        public static final int pwe_item_coupon = com.lannoza.R.layout.pwe_item_coupon;
        public static final int pwe_item_debit_atm = com.lannoza.R.layout.pwe_item_debit_atm;
        public static final int pwe_item_discount_code = com.lannoza.R.layout.pwe_item_discount_code;
        public static final int pwe_item_emi_bank = com.lannoza.R.layout.pwe_item_emi_bank;
        public static final int pwe_item_emi_plan = com.lannoza.R.layout.pwe_item_emi_plan;
        public static final int pwe_item_grid_payment_option = com.lannoza.R.layout.pwe_item_grid_payment_option;
        public static final int pwe_item_grid_upi_option = com.lannoza.R.layout.pwe_item_grid_upi_option;
        public static final int pwe_item_payment_option = com.lannoza.R.layout.pwe_item_payment_option;
        public static final int pwe_item_saved_card = com.lannoza.R.layout.pwe_item_saved_card;
        public static final int simple_expandable_list_item_1 = com.lannoza.R.layout.simple_expandable_list_item_1;
        public static final int simple_list_item_1 = android.R.layout.simple_list_item_1;
    }

    public static final class id {
        public static final int btn_apply_discount_coupon_code = com.lannoza.R.id.btn_apply_discount_coupon_code;
        public static final int edit_cvv_number = com.lannoza.R.id.edit_cvv_number;
        public static final int ib_remove_card = com.lannoza.R.id.ib_remove_card;
        public static final int image_emi_bank = com.lannoza.R.id.image_emi_bank;
        public static final int image_payment_option = com.lannoza.R.id.image_payment_option;
        public static final int img_card_type = com.lannoza.R.id.img_card_type;
        public static final int img_coupon = com.lannoza.R.id.img_coupon;
        public static final int img_debit_atm_pin = com.lannoza.R.id.img_debit_atm_pin;
        public static final int img_payment_option = com.lannoza.R.id.img_payment_option;
        public static final int img_select_image = com.lannoza.R.id.img_select_image;
        public static final int img_select_upi = com.lannoza.R.id.img_select_upi;
        public static final int img_upi_option = com.lannoza.R.id.img_upi_option;
        public static final int linear_coupon_data_holder = com.lannoza.R.id.linear_coupon_data_holder;
        public static final int linear_debit_atm_root = com.lannoza.R.id.linear_debit_atm_root;
        public static final int linear_main_layout = com.lannoza.R.id.linear_main_layout;
        public static final int linear_payment_option = com.lannoza.R.id.linear_payment_option;
        public static final int linear_root_cancellation_resoans = com.lannoza.R.id.linear_root_cancellation_resoans;
        public static final int linear_root_layout_option = com.lannoza.R.id.linear_root_layout_option;
        public static final int linear_single_plan_holder = com.lannoza.R.id.linear_single_plan_holder;
        public static final int linear_upi_option_root = com.lannoza.R.id.linear_upi_option_root;
        public static final int netbaning_bank_logo = com.lannoza.R.id.netbaning_bank_logo;
        public static final int netbaning_bank_name = com.lannoza.R.id.netbaning_bank_name;
        public static final int rb_cn_reason = com.lannoza.R.id.rb_cn_reason;
        public static final int text_bank_name = com.lannoza.R.id.text_bank_name;
        public static final int text_coupon_price = com.lannoza.R.id.text_coupon_price;
        public static final int text_coupon_view = com.lannoza.R.id.text_coupon_view;
        public static final int text_coupons_brand_name = com.lannoza.R.id.text_coupons_brand_name;
        public static final int text_coupons_offer_title = com.lannoza.R.id.text_coupons_offer_title;
        public static final int text_debit_atm_pin_bank = com.lannoza.R.id.text_debit_atm_pin_bank;
        public static final int text_discount_code = com.lannoza.R.id.text_discount_code;
        public static final int text_discount_description = com.lannoza.R.id.text_discount_description;
        public static final int text_discount_title = com.lannoza.R.id.text_discount_title;
        public static final int text_emi_bank_name = com.lannoza.R.id.text_emi_bank_name;
        public static final int text_payment_option = com.lannoza.R.id.text_payment_option;
        public static final int text_payment_option_note = com.lannoza.R.id.text_payment_option_note;
        public static final int text_saved_card_error = com.lannoza.R.id.text_saved_card_error;
        public static final int text_saved_card_no = com.lannoza.R.id.text_saved_card_no;
        public static final int text_upi_option_display_name = com.lannoza.R.id.text_upi_option_display_name;
        public static final int txt_cn_reason = com.lannoza.R.id.txt_cn_reason;
        public static final int txt_emi_instalment = com.lannoza.R.id.txt_emi_instalment;
        public static final int txt_emi_plan = com.lannoza.R.id.txt_emi_plan;
        public static final int txt_emi_total_cost = com.lannoza.R.id.txt_emi_total_cost;
    }

    public static final class color {
        public static final int pwe_hint_color = com.lannoza.R.color.pwe_hint_color;
        public static final int pwe_text_color = com.lannoza.R.color.pwe_text_color;
    }

    public static final class drawable {
        public static final int custom_background_white = com.lannoza.R.drawable.custom_background_white;
        public static final int ic_menu_search = android.R.drawable.ic_menu_search;
        public static final int pwe_android_tv_image_edit_text = com.lannoza.R.drawable.pwe_android_tv_image_edit_text;
        public static final int pwe_android_tv_text_button = com.lannoza.R.drawable.pwe_android_tv_text_button;
        public static final int pwe_custom_card_background = com.lannoza.R.drawable.pwe_custom_card_background;
        public static final int pwe_selected_item_background = com.lannoza.R.drawable.pwe_selected_item_background;
    }

    public static final class string {
        public static final int rupees = com.lannoza.R.string.rupees;
    }
}
