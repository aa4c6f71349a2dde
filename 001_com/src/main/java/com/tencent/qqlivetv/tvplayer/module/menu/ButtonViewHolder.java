package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.NinePatchFrameLayout;

/**
 * Holder for one ButtonListAdapter item, built in code: an optional group title above a
 * focusable nine-patch background (bgView) that holds an icon followed by the label. Sizes,
 * colours, margins and the background are set by ButtonListAdapter.
 */
public class ButtonViewHolder extends RecyclerView.ViewHolder {
    public final TextView groupTitle;
    public final NinePatchFrameLayout bgView;
    public final ImageView icon;
    public final TextView label;

    public ButtonViewHolder(@NonNull ViewGroup parent) {
        super(createItemView(parent.getContext()));
        LinearLayout root = (LinearLayout) itemView;
        Context context = parent.getContext();

        groupTitle = new TextView(context);
        groupTitle.setVisibility(android.view.View.GONE);
        root.addView(groupTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // bgView receives the click, focus, hover and key listeners, so it is the focusable part.
        bgView = new NinePatchFrameLayout(context);
        bgView.setFocusable(true);
        bgView.setFocusableInTouchMode(true);
        bgView.setClickable(true);
        root.addView(bgView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        bgView.addView(content, new NinePatchFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        icon = new ImageView(context);
        content.addView(icon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        label = new TextView(context);
        label.setSingleLine(true);
        content.addView(label, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static LinearLayout createItemView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
