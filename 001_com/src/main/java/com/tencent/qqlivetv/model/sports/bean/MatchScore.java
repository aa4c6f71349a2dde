package com.tencent.qqlivetv.model.sports.bean;

import java.util.ArrayList;

/**
 * One row of a match score table.
 */
public class MatchScore {
    private int id;
    private ArrayList<ScoreCell> scoreCells;

    public void setId(int id) {
        this.id = id;
    }

    public void setScoreCells(ArrayList<ScoreCell> scoreCells) {
        this.scoreCells = scoreCells;
    }
}
