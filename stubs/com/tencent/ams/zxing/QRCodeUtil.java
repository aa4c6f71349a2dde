// Stand-in for the ad SDK's dynamic engine: QRCodeUtil.
package com.tencent.ams.zxing;

public class QRCodeUtil {
}
