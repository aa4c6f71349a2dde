package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

/**
 * The match detail area of the sport match page: a vertical layout whose first child is the
 * header template for the match (MatchDetailAgainstView when two teams play,
 * MatchDetailNoAgainstView for a match without an opponent, cate id "4"), followed by the children
 * of its layout (the sport button row).
 */
public class MatchDetailView extends TVCompatLinearLayout {

    private String cateId = "";
    private MatchDetailTemplateView templateView;

    public MatchDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MatchDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The page's category id; cate id "4" (MatchCollectionHelper.MATCHTYPE_NO_AGAINST) shows the
     * template without an opponent.
     */
    public void setCateId(String cateId) {
        this.cateId = cateId == null ? "" : cateId;
    }

    /**
     * Called once the page has set up its views: the template of the page's category shows its
     * placeholders until the first detail arrives.
     */
    public void onInitFinished() {
        if (templateView == null) {
            setTemplate(isNoAgainst(null));
        }
    }

    /**
     * Shows a match detail, switching the template when the match turns out to be of the other
     * kind.
     */
    public void bindMatch(MatchDetail matchDetail) {
        if (matchDetail == null) {
            return;
        }
        boolean noAgainst = isNoAgainst(matchDetail);
        if (templateView == null || (templateView instanceof MatchDetailNoAgainstView) != noAgainst) {
            setTemplate(noAgainst);
        }
        templateView.updateMatchDetailView(matchDetail);
    }

    private boolean isNoAgainst(MatchDetail matchDetail) {
        if (MatchCollectionHelper.MATCHTYPE_NO_AGAINST.equals(cateId)) {
            return true;
        }
        // A detail without a right-hand team has no opponent to show.
        return matchDetail != null && (matchDetail.getTeamInfos() == null
                || matchDetail.getTeamInfos().get(TeamInfo.TeamType.RIGHT) == null);
    }

    private void setTemplate(boolean noAgainst) {
        if (templateView != null && templateView.getRootView() != null) {
            removeView(templateView.getRootView());
        }
        templateView = noAgainst ? new MatchDetailNoAgainstView(getContext(), this)
                : new MatchDetailAgainstView(getContext(), this);
        View root = templateView.getRootView();
        if (root != null) {
            addView(root, 0);
        }
        templateView.updateDefaultData();
    }
}
