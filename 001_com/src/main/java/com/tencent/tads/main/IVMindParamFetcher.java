package com.tencent.tads.main;

public interface IVMindParamFetcher {

    String getSdtFrom();
}
