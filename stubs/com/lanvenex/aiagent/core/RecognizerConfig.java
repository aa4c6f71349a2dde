// Stand-in for the voice agent app's RecognizerConfig: the engine type, mode and sample size a
// recogniser is created with; parcelled so it can cross to the agent app.
package com.lanvenex.aiagent.core;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizerConfig implements Parcelable {

    private final int engineType;
    private final int mode;
    private final int sampleSize;

    private RecognizerConfig(int engineType, int mode, int sampleSize) {
        this.engineType = engineType;
        this.mode = mode;
        this.sampleSize = sampleSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(engineType);
        dest.writeInt(mode);
        dest.writeInt(sampleSize);
    }

    public static final Creator<RecognizerConfig> CREATOR = new Creator<RecognizerConfig>() {
        @Override
        public RecognizerConfig createFromParcel(Parcel in) {
            return new RecognizerConfig(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public RecognizerConfig[] newArray(int size) {
            return new RecognizerConfig[size];
        }
    };

    public static class Builder {
        private int engineType;
        private int mode;
        private int sampleSize;

        public Builder setEngineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return this;
        }

        public RecognizerConfig build() {
            return new RecognizerConfig(engineType, mode, sampleSize);
        }
    }
}
