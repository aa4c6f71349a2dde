package com.tencent.qqlivetv.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A keyword of a recognized line: the word, its description, and the style its panel shows it in
 * (0 when it is the only keyword, 1 when there are several). Passed to the knowledge page in the
 * intent, so it is Parcelable.
 */
public class AIKeywordModel implements Parcelable {
    public String keyword;
    public String description;
    public int styleType;

    public AIKeywordModel() {
    }

    protected AIKeywordModel(Parcel in) {
        keyword = in.readString();
        description = in.readString();
        styleType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeString(description);
        dest.writeInt(styleType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AIKeywordModel> CREATOR = new Creator<AIKeywordModel>() {
        @Override
        public AIKeywordModel createFromParcel(Parcel in) {
            return new AIKeywordModel(in);
        }

        @Override
        public AIKeywordModel[] newArray(int size) {
            return new AIKeywordModel[size];
        }
    };
}
