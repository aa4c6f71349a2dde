package com.tencent.ads.service;

public class CookieManager2 {
}
