/*
 * Holds one withdrawal request as read-only text fields that start as empty strings. Amounts,
 * charges and TDS are kept side by side, and no relation between them is computed or checked here.
 */
package com.lannoza.model;

/** A withdrawal request: amounts, charges, TDS and its status ("pending", "success" or "reject"). */
public class WithdrawListModel {
    private String transaction_id = "";
    /**
     * All money values are text, so any arithmetic on them needs a parse, and parsing the ""
     * default throws NumberFormatException.
     */
    private String request_amount = "";
    private String credit_amount = "";
    private String amount_tds = "";
    private String tds = "";
    private String withdraw_charge = "";
    private String created_at = "";
    private String message = "";
    private String status = "";

    public String getTransactionId() {
        return transaction_id;
    }

    public String getRequestAmount() {
        return request_amount;
    }

    public String getCreditAmount() {
        return credit_amount;
    }

    public String getAmountTds() {
        return amount_tds;
    }

    public String getTds() {
        return tds;
    }

    public String getWithdrawCharge() {
        return withdraw_charge;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
