// Stand-in for the TAF JCE codec's JceEncodeException: thrown when a value cannot be encoded.
package com.qq.taf.jce;

public class JceEncodeException extends RuntimeException {

    public JceEncodeException(String message) {
        super(message);
    }
}
