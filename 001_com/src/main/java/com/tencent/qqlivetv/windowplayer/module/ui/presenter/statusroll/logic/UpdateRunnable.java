/*
 * Carries a status to the thread of whatever handler it is posted to and dispatches it to a single
 * listener, choosing the callback by the type fixed at construction.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic;

/**
 * 进度在主线程刷新，状态在后台线程里判断，然后通过本类刷新在主线程
 */
public class UpdateRunnable implements Runnable {

    /**
     * Written by setStatus on the posting side and read later in run, so run sees whatever text
     * was set last.
     */
    public String statusText = "";
    private final int type;
    private UpdateListener listener;
    private int statusCode = 0;

    /**
     * @param type 0为底部栏，1为状态栏
     */
    public UpdateRunnable(int type) {
        this.type = type;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setStatus(String text, int code) {
        statusText = text;
        statusCode = code;
    }

    @Override
    public void run() {
        // A type other than 0 or 1, or a null listener, makes run do nothing.
        switch (type) {
            case 0:
                if (listener != null) {
                    listener.onFinish2();
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onStatus(statusText, statusCode);
                }
                break;
        }
    }


    public interface UpdateListener {
        void onFinish2();

        void onStatus(String statusText, int statusCode);
    }
}
