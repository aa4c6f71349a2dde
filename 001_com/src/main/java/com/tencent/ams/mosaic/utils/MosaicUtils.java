package com.tencent.ams.mosaic.utils;

public class MosaicUtils {
}
