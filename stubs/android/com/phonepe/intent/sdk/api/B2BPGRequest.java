// Stand-in for PhonePe's intent SDK (a payment gateway, not served).
package com.phonepe.intent.sdk.api;

/** A pay request: the merchant server's base64 payload, its checksum and the API path. */
public class B2BPGRequest {
    final String data, checksum, url;

    B2BPGRequest(String data, String checksum, String url) {
        this.data = data;
        this.checksum = checksum;
        this.url = url;
    }
}
