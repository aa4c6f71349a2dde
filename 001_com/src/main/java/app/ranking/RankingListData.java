/*
 * Holds the ranking lists together with a chosen index and label. Until setIndexAndLabel is
 * called, these default to 0 and the empty string. getLists returns null until setLists is called.
 */
package app.ranking;

import com.lanvenex.video.data.jce.tvRankingList.RankingList;

import java.util.List;

public class RankingListData {
    private List<RankingList> lists;
    private int index = 0;
    private String label = "";

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public List<RankingList> getLists() {
        return lists;
    }

    public void setLists(List<RankingList> lists) {
        this.lists = lists;
    }

    /**
     * The index and the label are always set together, so they cannot get out of step with each
     * other.
     */
    public void setIndexAndLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
