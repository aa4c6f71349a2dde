/*
 * Holds a pair of an integer id and a string value, both set by the constructor.
 */
package com.tencent.tads.report;

public class ReportTag {
    private int id = 0;
    private String value = "";

    public ReportTag(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
