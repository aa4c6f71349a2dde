package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.sports.bean.PlayerDetailInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

/**
 * Profile panel of the player detail page: photo, Chinese and English names, number, position,
 * and the team with its logo. A line without a value is hidden.
 */
public class SportPlayerDetailInfoView extends TVCompatRelativeLayout {
    private TVImageView logoView;
    private TextView nameView;
    private TextView englishNameView;
    private TextView numberView;
    private TextView positionView;
    private TextView teamView;
    private TVImageView teamLogoView;

    public SportPlayerDetailInfoView(Context context) {
        super(context);
    }

    public SportPlayerDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportPlayerDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        logoView = (TVImageView) findViewById(ResHelper.getIdResIDByName(context, "player_detail_logo"));
        nameView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "player_detail_name"));
        englishNameView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "player_detail_en_name"));
        numberView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "player_detail_number"));
        positionView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "player_detail_position"));
        teamView = (TextView) findViewById(ResHelper.getIdResIDByName(context, "player_detail_team"));
        teamLogoView = (TVImageView) findViewById(ResHelper.getIdResIDByName(context, "player_detail_team_logo"));
    }

    public void updatePlayerDetailView(PlayerDetailInfo info) {
        if (info == null) {
            return;
        }
        if (logoView != null) {
            logoView.setImageUrl(info.getPlayerLogo());
        }
        if (teamLogoView != null) {
            teamLogoView.setImageUrl(info.getPlayerTeamLogo());
            teamLogoView.setVisibility(TextUtils.isEmpty(info.getPlayerTeamLogo()) ? View.GONE : View.VISIBLE);
        }
        showText(nameView, info.getPlayerName());
        showText(englishNameView, info.getPlayerEnglishName());
        showText(numberView, info.getPlayerNumber());
        showText(positionView, info.getPlayerPosition());
        showText(teamView, info.getPlayerTeam());
    }

    private static void showText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
