// Stand-in for the TAF JCE codec's JceDecodeException: thrown when a JCE buffer cannot be decoded.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {

    public JceDecodeException(String message) {
        super(message);
    }
}
