package com.tencent.tads.main;


public interface ITadStandbyWrapper extends ITadWrapper {

    ITadWrapper.TadResource getTadResource();

    String getId();

    String getOpenSchemeData();

    String toString();

    int getOpenSchemeType();

    int getTotalCount();

    int getType();

    String addUserCustomItem(int index, String url);

    boolean isEmpty();

    void refreshData();
}

