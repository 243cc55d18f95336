/*
 * Holds one wallet transaction as text fields with read-only getters. Every field starts as an
 * empty string, so one that is never assigned reads as "" rather than null. Being Serializable,
 * the whole object can be written out with Java serialization.
 */
package com.lannoza.model;

import java.io.Serializable;

/** One wallet transaction: type is "Credit" or "Debit"; withdrawal ids hold "WD". */
public class TransactionModel implements Serializable {
    private String id = "";
    private String transaction_id = "";
    private String name = "";
    private String description = "";
    /**
     * The amount is text, so any sum needs a parse first, and parsing the empty default with
     * Float.parseFloat throws NumberFormatException.
     */
    private String amount = "";
    private String type = "";
    private String created_at = "";

    public String getId() {
        return id;
    }

    public String getTransactionId() {
        return transaction_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return created_at;
    }
}
