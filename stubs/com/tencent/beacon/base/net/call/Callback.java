// Stand-in for the Beacon SDK's Callback: the result of a request sent through a network adapter.
package com.tencent.beacon.base.net.call;

import com.tencent.beacon.base.net.d_2;

public interface Callback<T> {

    void onResponse(T response);

    void onFailure(d_2 failure);
}
