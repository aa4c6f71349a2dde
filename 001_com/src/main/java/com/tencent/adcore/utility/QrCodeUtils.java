package com.tencent.adcore.utility;

public class QrCodeUtils {
}
