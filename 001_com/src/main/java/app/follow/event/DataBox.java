/*
 * Holds one AsyncDataManager.SectionKey in a public, mutable field.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

public class DataBox {
    public AsyncDataManager.SectionKey data;
}
