/*
 * Shows an intro dialog with a list of long pictures above rich text built from a title and named
 * content sections. newInstance packs the view info, a has-picture flag and a VIP flag into the
 * fragment arguments, and newInstanceFromJson first parses a JSON string into that view info.
 * initView reads the arguments and lets the base class build the picture list. It then builds the
 * text, whose spacing depends on whether pictures were shown, hands it on and reports the show.
 * createPicInfo, calcListHeight and createAdapter give the base class the list's cells, height and
 * adapter.
 */
package com.tencent.qqlivetv.detail.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverKnowledgeIntroViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DescriptionCoverKnowledge;
import com.lanvenex.video.data.jce.tvVideoSuper.IntroContent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.CardLayouts;
import app.detail2.DetailReportManager;

import richtext.RichTextParser;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import app.item.CardLayout;

public class KnowledgeProfileDialog extends AbsPicProfileDialog<CoverKnowledgeIntroViewInfo, PicInfo> {

    private KnowledgeProfileDialog() {}

    /**
     * Writes the content as markup and lets RichTextParser turn it into spans, using a map keyed
     * by the same tag names. In that map h1 and h2 map to text spans, while lh1 to lh3 and space1
     * to space3 map to pixel sizes converted from design pixels. The title block is followed by
     * space2, and so is each section except the last.
     */
    private static CharSequence buildIntroText(CoverKnowledgeIntroViewInfo data, boolean hasPic) {
        StringBuilder builder = new StringBuilder();
        if (hasPic) {
            builder.append("<space1/>"); // space
        }
        builder.append("<lh1><h1>"); // level 1 title
        // Escaping keeps characters such as < or & in server text from being read as tags by the
        // parser.
        builder.append(StringEscapeUtils.escapeXml(data.title));
        builder.append("</h1></lh1>");
        builder.append('\n');
        builder.append("<space2/>"); // space
        if (data.introContents != null) {
            final int size = data.introContents.size();
            for (int i = 0; i < size; i++) {
                IntroContent introContent = data.introContents.get(i);
                // A null entry is skipped without adding any spacing, so the layout of the other
                // sections is unchanged.
                if (introContent != null) {
                    builder.append("<lh2><h2>"); // 2 level content name
                    builder.append(StringEscapeUtils.escapeXml(introContent.contentName));
                    builder.append("</h2></lh2>");
                    builder.append('\n');
                    builder.append("<space3/>"); // space
                    builder.append("<lh3>"); // 3 level content desc
                    builder.append(StringEscapeUtils.escapeXml(introContent.contentDesc));
                    builder.append("</lh3>");
                    builder.append('\n');
                    // Only the entry at the last index counts as last; if that entry is null, the
                    // section before it keeps its 30 design-px gap and no 40 gap is added.
                    if (i == size - 1) {
                        if (hasPic) {
                            // 有图片时，文字到图片需要40px高度的空间
                            builder.append("<space1/>"); // space
                        }
                    } else {
                        builder.append("<space2/>"); // space
                    }
                }
            }

        }

        // Each key must match a tag name used in the markup above; for example space1 resolves to
        // designpx2px(40).
        Map<String, Object> styles = new collection.ArrayMap2<>();
        styles.put("h1", new TextAppearanceSpan(null, 0, AutoDesignUtils.designpx2px(48f), ColorStateList.valueOf(Color.WHITE), null));
        styles.put("h2", new TextAppearanceSpan(null, 0, AutoDesignUtils.designpx2px(32f), ColorStateList.valueOf(Color.WHITE), null));
        styles.put("lh1", AutoDesignUtils.designpx2px(72f));
        styles.put("lh2", AutoDesignUtils.designpx2px(56f));
        styles.put("lh3", AutoDesignUtils.designpx2px(50f));

        styles.put("space1", AutoDesignUtils.designpx2px(40f));
        styles.put("space2", AutoDesignUtils.designpx2px(30f));
        styles.put("space3", AutoDesignUtils.designpx2px(4f));

        SpannableStringBuilder spannable = RichTextParser.parse(builder.toString(), styles);
        // Removes one trailing newline so the text does not end with an empty line.
        if (spannable.charAt(spannable.length() - 1) == '\n') {
            spannable.delete(spannable.length() - 1, spannable.length());
        }
        return spannable;
    }

