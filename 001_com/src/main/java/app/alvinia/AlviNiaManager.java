package app.alvinia;

import android.content.Context;

/**
 * Chosen through AlviNiaRegistry, which selects either the real or the no-op implementation.
 */
public interface AlviNiaManager
{
    void setup(final Context context, final String url);
    
    Context getContext();
    
    boolean isNetworkOk(final String url, final int statusCode, final int statusCode2);
    
    void scheduleDetect();
    
    String getDetectResult();
}
