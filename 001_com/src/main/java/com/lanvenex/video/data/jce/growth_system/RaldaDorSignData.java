package com.lanvenex.video.data.jce.growth_system;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to a sign-in: what kind of result it is (result_type), whether the sign-in succeeded
 * (sign_succ 1), whether a lottery is pushed instead of the animation (push_lottery non-zero) and
 * the extra data.
 */
public final class RaldaDorSignData extends JceStruct {
    static RaldaDorExtendSignData cache_extend_data = new RaldaDorExtendSignData();

    public int result_type = 0;
    public int sign_succ = 0;
    public int push_lottery = 0;
    public RaldaDorExtendSignData extend_data = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(result_type, 0);
        _os.write(sign_succ, 1);
        _os.write(push_lottery, 2);
        if (extend_data != null) {
            _os.write(extend_data, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        result_type = _is.read(result_type, 0, false);
        sign_succ = _is.read(sign_succ, 1, false);
        push_lottery = _is.read(push_lottery, 2, false);
        extend_data = (RaldaDorExtendSignData) _is.read(cache_extend_data, 3, false);
    }
}
