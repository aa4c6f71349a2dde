package com.tencent.ads.tvkbridge.data;

public class QAdUserInfo {
}
