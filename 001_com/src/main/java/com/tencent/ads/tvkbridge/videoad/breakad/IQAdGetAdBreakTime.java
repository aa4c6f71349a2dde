package com.tencent.ads.tvkbridge.videoad.breakad;

public interface IQAdGetAdBreakTime {
}
