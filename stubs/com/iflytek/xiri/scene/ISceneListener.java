// Stand-in for the iFlytek voice SDK's ISceneListener: a screen that answers the assistant's query for its commands and runs them.
package com.iflytek.xiri.scene;

import android.content.Intent;

public interface ISceneListener {

    String onQuery();

    void onExecute(Intent intent);
}
