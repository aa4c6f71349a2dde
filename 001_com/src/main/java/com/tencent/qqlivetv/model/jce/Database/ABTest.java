/*
 * Stores a scene id and a policy number as a JCE struct on tags 1 and 2. The scene id is required
 * when reading and the policy is optional.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ABTest extends JceStruct {
    public int scene_id = 0;
    public int policy = 0;

    public ABTest() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.scene_id = jceInputStream.read(this.scene_id, 1, true);
        this.policy = jceInputStream.read(this.policy, 2, false);
    }

    /**
     * A policy of 0 is left out of the stream. readFrom passes the field's current value as the
     * default, so the policy reads back as 0.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.scene_id, 1);
        int policy = this.policy;
        if (policy != 0) {
            jceOutputStream.write(policy, 2);
        }
    }
}
