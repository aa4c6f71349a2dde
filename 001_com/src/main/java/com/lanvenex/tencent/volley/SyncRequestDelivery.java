/*
 * Holds the last delivered response so a synchronous caller can read it through getResponse; each
 * post replaces the previous value.
 */
package com.lanvenex.tencent.volley;

public class SyncRequestDelivery implements ResponseDelivery {

    public Response<?> getResponse() {
        return mResponse;
    }

    private Response<?> mResponse;

    @Override
	public void postResponse(Request<?> request, Response<?> response) {
		
		mResponse = response;
	}

	@Override
	public void postResponse(Request<?> request, Response<?> response,Runnable runnable) {
		
		// The runnable is not run here.
		mResponse = response;
	}

	@Override
	public void postError(Request<?> request, VolleyError error) {
		
		mResponse = Response.error(error);
	}
}
