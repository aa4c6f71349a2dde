/*
 * Moves request outcomes from worker threads to a callback executor. postResponse and postError
 * check for cancellation and try a fallback when the outcome is a failure. They then wrap the
 * response in a runnable that runs on the request's own executor, or else on the one given at
 * construction. The fallback is either the request's cached entry or a response from its
 * alternate-data loader, and it is skipped once a response has been delivered. The runnable calls
 * deliverResponse or deliverError, reports the CGI when enabled, finishes the request unless the
 * response is intermediate, and then runs an optional callback.
 */
package com.lanvenex.tencent.volley;

import android.os.Handler;

import app.request2.AlternateDataRequest;

import com.tencent.qqlivetv.tvnetwork.internals.executor.TvNetExecutor;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors.
 */
public class ExecutorDelivery implements ResponseDelivery {
    /**
     * Used for posting responses, typically to the main thread.
     */
    private final Executor mResponsePoster;

    /**
     * Creates a new response delivery interface.
     *
     * @param handler {@link Handler} to post responses on
     */
    public ExecutorDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Handler posts run in order on the handler's thread, so responses arrive in the
                // order they were posted.
                handler.post(command);
            }
        };
    }

    /**
     * Creates a new response delivery interface.
     *
     * @param executor For running delivery tasks
     */
    public ExecutorDelivery(Executor executor) {
        mResponsePoster = executor;
    }

    /**
     * Finishes a canceled request and returns true so the caller stops; isMain only changes the
     * log text and is true when called from the delivery runnable.
     */
    static boolean checkRequestCanceled(Request<?> request, boolean isMain) {
        if (request.isCanceled()) {
            TvNetworkLog.i("NetWork", request.toSequenceString() + " is canceled!"
                    + (isMain ? " main." : " async."));

            request.finish("canceled-at-delivery");

            return true;
        }
        return false;
    }

    private static void logResponseState(Request<?> request, Response<?> response) {
        if (response.isSuccess()) {
            TvNetworkLog.i("NetWork", request.toSequenceString() + "Request is success! intermediate="
                    + response.intermediate);
        } else {
            TvNetworkLog.i("NetWork", request.toSequenceString() + "Request is failed!");
        }
    }

    /**
     * Returns a replacement response for a failed request, or null to keep the failure. Nothing is
     * tried once a response was marked delivered, so a network error after a cached hit doesn't
     * deliver the cache a second time.
     */
    Response<?> checkAlternateData(Request<?> request, VolleyError error) {
        if (request.hasHadResponseDelivered()) {
            return null;
        }

        // Cache fallback takes precedence: when it's enabled the alternate loader is never tried,
        // even on a cache miss.
        if (request.isEnableFallbackWithCache()) {
            TvNetworkLog.i("NetWork", request.toSequenceString() + "Loading cache as fallback.");
            Cache.Entry entry = request.getRequestQueue().getCache().get(request);
            // A zero-length body counts as a miss, just like a missing entry.
            if (entry == null || entry.data == null || entry.data.length <= 0) {
                request.addMarker("fallback-cache-miss");
                return null;
            }

            request.addMarker("fallback-cache-hit");
            Response<?> response1 = request.parseNetworkResponse(
                    new NetworkResponse(entry.data, entry.responseHeaders));
            // Only a successful parse is used; source 1 marks the cache branch here and 2 the
            // loader branch below.
            if (response1.isSuccess()) {
                request.setAlterDataSource(1);
                request.addMarker("fallback-cache-hit-parsed");
                request.setHasValidCache(true);
                TvNetworkLog.i("NetWork", request.toSequenceString() + "fallback cache loaded.");

                return Response.fallback(response1, error);
            } else {
                request.addMarker("fallback-cache-hit-parsed-error");
                return null;
            }
        } else {
            AlternateDataRequest<?, ?> alterDataRequest = request.getAlternateDataLoader();
            if (alterDataRequest != null) {
                request.addMarker("fallback-alter-data-loader-start");
                TvNetworkLog.i("NetWork", request.toSequenceString() + "request cdn as fallback.");
                // The loader's response is awaited on the posting thread before delivery goes on.
                Response<?> response2 = alterDataRequest.sendRequest();
                if (response2 == null || !response2.isSuccess()) {
                    request.addMarker("fallback-alter-data-loader-end");
                    return null;
                } else {
                    request.setAlterDataSource(2);
                    request.addMarker("fallback-alter-data-loader-end-success");
                    TvNetworkLog.i("NetWork", request.toSequenceString() + "fallback cdn loaded.");

                    return Response.fallback(response2, error);
                }
            } else {
                return null;
            }
        }
    }

    @Override
    public void postError(final Request<?> request, final VolleyError error) {
        // Cancellation is checked before the fallback and again after it, because the fallback can
        // take time and the request may be canceled meanwhile.
        if (checkRequestCanceled(request, false)) {
            return;
        }

        // A successful fallback goes through postResponse, so it gets the same checks and is
        // marked delivered.
        Response<?> altDataResp = checkAlternateData(request, error);
        if (altDataResp != null) {
            postResponse(request, altDataResp);
            return;
        }

        request.addMarker("post-error");
        request.timeMeter().markDeliverStart();

        if (checkRequestCanceled(request, false)) {
            return;
        }

        // Errors are posted without markDelivered, unlike responses.
        Response<?> response = Response.error(error);
        postResponseImpl(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response) {
        postResponse(request, response, null);
    }

    /**
     * Both delivery paths end here; the request's callback executor wins over mResponsePoster when
     * set.
     */
    void postResponseImpl(final Request<?> request, final Response<?> response, Runnable runnable) {
        logResponseState(request, response);

        Executor callbackExecutor = request.getCallbackExecutor();
        if (callbackExecutor != null) {
            TvNetworkLog.i("NetWork", request.toSequenceString() + "postResponse custom executor");
            callbackExecutor.execute(new ResponseDeliveryRunnable(request, response, runnable));
        } else {
            TvNetworkLog.i("NetWork", request.toSequenceString() + "postResponse default handler");
            mResponsePoster.execute(new ResponseDeliveryRunnable(request, response, runnable));
        }
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response,
            Runnable runnable) {
        request.addMarker("post-response");

        if (checkRequestCanceled(request, false)) {
            return;
        }

        Response<?> tResp = response;

        // A failure that is already a fallback is not looked up again, so one fallback never
        // triggers another.
        if (!tResp.isSuccess() && !tResp.isFallbackResponse()) {
            Response<?> altDataResp = checkAlternateData(request, tResp.error);
            if (altDataResp != null) {
                tResp = altDataResp;
            }
        }

        if (checkRequestCanceled(request, false)) {
            return;
        }

        // Marking delivery before posting means a later failure sees hasHadResponseDelivered and
        // skips fallbacks, and NetworkJob ends the request on a 304 after this.
        request.markDelivered();
        postResponseImpl(request, tResp, runnable);
    }

    /**
     * A Runnable used for delivering network responses to a listener.
     */
    @SuppressWarnings("rawtypes")
    private static class ResponseDeliveryRunnable implements Runnable {
        public final Request mRequest;
        public final Response mResponse;
        private final Runnable mRunnable;

        public ResponseDeliveryRunnable(Request<?> request, Response<?> response,
                Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        /**
         * Hands the report to TvNetExecutor instead of running it inline in the delivery callback.
         */
        private void doCgiReport() {
            if (!mRequest.isEnableCgiReport()) {
                return;
            }
            TvNetExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mRequest.reportCgi(mResponse);
                }
            });
        }

        @Override
        public void run() {
            // Delivery end is stamped before the cancel check, so the timing also covers canceled
            // requests.
            if (mRequest.isEnableCgiReport()) {
                mRequest.timeMeter().markDeliverEnd();
                if(TvNetworkLog.detailLog()) {
                    TvNetworkLog.i("NetWork", "TimeMeter: " + mRequest.timeMeter());
                }
            }
            // If this request has canceled, finish it and don't deliver.
            if (checkRequestCanceled(mRequest, true)) {
                // A canceled request still reports its CGI, but nothing is delivered.
                doCgiReport();
                return;
            }

            mRequest.addMarker("delivering-response");
            // A fallback response is delivered as a result, not as an error, just like a success.
            if (mResponse.isSuccess() || mResponse.isFallbackResponse()) {
                mRequest.deliverResponse(mResponse.result, mResponse.intermediate);
            } else {
                mRequest.deliverError(mResponse.error);
            }
            doCgiReport();
            // If this is an intermediate response, add a marker, otherwise we're done
            // and the request can be finished.
            if (mResponse.intermediate) {
                mRequest.addMarker("intermediate-response");
            } else {
                // Only a final response finishes the request.
                mRequest.finish("done");
            }

            // If we have been provided a post-delivery runnable, run it.
            if (mRunnable != null) {
                // Runs after finish; for example, CacheJob in mode 1 passes one that finishes the
                // request after an intermediate response.
                mRunnable.run();
            }
        }
    }
}
