/*
 * Models one gateway of the payment settings and the payment types grouped under it. Each level
 * carries its own gateway, status, title, url, success_url, fail_url and display_block strings, so
 * a payment type can differ from its parent entry in any of them. Nothing here can be changed
 * through methods; every field starts empty and is read through a getter that drops the
 * underscores.
 */
package com.lannoza.model;

import java.util.ArrayList;
import java.util.List;

/** One gateway of the server's payment settings ("upi" or a group of payment types), switched on by status "yes". */
public class PaymentSettingModel {
    private String type = "";
    private String status = "";
    private String gateway = "";
    private String title = "";
    private String sub_title = "";
    private String url = "";
    /**
     * success_url and fail_url are kept as plain strings; no URL form is checked here.
     */
    private String success_url = "";
    private String fail_url = "";
    private String display_block = "";
    /**
     * getPaymentTypes returns this same list, not a copy, so changing the result changes this
     * setting; it starts empty, never null.
     */
    private List<PaymentType> payment_types = new ArrayList<>();

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getGateway() {
        return gateway;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return sub_title;
    }

    public String getUrl() {
        return url;
    }

    public String getSuccessUrl() {
        return success_url;
    }

    public String getFailUrl() {
        return fail_url;
    }

    public String getDisplayBlock() {
        return display_block;
    }

    public List<PaymentType> getPaymentTypes() {
        return payment_types;
    }

    /** One way to pay (card, netbanking, wallet, upi, easebuzz, ...) through a gateway. */
    public static class PaymentType {
        /**
         * A payment type has its own gateway string, so it does not have to match the parent
         * entry's gateway.
         */
        private String gateway = "";
        private String method = "";
        private String status = "";
        private String title = "";
        private String url = "";
        /**
         * web_view is a string, not a boolean, so callers compare its text themselves.
         */
        private String web_view = "";
        private String success_url = "";
        private String fail_url = "";
        /**
         * display_block is kept as raw text at both levels.
         */
        private String display_block = "";

        public String getGateway() {
            return gateway;
        }

        public String getMethod() {
            return method;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getWebView() {
            return web_view;
        }

        public String getSuccessUrl() {
            return success_url;
        }

        public String getFailUrl() {
            return fail_url;
        }

        public String getDisplayBlock() {
            return display_block;
        }
    }
}
