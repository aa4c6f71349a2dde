package com.tencent.tads.stream.interfaces;

import com.tencent.tads.main.ITadHeadBannerOrder;
import org.json.JSONObject;

public interface IStreamAdParser {

    ITadHeadBannerOrder parse(JSONObject adData);
}

