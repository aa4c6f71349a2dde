/*
 * Loads the default privacy agreement by reflection: it creates PrivacyAgreementData by class
 * name, calls its loadDefault, then copies the version, title, texts and item list into the public
 * fields.
 */
package app.perf2;

import com.lanvenex.video.util.ReflectUtil;

import app.pair.StringPair;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAgreement {
    public List<StringPair> itemDataList = new ArrayList<>(8);//item数据列表

    public String versionCode;
    public String summaryTitle;
    public String summaryText;
    public String secondWindowText;


    public void loadPrivacyData() {
        Object object = ReflectUtil.getInstance("com.lanvenex.video.local.data.PrivacyAgreementData");
        ReflectUtil.invokeDeclaredMethod(object, "loadDefault", null, null);

        versionCode = (String) ReflectUtil.getField(object, "mVersionCode");
        summaryTitle = (String) ReflectUtil.getField(object, "mSummaryTitle");
        summaryText = (String) ReflectUtil.getField(object, "mSummaryText");
        secondWindowText = (String) ReflectUtil.getField(object, "mSecondWindowText");
        Object dataList = ReflectUtil.getField(object, "mItemDataList");

        itemDataList = new ArrayList<>();
        // Only an ArrayList source is copied, otherwise the list is left empty. Each element is
        // cast to StringPair, so any other element type throws ClassCastException.
        if (dataList instanceof ArrayList<?>) {
            for (Object pair : (List<?>) dataList) {
                itemDataList.add((StringPair) pair);
            }
        }
    }
}
