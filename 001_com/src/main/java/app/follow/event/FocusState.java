/*
 * Records a focused flag together with a key string and a target section key.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

public class FocusState {

    public boolean focused;

    public String key;

    public AsyncDataManager.SectionKey target;
}
