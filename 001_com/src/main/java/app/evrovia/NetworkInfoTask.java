/*
 * Builds a PlayerInfo2 snapshot through NetworkInfoHelper, passing the optional reporter, and
 * hands it to listeners; setReporter must be called before run for the reporter to be used.
 */
package app.evrovia;

import app.model.Callback2;
import app.netinfo.PlayerInfo2;
import ipstack.util.NetworkInfoHelper;

public class NetworkInfoTask extends Task {

    PlayerInfo2 result;
    Callback2 reporter = null;

    public NetworkInfoTask(int id) {
        super(id);
    }

    @Override
    protected void execute() {
        if(reporter != null)reporter.onValueCleared("BaseInfoTask.NetworkUtil.getNetWorkInfo");
        result = NetworkInfoHelper.buildNetworkInfo(reporter);
        notifyListeners(taskId, result);
    }

    public void setReporter(Callback2 callback) {
        reporter = callback;
    }
}
