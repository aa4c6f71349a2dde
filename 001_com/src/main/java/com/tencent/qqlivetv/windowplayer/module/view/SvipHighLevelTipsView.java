/*
 * Shows a promotional tip in which one part, marked with hl tags, is drawn in a highlight color.
 * The view hides itself 5 seconds after each show. setTipsText strips the tags and colors the
 * enclosed part. show makes the view visible and posts a delayed hide on the view's Handler, or on
 * a main-looper Handler while the view is detached. The Handler it posts to is remembered so a
 * later show can remove that pending hide. bindPlayer only stores the PlayerContext.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import com.lanvenex.video.R;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class SvipHighLevelTipsView extends TVCompatRelativeLayout implements ModuleView<ModuleListener> {

    private TextView tipsText;

    private Presenter presenter;
    /**
     * Only stored by bindPlayer; this class makes no calls on it.
     */
    private PlayerContext playerListener;
    /**
     * Captured on inflate. If the view is detached then, this is a new main-looper Handler from
     * the override below. show() does not use this field.
     */
    protected Handler handler;
    /**
     * One Runnable instance, so removeCallbacks in show() matches the run that was posted earlier.
     */
    private final Runnable hideRunnable = () -> hideDelayed();
    private Handler hideHandler;

    public SvipHighLevelTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsText = (TextView) findViewById(R.id.tips_text);
        handler = getHandler();
    }

    /**
     * While detached, every call returns a new Handler on the main looper. Posting still works,
     * but removing a callback needs the same Handler object it was posted to.
     */
    @Override
    public Handler getHandler() {
        if (super.getHandler() != null) {
            return super.getHandler();
        }
        //未附加到窗口时退回主线程looper
        return new Handler(getContext().getMainLooper());
    }

    /**
     * Example: "Get <hl>VIP</hl> now" gives beginIndex 4 and endIndex 11. The text becomes "Get
     * VIP now", and the span runs from 4 to 11 - 4 = 7, covering "VIP". Null or empty text returns
     * early and keeps the old text.
     */
    public void setTipsText(String activityTips) {
        if (TextUtils.isEmpty(activityTips)) {
            return;
        }
        StringBuffer sb = new StringBuffer("");
        int beginIndex = activityTips.indexOf("<hl>");
        int endIndex = activityTips.indexOf("</hl>");
        // A missing tag, or a closing tag before the opening one, shows the raw string with its
        // tags and no highlight.
        if (beginIndex == -1 || endIndex == -1 || beginIndex >= endIndex) {
            tipsText.setText(activityTips);
            return;
        }
        if (beginIndex > 0) {
            sb.append(activityTips.substring(0, beginIndex));
        }
        sb.append(activityTips.substring(beginIndex + 4, endIndex));
        // With nothing after the closing tag, endIndex + 5 equals the length and no tail is
        // appended.
        if (endIndex + 5 < activityTips.length()) {
            sb.append(activityTips.substring(endIndex + 5, activityTips.length()));
        }
        SpannableString spanText = new SpannableString(sb);

        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.svip_yellow_color));
        // Removing the 4-character opening tag moves the end of the highlighted part from endIndex
        // to endIndex - 4. The start stays at beginIndex because only text before it is kept ahead
        // of it.
        spanText.setSpan(yellowSpan, beginIndex, endIndex - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spanText);
    }


    public void show() {
        setVisibility(VISIBLE);
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        Handler handler = getHandler();
        // Kept because the detached getHandler returns a new Handler on each call. The next show
        // has to remove the hide from the Handler it was posted to.
        hideHandler = handler;
        // Calling show() again removes the earlier pending hide before posting a new one.
        handler.postDelayed(hideRunnable, 5000);
    }


    private void hideDelayed() {
        setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }


    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * The media manager argument is not used; only the context is kept.
     */
    public void bindPlayer(MediaPlayerManager mediamanager, PlayerContext listener) {
        this.playerListener = listener;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }


    public void setModuleListener(ModuleListener moduleListener){

    }
}
