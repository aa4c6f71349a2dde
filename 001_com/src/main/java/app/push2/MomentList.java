/*
 * Gson-mapped holder for a moments list and a features list; both stay null when their key is
 * absent.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MomentList {

    @SerializedName(value = "moments")
    public List<Moment> moments;

    @SerializedName(value = "features")
    public List<String> features;

    /**
     * Labelled FeatureInfo, and prints moments only; features is not shown.
     */
    @Override
    public String toString() {
        return "FeatureInfo{"+
                "moments=" + moments +
                '}';
    }
}
