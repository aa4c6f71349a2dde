package com.tencent.tads.privacy;

public class PrivacyFieldFetcher {
}
