// Stand-in for PhonePe's intent SDK (a payment gateway, not served).
package com.phonepe.intent.sdk.api.models;

public enum PhonePeEnvironment {
    SANDBOX, RELEASE
}
