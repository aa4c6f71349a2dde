package com.tencent.qqlivetv.windowplayer.module.statusRoll.logic;

/**
 * Posted to the UI handler by PositionRunnable/NetWorkRunnable from the player thread; run()
 * hands the update to the listener on the handler's thread.
 */
public class UpdateRunnable implements Runnable {

    /** Type 0 signals a position update, type 1 a network speed update. */
    private final int mType;
    private UpdateListener mListener;
    /** Written by updateSpeedText on the player thread and read in run(). */
    private volatile String mSpeedText = "";

    /**
     * @param type 0 for the position (bottom bar), 1 for the network speed (status bar)
     */
    public UpdateRunnable(int type) {
        mType = type;
    }

    public void setUpdateListener(UpdateListener listener) {
        mListener = listener;
    }

    public void removeUpdateListener() {
        mListener = null;
    }

    /** Stores the speed text for the next run(). */
    public void updateSpeedText(String speedText) {
        mSpeedText = speedText;
    }

    /** Any other type, or no listener, does nothing. */
    @Override
    public void run() {
        UpdateListener listener = mListener;
        if (listener == null) {
            return;
        }
        switch (mType) {
            case 0:
                listener.onUpdatePosition();
                break;
            case 1:
                listener.onUpdateNetSpeed(mSpeedText);
                break;
            default:
                break;
        }
    }

    public interface UpdateListener {
        void onUpdatePosition();

        void onUpdateNetSpeed(String speed);
    }
}
