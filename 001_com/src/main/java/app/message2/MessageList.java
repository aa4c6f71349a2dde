/*
 * Holds a list of push-message status models that reload refills and announces to a single change
 * listener.
 */
package app.message2;

import com.lanvenex.msg.lib.item.PushMsgStatusModel;

import java.util.ArrayList;
import java.util.List;

public class MessageList {

    private ChangeListener listener;
    private List<PushMsgStatusModel> messages = new ArrayList<>();

    private final String[] titles = {"系统消息", "推荐消息"};


    public final List<PushMsgStatusModel> getMessages() {
        return messages;
    }

    /**
     * Without a listener nothing happens; otherwise the list is rebuilt with one model per title,
     * two here, and then the listener is told.
     */
    public void reload() {
        if (this.listener == null) {
            return;
        }

        this.messages.clear();
        for (String title : this.titles) {
            PushMsgStatusModel model = new PushMsgStatusModel();
            model.setTitle(title);
            this.messages.add(model);
        }

        this.listener.onChanged();
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public interface ChangeListener {
        void onChanged();
    }
}
