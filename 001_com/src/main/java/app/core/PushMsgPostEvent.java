/*
 * Event that PushMessageCallback posts on the event bus for special broadcast items.
 */
package app.core;

import com.lanvenex.msg.lib.item.PushMsgItem;

public class PushMsgPostEvent {
    public PushMsgItem msgItem;
}
