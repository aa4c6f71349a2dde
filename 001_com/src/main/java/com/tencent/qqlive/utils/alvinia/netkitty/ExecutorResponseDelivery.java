/*
 * Moves detection outcomes from worker threads onto the thread of an Android Handler, where the
 * request's callbacks run. Both onSuccess and onError wrap the outcome in a runnable. That
 * runnable checks cancellation, picks the simple or the full callback, and then finishes the
 * request.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import android.os.Handler;

import java.util.concurrent.Executor;

public class ExecutorResponseDelivery implements NetKittyCallback {
    /** Used for posting responses to the handler's thread. */
    private final Executor executor;


    /**
     * Every delivery is posted to the handler's message queue, so callbacks run on its looper
     * thread in posting order.
     */
    public ExecutorResponseDelivery(final Handler handler) {
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void onSuccess(final DetRequest request, final DetResult response) {
        executor.execute(new ResponseDeliveryRunnable(request, response, null));
    }

    @Override
    public void onError(final DetRequest request, final NetKittyError error) {
        // Errors become a DetResult with a null status, so isSuccess is false and the full
        // callback receives them.
        DetResult response = DetResult.ofError(error);
        executor.execute(new ResponseDeliveryRunnable(request, response, null));
    }

    /**
     * A Runnable used for delivering detection results to the request's callbacks.
     */
    private static class ResponseDeliveryRunnable implements Runnable {
        private final DetRequest request;
        private final DetResult result;
        private final Runnable afterDelivery;

        public ResponseDeliveryRunnable(DetRequest request, DetResult result, Runnable afterDelivery) {
            this.request = request;
            this.result = result;
            this.afterDelivery = afterDelivery;
        }

        @Override
        public void run() {
            // Canceled requests are finished without delivery.
            if (request.isCanceled()) {
                // Cancellation is checked again here because a request can be cancelled after
                // detection ended but before this posted runnable runs.
                NetLog.log("ResponseDeliveryRunnable request is canceled.");
                request.finish("canceled-at-delivery");
                return;
            }

            // Deliver a normal response or error, depending.
            if (result.isSuccess()) {
                request.deliverCallback(result.isFromCache(), result.getStatus());
            } else {
                // Reached both for errors and for statuses with succ false; in the error case
                // getStatus returns null.
                request.deliver(result.isFromCache(), result.getStatus(), result.getError());
            }

            // Runs after every delivered result, successful or not, so the queue always gets the
            // request back.
            request.finish("done");
            if (afterDelivery != null) {
                afterDelivery.run();
            }
        }
    }
}
