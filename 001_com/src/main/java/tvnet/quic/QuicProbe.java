package tvnet.quic;

import app.network.metrics.QuicConfigCenter;

import com.lanvenex.video.util.ThreadPoolUtils;

/**
 * Probes whether QUIC can be used: tries again, off the caller's thread, to load the TQUIC
 * library. QuicConfigCenter decides whether another attempt is due.
 */
public class QuicProbe {

    public static void refreshProbe() {
        if (!QuicConfigCenter.getInstance().shouldRetryLoad()) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                QuicConfigCenter.getInstance().loadTquic(null);
            }
        });
    }
}
