/*
 * Binds a film-list ranking background card: it loads the background picture and, when the pattern
 * style is 1 with a non-empty URL, a rank picture through Glide, otherwise cancelling any
 * rank-image load. On update it sets the layout mode, the title and a name and subtitle taken from
 * the subtitle template. patternEnabled is set from outside before updating and reset to false on
 * stop, so a recycled instance starts without it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PatternPicInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.FilmListRankBgComponent;

import app.glide.GlideUtils;
import jq.ColorParser;
import app.viewmodel2.BaseComponentViewModel;

public class FilmListRankBgViewModel extends BaseComponentViewModel<FilmListBackgroundInfo, FilmListRankBgComponent> {

    private boolean patternEnabled = false;

    @Override
    protected Class<FilmListBackgroundInfo> getDataClass() {
        return FilmListBackgroundInfo.class;
    }

    /**
     * Lets the owning list reuse this model for other items; onStop2 clears patternEnabled for
     * that reason.
     */
    public boolean isRecyclable() {
        return true;
    }

    @Override
    public FilmListRankBgComponent createComponent() {
        return new FilmListRankBgComponent();
    }

    @Override
    protected void onBindData(FilmListBackgroundInfo data) {
        super.onBindData(data);

        GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).load(data.backgroundPic),
                getComponent().getBackgroundImage(), getComponent()::setBackgroundDrawable);
        final PatternPicInfo patternInfo = data.patternPic;
        if (patternInfo != null && patternInfo.style == 1 && !TextUtils.isEmpty(patternInfo.patternPic)) {
            GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).load(data.patternPic.patternPic),
                    getComponent().getRankImage(), getComponent()::setRankDrawable);
        } else {
            // Cancels any rank-image request on this view so a picture started for an earlier item
            // is not shown here.
            GlideServiceHelper.getGlideService().cancel(getItemView(), getComponent().getRankImage());
        }
    }

    @Override
    protected boolean onUpdateUI(FilmListBackgroundInfo info) {
        super.onUpdateUI(info);
        // The layout mode reflects patternEnabled as it is at the time of this update.
        getComponent().setLayoutMode(patternEnabled);
        getComponent().setTitle(info.title);
        final String sub = info.subTitle;
        // An empty subtitle clears the name and uses the narrow layout.
        if (TextUtils.isEmpty(sub)) {
            getComponent().setName("");
            getComponent().setSubtitle(sub);
            getComponent().setWideLayout(false);
        } else {
            // The template is split on "{{" and "}}" given as regular expressions; index 1 is
            // shown as the name and index 2, trimmed, as the subtitle, so the result must hold at
            // least three parts.
            String[] names = ColorParser.splitTemplate(sub, "\\{\\{", "\\}\\}");
            getComponent().setName(names[1]);
            getComponent().setSubtitle(names[2].trim());
            getComponent().setWideLayout(true);
        }
        return true;
    }

    public void setPatternEnabled(boolean patternEnabled) {
        this.patternEnabled = patternEnabled;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Resets the flag so the next item bound to this recycled model starts with the pattern
        // layout off.
        patternEnabled = false;
    }
}
