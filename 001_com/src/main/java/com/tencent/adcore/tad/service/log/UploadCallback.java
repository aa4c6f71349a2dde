package com.tencent.adcore.tad.service.log;

public class UploadCallback {
}
