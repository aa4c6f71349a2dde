package com.tencent.tads.utility;

public class DeviceUtil {
}
