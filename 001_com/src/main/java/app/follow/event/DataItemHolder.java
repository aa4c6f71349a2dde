/*
 * Holds one AsyncDataManager.SectionKey in a public, mutable data field.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

public class DataItemHolder {
    public AsyncDataManager.SectionKey data;
}
