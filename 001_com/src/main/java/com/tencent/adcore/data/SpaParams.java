package com.tencent.adcore.data;

public class SpaParams {

    public int spaType;

    public Object effectUrl;

    public Object aid;

    public Object posId;
}
