package com.tencent.adcore.mma.api;

public class MmaApi {

    private static final MmaApi INSTANCE = new MmaApi();

    public static MmaApi getInstance() {
        return INSTANCE;
    }
}
