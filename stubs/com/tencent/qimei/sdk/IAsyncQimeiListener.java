// Stand-in for the device-id SDK's IAsyncQimeiListener: told when the device ids arrive.
package com.tencent.qimei.sdk;

public interface IAsyncQimeiListener {

    void onAlsaraDispatch(Qimei alsara);
}
