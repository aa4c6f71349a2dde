package com.lanvenex.video.data.jce.pgc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Which module layout a creator's (PGC) detail page uses.
 */
public final class PgcModuleInfo extends JceStruct {
    public int moduleType = 0;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(moduleType, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        moduleType = _is.read(moduleType, 0, false);
    }
}
