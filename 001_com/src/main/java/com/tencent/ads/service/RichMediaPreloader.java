package com.tencent.ads.service;

public class RichMediaPreloader {
}
