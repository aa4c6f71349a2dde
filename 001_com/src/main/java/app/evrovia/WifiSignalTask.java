/*
 * Samples the Wi-Fi signal once per second on a Timer thread, starting one second after execute,
 * and reports only when cancel is called. cancel stops the timer, appends each sample to the log,
 * averages the samples and sends the average to listeners.
 */
package app.evrovia;

import ipstack.util.NetworkInfoHelper;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiSignalTask extends Task {

    /**
     * Copy-on-write, so the timer thread can keep adding while cancel iterates over a snapshot.
     */
    public List<Integer> wifiSamples = new CopyOnWriteArrayList<>();
    private int strengthSum = 0;
    private Timer timer = new Timer();

    public WifiSignalTask(int id) {
        super(id);
    }

    private void startSampling() {
        timer.schedule(new TimerTask() {
            public void run () {
                wifiSamples.add(NetworkInfoHelper.getWifiSignal(true));
            }
        }, 1000, 1000);
    }

    private void reportStrength() {
        log.append("WIFI信号强度: ");
        List<Integer> wifisignals = Collections.unmodifiableList(wifiSamples);
        for(Integer strength : wifisignals) {
            log.append(strength).append(' ');
            strengthSum += strength;
        }
        int size = wifisignals.size();
        if(size > 0) {
            // Integer division: samples 3, 4 and 4 sum to 11 and give 3. With no samples nothing
            // is divided.
            strengthSum /= size;
        }
    }

    @Override
    protected void execute() {
        startSampling();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Timer.cancel lets a sample that is already running finish, so that sample may be added
        // after the report.
        timer.cancel();
        reportStrength();
        notifyListeners(taskId, strengthSum);
    }
}
