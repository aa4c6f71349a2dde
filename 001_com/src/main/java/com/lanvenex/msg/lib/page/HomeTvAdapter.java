package com.lanvenex.msg.lib.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.msg.lib.R;
import com.lanvenex.msg.lib.db.PushMsg;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the message list page: each row shows a message's content and the time it was received.
 * The rows are built in code.
 */
public class HomeTvAdapter extends CustomRecyclerView.CustomAdapter<HomeTvAdapter.MsgViewHolder> {

    private final Context context;
    private final List<PushMsg> msgs = new ArrayList<>();

    public HomeTvAdapter(Context context, List<PushMsg> msgs) {
        this.context = context;
        if (msgs != null) {
            this.msgs.addAll(msgs);
        }
    }

    /**
     * Shows the given messages. A partial update means new messages came in at the top of the
     * list: the rows above the old ones are inserted and the remembered position moves down by
     * their count, so it keeps pointing at the same message.
     */
    public void refresh(List<PushMsg> newMsgs, boolean isPartialUpdate) {
        int oldCount = msgs.size();
        msgs.clear();
        if (newMsgs != null) {
            msgs.addAll(newMsgs);
        }
        int added = msgs.size() - oldCount;
        if (isPartialUpdate && added > 0) {
            if (getCurrentPosition() >= 0) {
                setSelection(getCurrentPosition() + added);
            }
            notifyItemRangeInserted(0, added);
            notifyItemRangeChanged(added, oldCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public PushMsg getItem(int position) {
        return position >= 0 && position < msgs.size() ? msgs.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * Messages stored in the provider keep their row id; the others get a negative id from their
     * position.
     */
    @Override
    public long getItemId(int position) {
        PushMsg msg = getItem(position);
        return msg != null && msg.row_id > 0 ? msg.row_id : -1L - position;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setFocusable(true);
        row.setFocusableInTouchMode(true);
        int padding = AutoDesignUtils.designpx2px(40);
        row.setPadding(padding, 0, padding, 0);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AutoDesignUtils.designpx2px(120)));

        TextView content = new TextView(context);
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        content.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designsp2px(32));
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView time = new TextView(context);
        time.setSingleLine(true);
        time.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designsp2px(28));
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.leftMargin = padding;
        row.addView(time, timeParams);

        MsgViewHolder holder = new MsgViewHolder(row, content, time);
        bindItemEvents(holder);
        View.OnFocusChangeListener events = row.getOnFocusChangeListener();
        row.setOnFocusChangeListener((v, hasFocus) -> {
            holder.updateLook(hasFocus);
            if (events != null) {
                events.onFocusChange(v, hasFocus);
            }
        });
        holder.updateLook(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        PushMsg msg = getItem(position);
        if (msg == null) {
            return;
        }
        holder.content.setText(msg.msg_content);
        // msg_rcv_time is kept in seconds.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(msg.msg_rcv_time * 1000L)));
        holder.updateLook(holder.itemView.hasFocus());
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        MsgViewHolder(View itemView, TextView content, TextView time) {
            super(itemView);
            this.content = content;
            this.time = time;
        }

        /** Focused rows get the menu's focus background and white text; others 60% white. */
        void updateLook(boolean focused) {
            itemView.setBackground(focused
                    ? DrawableGetter.getDrawable(R.drawable.msg_lib_rect_gradient_horizontal_menu_item_bg)
                    : null);
            int color = DrawableGetter.getColor(focused ? R.color.white : R.color.ui_color_white_60);
            content.setTextColor(color);
            time.setTextColor(color);
        }
    }
}
