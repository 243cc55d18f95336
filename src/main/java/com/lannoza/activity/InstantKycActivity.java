package com.lannoza.activity;

/** The KYC screen opened when AppConfig.useInstantKyc is set: the same PAN and bank sheets. */
public class InstantKycActivity extends UpdateKYCActivity {
}
