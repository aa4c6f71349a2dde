package com.tencent.adcore.tad.core.network;

public class NetworkRequest2 {

    public Object url;

    public Object host;

    public Object protocol;

    public String queryString;

    public Object params;

    public Object buildUrl() {
        return null;
    }
}
