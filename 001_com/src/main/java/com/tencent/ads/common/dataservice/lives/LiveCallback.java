/*
 * Callback type that fixes the generic data-service callback to LiveRequest requests and
 * LiveResponse results.
 */
package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.common.dataservice.DataServiceCallback;

public interface LiveCallback
		extends DataServiceCallback<LiveRequest, LiveResponse> {

}
