package com.tencent.tads.report;

public class AdSession {

    private static final AdSession INSTANCE = new AdSession();

    public static AdSession getInstance() {
        return INSTANCE;
    }

    public static AdSession getInstance2() {
        return INSTANCE;
    }
}
