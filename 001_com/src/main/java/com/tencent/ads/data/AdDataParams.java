package com.tencent.ads.data;

/**
 * Report info of a dynamic video ad.
 */
public class AdDataParams extends PlayerFragment {
}
