/*
 * Holds three nested interfaces, none of which declares any constant.
 */
package com.tencent.qqlivetv.modules.ott.network;

public class TVNetConstants {

    public interface HttpErrorCode {
    }
    public interface CGIErrorCode {
    }

    public interface PLATFORM {
    }
}
