/*
 * Shows a knowledge card for one keyword. onCreate inflates the layout, looks up the title,
 * description and image views, fills the title and description from the AIKeywordModel parcelable
 * passed under "keyword", and loads a logo image whose URL comes from config.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.ai.model.AIKeywordModel;
import com.tencent.qqlivetv.ai.utils.KeywordSpanUtils;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

public class LineKnowledgeActivity extends TVActivity {

    public static final String TAG = "LineKnowledgeActivity";

    /**
     * Intent extra key; the caller must put an AIKeywordModel parcelable under it.
     */
    public static final String WORD_KEY = "keyword";

    private TextView titleView;
    private TextView descriptionView;
    private NetworkImageView wordImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_line_knowledge);
        bindViews();
        // bindViews must run first, because binding uses the view fields it sets.
        bindKeywordData();
    }

    private void bindViews() {
        titleView = findViewById(R.id.line_knowledge_title);
        descriptionView = findViewById(R.id.line_knowledge_description);
        wordImageView = findViewById(R.id.line_knowledge_word_pic);
    }

    private void bindKeywordData() {
        AIKeywordModel model = getIntent().getParcelableExtra(WORD_KEY);

        // With no model the title and description keep their layout values, but the logo is still
        // loaded.
        if (model != null) {
            // buildTitle is given the view as well as the model to build the styled title.
            SpannableStringBuilder richTitle = KeywordSpanUtils.buildTitle(model, titleView);
            titleView.setText(richTitle);

            descriptionView.setText(model.description);
        }

        // The URL is read from the config key on every create, whatever the model is.
        wordImageView.setImageUrl(ConfigHelper.getInstance().getUrl("ai_line_knowledge_word_logo"));
    }

    protected void initPage() {
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getPathName() {
        return TAG;
    }
}
