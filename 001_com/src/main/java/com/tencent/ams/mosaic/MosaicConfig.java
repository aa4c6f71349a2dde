package com.tencent.ams.mosaic;

public interface MosaicConfig {
}
