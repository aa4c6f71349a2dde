// Stand-in for the download proxy SDK's ITimecostReport: the times a play request took.
package com.tencent.httpproxy.apiinner;

/** The times a play request took, step by step. */
public interface ITimecostReport {
    int syncTime();

    int getvinfo();

    int getM3U8();

    int getkey();

    int getTS(int tsIndex);

    int getErrorCode(int tsIndex);

    int getDNSTime(int tsIndex);

    int getConnectTime(int tsIndex);

    int getDataRecvTime(int tsIndex);

    String getPlayURL();

    String getCDNID();
}
