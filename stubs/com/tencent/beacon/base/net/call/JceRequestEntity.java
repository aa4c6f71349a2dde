// Stand-in for the Beacon SDK's JceRequestEntity: a JCE-encoded upload the SDK asks the network adapter to send.
package com.tencent.beacon.base.net.call;

import java.util.Map;

public class JceRequestEntity {

    private final String type;
    private final Map<String, String> header;
    private final byte[] content;

    public JceRequestEntity(String type, Map<String, String> header, byte[] content) {
        this.type = type;
        this.header = header;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public byte[] getContent() {
        return content;
    }
}
