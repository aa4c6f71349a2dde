/*
 * Wraps a single session string at JCE tag 0, which is required when decoded and written without a
 * null check.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Session extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * 会话信息
     */
    public String session = "";

    public Session() {

    }

    public Session(String session) {
        this.session = session;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // This is a required read, so a stream without tag 0 fails to decode instead of yielding
        // an empty session.
        this.session = jceInputStream.readString(0, true);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(session, 0);
    }

}
