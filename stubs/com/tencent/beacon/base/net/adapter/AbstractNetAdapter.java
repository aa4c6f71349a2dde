// Stand-in for the Beacon SDK's AbstractNetAdapter: the app's sender of the SDK's uploads.
package com.tencent.beacon.base.net.adapter;

import com.tencent.beacon.base.net.BResponse;
import com.tencent.beacon.base.net.call.Callback;
import com.tencent.beacon.base.net.call.HttpRequestEntity;
import com.tencent.beacon.base.net.call.JceRequestEntity;

public abstract class AbstractNetAdapter {

    public abstract void request(JceRequestEntity requestEntity, Callback<byte[]> callback);

    public abstract void request(HttpRequestEntity requestEntity, Callback<BResponse> callback);
}
