/*
 * Stands in when detection is off: it only remembers the context from setup, always reports the
 * network as OK, schedules nothing and returns null as the detection result.
 */
package app.alvinia;

import android.content.Context;

class FakeAlviNiaManager implements AlviNiaManager
{
    private Context context = null;

    protected FakeAlviNiaManager() {
    }

    @Override
    public void setup(final Context context, final String targetUrl) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public boolean isNetworkOk(final String testUrl, final int statusCode, final int statusCode2) {
        return true;
    }

    @Override
    public void scheduleDetect() {
    }

    @Override
    public String getDetectResult() {
        return null;
    }
}
