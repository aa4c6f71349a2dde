/*
 * Shows a tip line in which one section marked with <hl>...</hl> is displayed without the tags and
 * drawn in a highlight color, and hides it five seconds after each show(). The view posts itself
 * as a Runnable on the main thread. show() cancels any pending hide before posting a new one, so
 * repeated calls restart the five-second countdown, and hide() cancels it. onFinishInflate must
 * have bound the TextView before setTipsText is called.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.concurrent.TimeUnit;

public class SvipHighLevelTipsView extends TVCompatRelativeLayout implements WindowModule, Runnable {

    private TextView textView;
    private AbstractModulePresenter presenter;

    public SvipHighLevelTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(EventNotifier notifier) {

    }

    /**
     * Null or empty text is ignored, so the previous text stays. Only the first <hl> and the first
     * </hl> are looked at.
     */
    public void setTipsText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        StringBuffer str = new StringBuffer();
        int startIndex = text.indexOf("<hl>");
        int endIndex = text.indexOf("</hl>");
        if (startIndex != -1 && endIndex != -1 && startIndex < endIndex) {
            if (startIndex > 0) {
                str.append(text.substring(0, startIndex));
            }
            // Skips the four characters of "<hl>". The later append skips the five characters of
            // "</hl>".
            str.append(text.substring(startIndex + 4, endIndex));
            if (endIndex + 5 < text.length()) {
                str.append(text.substring(endIndex + 5));
            }
            SpannableString spannableString = new SpannableString(str);
            int color = getResources().getColor(ResourceIds.P2);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Removing "<hl>" shifts the highlighted text four places left, so it spans startIndex
            // to endIndex-4. For "ab<hl>cd</hl>e", startIndex=2 and endIndex=8, the result is
            // "abcde", and span 2..4 covers "cd".
            spannableString.setSpan(span, startIndex, endIndex - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            // When a tag is missing or the tags are out of order, the text is shown unchanged,
            // tags included.
            textView.setText(text);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.Di);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType w) {

    }

    private static final long hideDelayMillis = TimeUnit.SECONDS.toMillis(5L);
    public void show() {
        setVisibility(VISIBLE);
        // Drops an earlier pending hide so it cannot cut this showing short.
        ThreadPoolUtils.removeRunnableOnMainThread(this);
        ThreadPoolUtils.postDelayRunnableOnMainThread(this, hideDelayMillis);
    }

    public void hide() {
        ThreadPoolUtils.removeRunnableOnMainThread(this);
        setVisibility(GONE);
    }

    @Override
    public void run() {
        // Runs from the delayed post made in show().
        setVisibility(GONE);
    }
}
