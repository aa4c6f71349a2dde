/*
 * Holds privacy agreement content in public fields: a version code, summary title and text,
 * second-window text, and a list of string-pair items.
 */
package com.lanvenex.video.local.data;

import app.pair.StringPair;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAgreementData {

    public String mVersionCode;
    public String mSummaryTitle;
    public List<StringPair> mItemDataList = new ArrayList<>(8);
    public String mSummaryText;
    public String mSecondWindowText;

    public void loadDefault() {

    }
}
