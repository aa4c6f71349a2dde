package com.tencent.adcore.tad.core;

public interface AsyncTask2 {

    void execute(int value);
}
