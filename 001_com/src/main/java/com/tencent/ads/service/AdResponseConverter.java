package com.tencent.ads.service;

public class AdResponseConverter {
}
