/*
 * Holds a single PushMsgItem in a public field that starts null.
 */
package app.core;

import com.lanvenex.msg.lib.item.PushMsgItem;

public class PushMsgHolder {
    public PushMsgItem msgItem;
}
