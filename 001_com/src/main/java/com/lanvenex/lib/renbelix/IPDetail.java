/*
 * Serializable holder of address parts; toString prints host:startPort-endPort, then protocol,
 * path and query with no separators, and unset fields as "null".
 */
package com.lanvenex.lib.renbelix;

import java.io.Serializable;

public class IPDetail implements Serializable {
    public String query;
    public String host;
    public String startPort;
    public String endPort;
    public String protocol;
    public String path;

    private static final long serialVersionUID = -1;

    @Override
    public String toString() {
        return String.format("%s:%s-%s%s%s%s", host, startPort, endPort, protocol, path, query);
    }
}
