/*
 * A logo-text card for one dislike reason, whose component shows the bound item's mainText. Its
 * size is fixed, focus does not enlarge it, and clicks are reported to EventCollector before the
 * base card handles them. The remaining overrides pass straight through to the base class.
 */
package ui.chase.dislike;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.reason.HalfScreenChaseDislikeReasonComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.IconRectFallbackStyle;
import app.cardstyle.ImageCard;

import app.poster.LogoTextCurveCard;

import app.ui.holder.LogoTextBinder;

public class ChaseDislikeReasonPage extends LogoTextCurveCard<HalfScreenChaseDislikeReasonComponent> {

    @Override
    protected void applyLogoSize(int logoSize) {
        // The logo size argument is ignored; the card always gets 244 by 56.
        setViewSize(244, 56);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo data) {
        super.onDataApplied(data);
        // Runs after the base handling, so the reason text comes from the same data the base card
        // applied.
        getComponent().setReasonText(data.mainText);
    }

    @Override
    public float getFocusScale() {
        // A scale of 1 keeps the card at its normal size when focused.
        return 1;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
                super.onClick(v);
    }

    @Override
    public void onFocusChange(View host, boolean hasFocus) {
        super.onFocusChange(host, hasFocus);
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        // Reports success whatever the base binding returned.
        return true;
    }

    @Override
    protected void onBind(TVLifecycleOwner tvLifecycleOwner) {
        super.onBind(tvLifecycleOwner);
    }

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    protected LogoTextBinder<HalfScreenChaseDislikeReasonComponent> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public HalfScreenChaseDislikeReasonComponent createComponent() {
        HalfScreenChaseDislikeReasonComponent component = new HalfScreenChaseDislikeReasonComponent();
        // Every component created here takes focus.
        component.setFocusEnabled(true);
        return component;
    }
}
