package com.tencent.tads.main;

import com.tencent.tads.data.TadResource;

public interface ITadWrapper {

    ITadWrapper.TadResource getTadResource();

    String getId();

    String getOpenSchemeData();

    boolean isEmpty();

    int getOpenSchemeType();

    int getType();
}

