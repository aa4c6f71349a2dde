package com.tencent.tads.main;

public interface IAdLoader {

    ITadOrder getAdOrder();

    void onPageShown();
}
