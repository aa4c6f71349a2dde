package com.tencent.httpdns.httpdns3.logic;

/**
 * The DNS settings are missing or malformed.
 */
public class DNSConfigException extends RuntimeException {

    public DNSConfigException(String message) {
        super(message);
    }
}
