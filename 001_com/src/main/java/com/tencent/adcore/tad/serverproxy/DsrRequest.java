package com.tencent.adcore.tad.serverproxy;

public class DsrRequest {
}
