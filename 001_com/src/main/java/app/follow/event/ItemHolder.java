/*
 * Holds one AsyncDataManager.GroupKey in a public, mutable item field.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

public class ItemHolder {
    public AsyncDataManager.GroupKey item;
}
