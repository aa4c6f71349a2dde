package com.tencent.qqlivetv.model.sports.bean;

/**
 * One cell of a score table: its text and its relative width.
 */
public class ScoreCell {
    private String wording = "";
    private String weight = "";

    public void setWording(String wording) {
        this.wording = wording;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
