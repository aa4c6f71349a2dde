/*
 * Groups a text, a flag and a section key as public mutable fields.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

public class DataHolder {
    public String text;
    public boolean flag;
    public AsyncDataManager.SectionKey data;
}
