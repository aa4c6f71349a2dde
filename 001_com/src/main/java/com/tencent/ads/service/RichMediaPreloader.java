package com.tencent.ads.service;

public class RichMediaPreloader {

    public static void a() {
    }
}
