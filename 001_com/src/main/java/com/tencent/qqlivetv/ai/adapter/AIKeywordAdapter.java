package com.tencent.qqlivetv.ai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.activity.LineKnowledgeActivity;
import com.tencent.qqlivetv.ai.model.AIKeywordModel;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keywords of a recognized line (AILinePanelView's grid): one focusable text per keyword; a
 * click opens LineKnowledgeActivity with the keyword under LineKnowledgeActivity.WORD_KEY, the
 * extra that page reads. Items are plain views built in code.
 */
public class AIKeywordAdapter extends RecyclerView.Adapter<AIKeywordAdapter.KeywordHolder> {

    static class KeywordHolder extends RecyclerView.ViewHolder {
        final TextView keywordText;

        KeywordHolder(TextView itemView) {
            super(itemView);
            keywordText = itemView;
        }
    }

    private final Context context;
    private final FocusScaleAnimation focusScale = new FocusScaleAnimation(false);
    private List<AIKeywordModel> keywords = new ArrayList<>();

    public AIKeywordAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list shows nothing.
     */
    public void setData(List<AIKeywordModel> keywordModels) {
        keywords = keywordModels == null ? new ArrayList<>() : keywordModels;
        notifyDataSetChanged();
    }

    @Override
    public KeywordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new KeywordHolder(view);
    }

    @Override
    public void onBindViewHolder(KeywordHolder holder, int position) {
        if (position < 0 || position >= keywords.size()) {
            return;
        }
        final AIKeywordModel model = keywords.get(position);
        holder.keywordText.setText(model == null ? "" : model.keyword);
        holder.keywordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusScale.onItemFocused(v, hasFocus);
            }
        });
        holder.keywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), LineKnowledgeActivity.class);
                intent.putExtra(LineKnowledgeActivity.WORD_KEY, model);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }
}
