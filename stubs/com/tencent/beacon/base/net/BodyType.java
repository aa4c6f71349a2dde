// Stand-in for the Beacon SDK's BodyType: the content type of an upload body.
package com.tencent.beacon.base.net;

public enum BodyType {
    JSON("application/json; charset=utf-8");

    public final String httpType;

    BodyType(String httpType) {
        this.httpType = httpType;
    }
}
