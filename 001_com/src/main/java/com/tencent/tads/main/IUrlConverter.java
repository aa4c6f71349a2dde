package com.tencent.tads.main;

/**
 * Given by the host app to move ad server requests to other domains (such as IPv6 ones). An empty
 * result means the url could not be converted.
 */
public interface IUrlConverter {

    String replaceServerUrlDomain(String url);
}
