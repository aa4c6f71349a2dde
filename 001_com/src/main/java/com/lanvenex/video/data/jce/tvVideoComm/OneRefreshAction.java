/*
 * Holds a view id, an Action and a data-fetch version as a Jce struct. readFrom fills the fields
 * from tags 0, 1 and 2, and writeTo emits them under the same tags, so the two methods must keep
 * their tag numbers in step.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class OneRefreshAction extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * viewId
     */
    public String viewId = "";

    /**
     * action
     */
    public Action action = null;

    /**
     * 数据拉取版本号
     */
    public String version = "";

    /**
     * A shared prototype passed to the stream to tell it which struct type to decode for tag 1.
     */
    static Action cache_action = new Action();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OneRefreshAction)) {
            return false;
        }
        OneRefreshAction other = (OneRefreshAction) o;
        // Equality looks only at viewId and version, so two instances that differ only in action
        // compare equal.
        return JceUtil.equals(viewId, other.viewId)
                && JceUtil.equals(version, other.version);
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        // Each read passes false, which marks its tag optional, so an absent tag does not raise an
        // error.
        viewId = _ois.readString(0, false);
        action = (Action) _ois.read(cache_action, 1, false);
        version = _ois.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        if (null != viewId) {
            _oos.write(viewId, 0);
        }
        if (null != action) {
            _oos.write(action, 1);
        }
        if (null != version) {
            _oos.write(version, 2);
        }
    }
}
