package com.tencent.ads.common.dataservice.http.impl;

public class HttpErrorResponse {
}
