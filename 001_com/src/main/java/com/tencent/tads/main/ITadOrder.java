package com.tencent.tads.main;

public interface ITadOrder {

    String getAbstractStr();

    String getBoxType();

    String getIcon();

    String getId();

    String getOid();

    String getPlayVid();

    String getResourceUrl0();

    String getResourceUrl1();

    String getSchemeData();

    String getSubTitle();

    String getTitle();

    String toString();

    boolean isEmpty();

    boolean isStreamLarge();

    boolean isStreamSmall();

    boolean isStreamVideo();

    boolean isUserItem();

    int getFodderHeight();

    int getFodderWidth();

    int getIndex();

    int getSchemeType();

    int getSeq();

    void setBoxType(String boxType);

    void setIndex(int index);

    void setLoadId(String loadId);
}

