/*
 * Builds a pill-shaped badge placed left of the countdown layout in a RelativeLayout. It shows
 * either a phone user's avatar, login logo, a fixed send hint and the nickname, or, after
 * setTitle, one scrolling title. The constructor creates the child views and attaches the badge to
 * the given parent, and sizes are applied later by updateLayoutOnUiThread. That layout step uses
 * the title layout when a title view exists and the default layout otherwise. layoutMode keeps the
 * last width, so setTitle can run the layout again without being given a width.
 */
package com.tencent.ads.view.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.legonative.widget.LNImageView;
import com.tencent.ads.view.RoundedBitmapDrawable;
import com.tencent.tads.utility.DrawableHelper;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

public class PhoneUserInfoView extends FrameLayout {

    private LNImageView avatarView;
    private ImageView logoView;
    private TextView sendHintView;
    private TextView nickView;
    /**
     * The last width passed to updateLayout; it stays 0 until the first layout call.
     */
    private int layoutMode;
    private TextView titleView;
    public PhoneUserInfoView(Context context, PhoneUserInfo phoneUserInfo, RelativeLayout parent) {
        super(context);
        buildViews(phoneUserInfo,parent);
    }

    /**
     * With null info nothing is created and the badge is never added to parent, so later layout
     * steps find no child views and no RelativeLayout params.
     */
    private void buildViews(PhoneUserInfo phoneUserInfo, RelativeLayout parent) {
        if(phoneUserInfo == null){
            return;
        }

        avatarView = new AvatarImageView(getContext());
        avatarView.setImageUrl(phoneUserInfo.avatar);
        addView(avatarView);

        logoView = new ImageView(getContext());
        logoView.setImageBitmap(phoneUserInfo.loginTypeLogo);
        // The logo is finally shown through a circular drawable that wraps the same bitmap.
        RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(phoneUserInfo.loginTypeLogo);
        roundedBitmapDrawable.setCircular(true);
        logoView.setImageDrawable(roundedBitmapDrawable);
        addView(logoView);

        sendHintView = new TextView(getContext());
        sendHintView.setText("发送到手机");
        sendHintView.setTextColor(0xccffffff);
        //centerX,centerY
        sendHintView.setGravity(Gravity.CENTER);
        sendHintView.setIncludeFontPadding(false);
        addView(sendHintView);

        nickView = new TextView(getContext());
        nickView.setTextColor(0xffffffff);
        nickView.setMaxLines(1);
        nickView.setEllipsize(TextUtils.TruncateAt.END);
        nickView.setText(phoneUserInfo.nick);
        nickView.setGravity(Gravity.CENTER);
        nickView.setIncludeFontPadding(false);
        addView(nickView);

        // The badge places itself left of the view with AdCountDownLayout.layoutId and centres
        // vertically; both layout methods later resize these RelativeLayout params.
        RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.LEFT_OF, AdCountDownLayout.layoutId);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        parent.addView(this, lp);
    }

    /**
     * Records w before branching, so setTitle can later repeat whichever layout applies.
     */
    private void updateLayout(int w) {
        layoutMode = w;
        if (titleView!=null){
            layoutTitle(w);
        }else {
            layoutDefault(w);
        }
    }

    /**
     * Every dimension comes from AdCoreUtils.getValueRelativeTo1080P with the same w, so the badge
     * keeps its proportions as w changes.
     */
    public void layoutDefault(int w) {
        int minMargin = AdCoreUtils.getValueRelativeTo1080P(w, 8);
        int middleMargin = AdCoreUtils.getValueRelativeTo1080P(w, 11);
        int headSize = AdCoreUtils.getValueRelativeTo1080P(w, 19);
        int fontSizeBig = AdCoreUtils.getValueRelativeTo1080P(w, 24);
        int fontSize = AdCoreUtils.getValueRelativeTo1080P(w, 28);
        int namePadding = AdCoreUtils.getValueRelativeTo1080P(w, 30);
        int nameHeight = AdCoreUtils.getValueRelativeTo1080P(w, 36);
        int destHeight = AdCoreUtils.getValueRelativeTo1080P(w, 44);
        int destMargin= AdCoreUtils.getValueRelativeTo1080P(w, 45);
        int avatarSize = AdCoreUtils.getValueRelativeTo1080P(w, 56);
        int phoneWidth = AdCoreUtils.getValueRelativeTo1080P(w, 87);
        int textWidth = AdCoreUtils.getValueRelativeTo1080P(w, 140);
        int padMinWidth = AdCoreUtils.getValueRelativeTo1080P(w, 266);
        int dataHeight = AdCoreUtils.getValueRelativeTo1080P(w, 80);

        // setTitle sets these fields to null, and instanceof is false for null params, so missing
        // or cleared views are skipped.
        if (avatarView != null && avatarView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) avatarView.getLayoutParams();
            lp.height = avatarSize;
            lp.width = avatarSize;
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = minMargin;
            avatarView.requestLayout();
        }

        if (logoView != null && logoView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) logoView.getLayoutParams();
            lp.height = headSize;
            lp.width = headSize;
            // In 1080 units before scaling, the avatar spans x 8..64 and y 12..68 of the 80-high
            // badge, and the logo spans x 45..64 and y 50..69, so the logo overlaps the avatar's
            // lower right corner.
            lp.gravity = Gravity.BOTTOM;
            lp.leftMargin = destMargin;
            lp.bottomMargin = middleMargin;
            logoView.requestLayout();
        }
        if (sendHintView != null && sendHintView.getLayoutParams() instanceof LayoutParams) {
            // The hint and the nickname share left margin phoneWidth and width textWidth, and
            // stack as two lines right of the avatar: the hint at top minMargin, the nickname at
            // top destHeight.
            LayoutParams lp = (LayoutParams) sendHintView.getLayoutParams();
            lp.height = nameHeight;
            lp.width = textWidth;
            lp.leftMargin = phoneWidth;
            lp.topMargin = minMargin;

            sendHintView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            sendHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }

        if (nickView != null && nickView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) nickView.getLayoutParams();
            lp.height = fontSize;
            lp.width = textWidth;
            lp.leftMargin = phoneWidth;
            lp.topMargin = destHeight;
            nickView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeBig);
        }

        // These params exist only when buildViews attached the badge to a RelativeLayout.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = padMinWidth;
            lp.height = dataHeight;
            lp.rightMargin = namePadding;

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xffff8240, 0xffff4d3d});
            // setSize gives the orange left-to-right gradient an intrinsic size equal to the
            // badge's params.
            gradientDrawable.setSize(lp.width, lp.height);
            Drawable background = RoundedBitmapDrawable.fromDrawable(gradientDrawable);
            // The background is applied only when fromDrawable returns a RoundedBitmapDrawable,
            // and a radius of half the height turns both short ends into semicircles.
            if (background instanceof RoundedBitmapDrawable) {
                ((RoundedBitmapDrawable)background).setCornerRadius((float) (lp.height / 2));
                setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Gives the title a fixed width with equal padding on each side, so the badge is minPadding +
     * minWidth + minPadding wide, 27 + 266 + 27 = 320 in 1080 units before scaling.
     */
    public void layoutTitle(int w){
        int minPadding = AdCoreUtils.getValueRelativeTo1080P(w, 27);
        int maxPadding = AdCoreUtils.getValueRelativeTo1080P(w, 30);
        int fontSize = AdCoreUtils.getValueRelativeTo1080P(w, 36);
        int minHeight = AdCoreUtils.getValueRelativeTo1080P(w, 80);
        int minWidth = AdCoreUtils.getValueRelativeTo1080P(w, 266);
        if (titleView != null && titleView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            titleView.getText();
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.width = minWidth;
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = minPadding;

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // Takes focus so the marquee ellipsis set in setTitle can scroll.
            titleView.requestFocus();

        }

        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = minPadding+minWidth+minPadding;
            lp.height = minHeight;
            lp.rightMargin = maxPadding;

            // A semi-transparent black rounded rectangle whose corner radius is half its height.
            setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0x88000000,minHeight/2));
        }

    }
    /**
     * The child params are changed inside a Runnable handed to AdTaskMgr.runOnUIThread; w is final
     * so the Runnable can capture it.
     */
    public void updateLayoutOnUiThread(final int w) {
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateLayout(w);
            }
        });
    }

    /**
     * Replaces the user-info content: all children are removed and their fields cleared, so
     * layoutDefault finds nothing to size.
     */
    public void setTitle(String title) {
        removeAllViews();
        avatarView=null;
        logoView=null;
        sendHintView=null;
        nickView=null;
        // A null or empty title adds no title view.
        if (!TextUtils.isEmpty(title)){
            titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(0xffffffff);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee without end, and making the view focusable lets
            // layoutTitle give it focus.
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setFocusable(true);
            titleView.setFocusableInTouchMode(true);
            addView(titleView);
        }

        // Runs the layout again with the stored width, which is 0 if no layout has run yet.
        updateLayoutOnUiThread(layoutMode);
    }

}
