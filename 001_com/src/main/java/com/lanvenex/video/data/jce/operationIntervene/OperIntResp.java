package com.lanvenex.video.data.jce.operationIntervene;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Response of the operation intervention request.
 */
public final class OperIntResp extends JceStruct {
    static OttHead cache_result = new OttHead();
    static OperIntData cache_data = new OperIntData();

    public OttHead result = null;
    public OperIntData data = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (result != null) {
            _os.write(result, 0);
        }
        if (data != null) {
            _os.write(data, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        result = (OttHead) _is.read(cache_result, 0, false);
        data = (OperIntData) _is.read(cache_data, 1, false);
    }
}
