package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.sports.bean.TeamDetailInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

/**
 * Profile panel of the team detail page: logo, name, score line, and the team's serial,
 * division and venue. A line without a value is hidden.
 */
public class SportTeamDetailInfoView extends TVCompatRelativeLayout {
    private TVImageView logoView;
    private TextView nameView;
    private TextView scoreView;
    private TextView serialView;
    private TextView divisionView;
    private TextView venueView;

    public SportTeamDetailInfoView(Context context) {
        super(context);
    }

    public SportTeamDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportTeamDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        logoView = (TVImageView) findViewById(ResHelper.getIdResIDByName(context, "team_detail_logo"));
        nameView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "team_detail_name"));
        scoreView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "team_detail_score"));
        serialView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "team_detail_serial"));
        divisionView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "team_detail_division"));
        venueView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "team_detail_venue"));
    }

    public void updateTeamDetailView(TeamDetailInfo info) {
        if (info == null) {
            return;
        }
        if (logoView != null) {
            logoView.setImageUrl(info.getTeamLogo());
        }
        showText(nameView, info.getTeamName());
        showText(scoreView, info.getScoreWording());
        showText(serialView, info.getSerial());
        showText(divisionView, info.getDivision());
        showText(venueView, info.getVenue());
    }

    private static void showText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
