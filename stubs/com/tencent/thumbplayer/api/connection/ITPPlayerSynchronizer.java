// Stand-in for the thumbplayer SDK's ITPPlayerSynchronizer: keeps several player cores in step.
package com.tencent.thumbplayer.api.connection;

/** Keeps player cores in step: a slave follows its master's clock, offset as configured. */
public interface ITPPlayerSynchronizer {

    /** How a slave follows its master. */
    class Config {
        /** How far the slave plays behind (positive) or ahead of its master, in ms. */
        public long offsetMs;
    }

    void setMasterSync(ITPPlayerSynchronizer master);

    void removeMasterSync();

    void handoverSync(ITPPlayerSynchronizer other);

    void setConfig(Config config);

    void reset();
}
