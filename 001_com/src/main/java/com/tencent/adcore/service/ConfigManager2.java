package com.tencent.adcore.service;

public class ConfigManager2 {
}
