package com.tencent.ads.tvkbridge.data;

public class QAdStatus {
}
