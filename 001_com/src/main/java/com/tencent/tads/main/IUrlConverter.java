package com.tencent.tads.main;

public class IUrlConverter {

    public Object replaceServerUrlDomain(String string) {
        return null;
    }
}
