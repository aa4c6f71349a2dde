/*
 * Renders a header's typed text tags as a non-focusable row of tag buttons. onUpdateUI reads a tag
 * factory name from the item's extra data, defaulting to "tag_factory.detail_header". The factory
 * turns the tags into items, TypedTagHelper turns those into spanned texts, and the factory's size
 * spec sets the tag spacing and the row height.
 */
package com.tencent.qqlivetv.detail.vm;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.TagViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.tencent.qqlivetv.arch.component.HeaderTagBtnAdaptiveComponent;
import com.tencent.qqlivetv.arch.viewmodels.TagInfoViewModel;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.ui.TypedTagHelper;

import app.detail2.ListUtils;

import tag.factory.TagFactoryRegistry;
import tag.factory.TagGroupFactory;

import java.util.ArrayList;
import java.util.List;

public class HeaderTagBtnViewModel extends TagInfoViewModel<HeaderTagBtnAdaptiveComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // -2 is Android's WRAP_CONTENT for the width; 36 is only the starting height, and bindTags
        // replaces it with the factory's spec height.
        setViewSize(-2, 36);
    }

    @Override
    public HeaderTagBtnAdaptiveComponent createComponent() {
        return new HeaderTagBtnAdaptiveComponent();
    }

    @Override
    protected boolean onUpdateUI(TagViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        final String factoryName = CommonUtils2.getStringExtra(getItemInfo(), "extra_data.tag_factory_name", "tag_factory.detail_header");
        bindTags(factoryName, itemInfo);
        return true;
    }

    @Override
    public boolean isFocusEnabled() {
        return false;
    }

    private void bindTags(String factoryName, TagViewInfo header) {
        // Each early return (no header, no tag container, no typed text tags, no factory items)
        // leaves the component's previous tags and size untouched.
        if (header == null || header.tags == null) return;
        ArrayList<TypedTag> tags = header.tags.getTypeTextTags();
        if (ListUtils.isEmpty(tags)) return;
        TagGroupFactory factory = TagFactoryRegistry.getGroupFactory(factoryName);
        List tagItems = factory.createItems(tags);
        if (ListUtils.isEmpty(tagItems)) {
            return;
        }
        HeaderTagBtnAdaptiveComponent component = getComponent();
        // clearTags is handed over as a callback to TypedTagHelper.
        List tagTexts = TypedTagHelper.buildSpannedTexts(this, tagItems, component::clearTags);
        component.setTags(tagTexts);
        component.setTagSpacing(factory.getSizeSpec().getWidth());
        setViewSize(-2, factory.getSizeSpec().getHeight());
        // The reuse identifier joins the report key with the string form of the tag list, so items
        // showing the same tags get the same identifier.
        DatongReportHelper.setElementReuseIdentifier(getItemView(), getReportKey() + tagTexts);
    }
}
