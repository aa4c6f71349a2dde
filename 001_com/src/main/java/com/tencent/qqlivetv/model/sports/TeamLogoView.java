/*
 * A linear layout that shows a team logo image followed by the team name, built lazily on first
 * use. showDefaultLogo and setTeamInfo both create the two children when neither exists, replacing
 * any children already present. setTeamInfo then copies the name and logo URL into them through
 * updateViews, while showDefaultLogo clears the name and hands a drawable to the image. The cached
 * logoName and the image view's tag skip updates whose value has not changed.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public class TeamLogoView extends TVCompatLinearLayout {

    private Context context;
    private int logoWidth;
    private int logoHeight;
    private int logoTextMarginTop;
    private float logoTextSize;
    private int logoTextColor;
    private NetworkImageView logoView;
    private TextView logoNameView;
    private TeamInfo teamInfo;
    private String logoName;

    public TeamLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TeamLogoView);
        // Sizes are read as pixels; when absent, the logo is 0 x 0, the text is 12 px and the top
        // margin is 5 px.
        logoWidth = a.getDimensionPixelOffset(R.styleable.TeamLogoView_logoWidth, 0);
        logoHeight = a.getDimensionPixelOffset(R.styleable.TeamLogoView_logoHeight, 0);
        logoTextSize = a.getDimension(R.styleable.TeamLogoView_logoTextSize, 12);
        logoTextColor = a.getColor(R.styleable.TeamLogoView_logoTextColor, Color.BLACK);
        logoTextMarginTop = a.getDimensionPixelSize(R.styleable.TeamLogoView_logoTextMarginTop, 5);
        a.recycle();
    }

    /**
     * This setter and setLogoTextColor are read only when the name view is created, so changing
     * them after the children exist leaves the shown text as it was.
     */
    public void setLogoTextSize(float logoTextSize) {
        this.logoTextSize = logoTextSize;
    }

    public void setLogoTextColor(int logoTextColor) {
        this.logoTextColor = logoTextColor;
    }

    /**
     * 设置默认图片
     */
    public void showDefaultLogo(Drawable d) {
        if (logoView == null && logoNameView == null) {
            // removeAllViewsInLayout drops any existing children without requesting a new layout
            // pass.
            removeAllViewsInLayout();
            addView(getLogoView());
            addView(getLogoNameView());

        }
        applyDefaultDrawable(d);
    }

    public void setTeamInfo(TeamInfo info) {
        // A null info is ignored, and the previous team is kept.
        if (info == null) {
            return;
        }
        teamInfo = info;
        if (logoView == null && logoNameView == null) {
            removeAllViewsInLayout();
            addView(getLogoView());
            addView(getLogoNameView());

        }
        updateViews();
    }

    private void updateViews() {
        if (teamInfo == null)
            return;

        // The name text is set only when it differs from the cached logoName. applyDefaultDrawable
        // clears both the view text and logoName, so the same team name is restored afterward.
        if (logoNameView != null &&
                (TextUtils.isEmpty(logoName) || !logoName.equals(teamInfo.getName()))) {
            logoNameView.setText(teamInfo.getName());
            logoName = teamInfo.getName();
        }

        if (logoView != null) {
            String infoLogoUrl = teamInfo.getLogoUrl();
            // The URL is kept as the view tag, so an empty URL or the one already loaded makes no
            // new request. applyDefaultDrawable does not clear this tag, so the same URL is not
            // loaded again after a default drawable is shown.
            if (!TextUtils.isEmpty(infoLogoUrl) && !infoLogoUrl.equals(logoView.getTag())) {
                logoView.setTag(infoLogoUrl);
                logoView.setImageUrl(infoLogoUrl);
            }
        }
    }

    private void applyDefaultDrawable(Drawable d) {
        if (logoNameView != null) {
            logoNameView.setText("");
        }
        logoName = null;
        if (logoView != null) {
            logoView.setDefaultImageDrawable(d);
        }
    }

    private View getLogoNameView() {
        logoNameView = new TVCompatTextView(context);
        LinearLayout.LayoutParams lpNameView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpNameView.topMargin = logoTextMarginTop;
        // logoTextSize is already in pixels from getDimension, hence the pixel unit here.
        logoNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoTextSize);
        logoNameView.setTextColor(logoTextColor);
        logoNameView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        logoNameView.setLayoutParams(lpNameView);
        logoNameView.setSingleLine(true);
        // Marquee scrolling needs a single line and the selected state, and a repeat limit of -1
        // repeats it without end.
        logoNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        logoNameView.setSelected(true);
        logoNameView.setMarqueeRepeatLimit(-1);
        return logoNameView;
    }

    private ImageView getLogoView() {
        logoView = new NetworkImageView(context);
        LinearLayout.LayoutParams lpLogoView = new LinearLayout.LayoutParams(logoWidth, logoHeight);
        logoView.setLayoutParams(lpLogoView);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return logoView;
    }
}
