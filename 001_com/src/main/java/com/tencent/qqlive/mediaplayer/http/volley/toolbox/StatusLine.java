package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

/**
 * Status line of an HTTP response: the status code and its reason phrase.
 */
public interface StatusLine {

    /**
     * HTTP status code of the response, for example 200 or 404.
     */
    int getStatusCode();

    String getReasonPhrase();

}