    /**
     * has_pic is false when data is null; otherwise it comes from TvVideoUtils.hasNonNull over
     * longPictures.
     */
    public static KnowledgeProfileDialog newInstance(CoverKnowledgeIntroViewInfo data, boolean isVIP) {
        Bundle args = new Bundle();
        args.putSerializable("key.data", data);
        args.putBoolean("key.has_pic", data != null && TvVideoUtils.hasNonNull(data.longPictures));
        args.putBoolean("key.is_vip", isVIP);
        KnowledgeProfileDialog fragment = new KnowledgeProfileDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null for an empty string or for JSON that Gson rejects with JsonSyntaxException.
     * Only introContents, longPictures and title are copied, so other fields such as reportInfo
     * keep their defaults, and the dialog is always built as non-VIP.
     */
    public static KnowledgeProfileDialog newInstanceFromJson(String jsonString) {
        CoverKnowledgeIntroViewInfo viewInfo = new CoverKnowledgeIntroViewInfo();
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            DescriptionCoverKnowledge info = JsonParser.GSON().fromJson(jsonString,
                    DescriptionCoverKnowledge.class);
            viewInfo.introContents = info.introContents;
            viewInfo.longPictures = info.longPictures;
            viewInfo.title = info.title;
        } catch (JsonSyntaxException e) {
            TVCommonLog.e("KnowledgeProfileDialog", "newInstance: invalid json", e);
            return null;
        }
        return newInstance(viewInfo, false);
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        // With no arguments or no data the view is left unfilled.
        if (args == null) {
            return;
        }

        boolean isVIP = args.getBoolean("key.is_vip", false);
        CoverKnowledgeIntroViewInfo data = (CoverKnowledgeIntroViewInfo) args.getSerializable("key.data");
        if (data == null) {
            return;
        }
        // The list is handled first because its result, not the stored has_pic argument, decides
        // the spacing of the text built next.
        boolean hasPic = handleList(view, isVIP, data);
        CharSequence text = buildIntroText(data, hasPic);
        handleIntro(view, isVIP, text, hasPic);

        // 上报
        DetailReportManager.reportIntroductionShow("INTROPAGE", data.reportInfo);
    }

    @Override
    protected CardLayout createPicInfo(PicInfo data) {
        // 772 is the design width that calcListHeight scales each picture to. The two must
        // match.
        return CardLayouts.createPicLayout(data, 772, Integer.MIN_VALUE);
    }

    @Override
    protected int calcListHeight(CoverKnowledgeIntroViewInfo data) {
        // Each picture is scaled to 772 wide with its aspect ratio kept. For example, 1544x600
        // becomes 300 tall. A picture without a positive width adds no height.
        float height = 0;
        if (data.longPictures != null) {
            for (PicInfo picInfo : data.longPictures) {
                if (picInfo != null && picInfo.width > 0) {
                    height += picInfo.height * (772f / picInfo.width);
                }
            }
        }
        // The sum stays in design pixels and is converted to device pixels once at the end.
        return AutoDesignUtils.designpx2px(height);
    }

    @Override
    protected ItemAdapter createAdapter(CoverKnowledgeIntroViewInfo data) {
        ItemAdapter adapter = new ItemAdapter();
        adapter.setItems(data.longPictures);
        return adapter;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflates the dialog layout and tells the report collector about the new view before
        // returning it.
        View view = inflater.inflate(ResourceIds2.dialog_knowledge_profile, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public String getReportPageId() {
        // Page id used when reporting this dialog.
        return "page_layer_intro";
    }
}
