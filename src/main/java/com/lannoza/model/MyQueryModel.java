/*
 * Holds one query as five strings, each "" until set and read only through getters, so nothing in
 * the class changes a query after it is built.
 */
package com.lannoza.model;

import java.io.Serializable;

/** One of the user's help-desk queries (tickets). */
public class MyQueryModel implements Serializable {
    private String query_id = "";
    private String subject = "";
    private String message = "";
    private String status = "";
    private String created_at = "";

    public String getQueryId() {
        return query_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return created_at;
    }
}
