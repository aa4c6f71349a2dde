package com.tencent.adcore.tad.core.network;

public class NetworkRequest2 {


    public Object url;  // TYPE?  // cfg.url = dsrAuth;

    public Object host;  // TYPE?  // cfg.host = base;

    public Object protocol;  // TYPE?  // cfg.protocol = "https";

    public String queryString;  // if(TextUtils.isEmpty(conf.queryString)) {

    public Object params;  // TYPE?  // conf.params.put(grantTypeKey, "client_credential");

    public Object buildUrl() {
        return null;
    }  // TYPE?  // u = config.buildUrl();
}
