package com.tencent.tads.main;

public interface IVMindParamFetcher {

    Object getSdtFrom();
}
