/*
 * Maps integer state keys to StateInfo for a control's style, sent as one optional map under JCE
 * tag 0; a null map is not written.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件风格配置
 */
public final class StyleInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 不同状态的信息，key为状态
     */
    public Map<Integer, StateInfo> states = null;

    public StyleInfo() {

    }

    public StyleInfo(Map<Integer, StateInfo> states) {
        this.states = states;
    }

    public void writeTo(JceOutputStream jce) {
        if (null != states) {
            jce.write(states, 0);
        }
    }

    public void readFrom(JceInputStream jce) {
        states = (Map<Integer, StateInfo>) jce.read(cache_states , 0, false);
    }

    static Map<Integer, StateInfo> cache_states = new HashMap<>();

    static {
        // The prototype map gets one entry, key 0 with an empty StateInfo, so jce.read can infer
        // Integer keys and StateInfo values.
        Integer stateKey = 0;

        StateInfo stateInfo = new StateInfo();

        cache_states.put(stateKey, stateInfo);
    }
}
