package com.tencent.adcore.common.utils;

public class ResultHolder {
}
