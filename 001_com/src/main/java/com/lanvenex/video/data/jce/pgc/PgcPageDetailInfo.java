package com.lanvenex.video.data.jce.pgc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Detail of a creator's (PGC) page: its module layout.
 */
public final class PgcPageDetailInfo extends JceStruct {
    static PgcModuleInfo cache_moduleInfo = new PgcModuleInfo();

    public PgcModuleInfo moduleInfo = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (moduleInfo != null) {
            _os.write(moduleInfo, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        moduleInfo = (PgcModuleInfo) _is.read(cache_moduleInfo, 0, false);
    }
}
