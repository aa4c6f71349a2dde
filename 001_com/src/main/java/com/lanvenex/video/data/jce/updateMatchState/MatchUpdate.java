/*
 * A batch of per-match updates in JCE form: a list of SingleMatchUpdate at tag 1 plus an int
 * iUpdDuration at tag 2; tag 0 is not used.
 */
package com.lanvenex.video.data.jce.updateMatchState;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchUpdate extends JceStruct {

    public ArrayList<SingleMatchUpdate> vecMatchUpdate = null;

    public int iUpdDuration = 0;

    public MatchUpdate() {
    }

    public MatchUpdate(ArrayList<SingleMatchUpdate> vecMatchUpdate, int iUpdDuration) {
        this.vecMatchUpdate = vecMatchUpdate;
        this.iUpdDuration = iUpdDuration;
    }

    /**
     * One default SingleMatchUpdate, so the reader knows the list's element type.
     */
    static ArrayList<SingleMatchUpdate> cache_vecMatchUpdate = new ArrayList<SingleMatchUpdate>();

    static {
        SingleMatchUpdate cache_vecMatchUpdate_0 = new SingleMatchUpdate();
        cache_vecMatchUpdate.add(cache_vecMatchUpdate_0);
    }

    public void readFrom(JceInputStream _is) {
        this.vecMatchUpdate = (ArrayList<SingleMatchUpdate>) _is.read(cache_vecMatchUpdate, 1, false);
        // The current value is passed as the fallback, so a missing tag 2 leaves iUpdDuration
        // unchanged, which is 0 on a fresh instance.
        this.iUpdDuration = _is.read(this.iUpdDuration, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (this.vecMatchUpdate != null) {
            _os.write(this.vecMatchUpdate, 1);
        }
        // Always written, even when 0, unlike the list, which is skipped when null.
        _os.write(this.iUpdDuration, 2);
    }
    private static final long serialVersionUID = 0L;
}
