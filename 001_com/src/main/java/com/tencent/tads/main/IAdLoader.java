package com.tencent.tads.main;

public interface IAdLoader {

    void onPageShown();
}
