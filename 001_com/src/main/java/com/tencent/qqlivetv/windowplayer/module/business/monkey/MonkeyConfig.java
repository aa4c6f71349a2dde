/*
 * Holds the settings for one monkey run and turns the per-kind rates into operation counts at
 * construction. fromJson reads an optional JSON string into a Builder whose fields start at
 * defaults, so absent keys keep those defaults. fromJsonOrDefault falls back to an all-default
 * config when parsing yields null. MonkeyGenerator loops over the counts, while duration, maxDefOp
 * and maxSpeedOp bound the times and indices it draws.
 */
package com.tencent.qqlivetv.windowplayer.module.business.monkey;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MonkeyConfig {
    /**
     * MonkeyGenerator uses this as the exclusive upper bound, in whole seconds, for schedule
     * times.
     */
    public final int duration; // in seconds
    /**
     * Budget split among the rates. With the defaults the counts give 5 seeks + 1 pause/play pair
     * (2 instructions) + 2 definition switches + 1 speed switch = 10 instructions, matching freq
     * 10.
     */
    public final int freq;
    /**
     * Highest OpSpeed index the generator may draw, inclusive.
     */
    public final int maxSpeedOp;
    /**
     * Highest OpDef index the generator may draw, inclusive; on devices without HEVC the generator
     * lowers it to FHD.
     */
    public final int maxDefOp;
    /**
     * The rates are read only by the constructor and toString; other code reads the derived
     * counts.
     */
    private final double seekOpRate;
    private final double defOpRate;
    private final double pauseOpRate;
    private final double speedOpRate;
    // inner数据
    public final int seekOpCount;
    public final int pauseOpCount;
    public final int defOpCount;
    public final int speedOpCount;

    public static MonkeyConfig fromJson(String jsonStr) {
        // Null or empty input returns null; malformed JSON is caught below and also returns null.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            Builder b = new Builder();
            if (jsonObject.has("duration")) {
                // optInt returns 0 when the value cannot be read as a number, so a present but
                // unreadable key sets 0 rather than keeping the default.
                b.setDuration(jsonObject.optInt("duration"));
            }
            if (jsonObject.has("freq")) {
                b.setFreq(jsonObject.optInt("freq"));
            }
            if (jsonObject.has("maxSpeedOp")) {
                b.setMaxSpeedOp(jsonObject.optInt("maxSpeedOp"));
            }
            if (jsonObject.has("maxDefOp")) {
                b.setMaxDefOp(jsonObject.optInt("maxDefOp"));
            }
            if (jsonObject.has("seekOpRate")) {
                b.setSeekOpRate(jsonObject.optDouble("seekOpRate"));
            }
            if (jsonObject.has("pauseOpRate")) {
                b.setPauseOpRate(jsonObject.optDouble("pauseOpRate"));
            }
            if (jsonObject.has("defOpRate")) {
                b.setDefOpRate(jsonObject.optDouble("defOpRate"));
            }
            if (jsonObject.has("speedOpRate")) {
                b.setSpeedOpRate(jsonObject.optDouble("speedOpRate"));
            }
            return b.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MonkeyConfig fromJsonOrDefault(String jsonStr) {
        MonkeyConfig config = MonkeyConfig.fromJson(jsonStr);
        if (null == config) {
            Builder b = new Builder();
            config = b.build();
        }
        return config;
    }

    @Override
    public String toString() {
        return "MonkeyConfig(" +
                "duration=" + this.duration +
                ", freq=" + this.freq +
                ", maxSpeedOp=" + this.maxSpeedOp +
                ", maxDefOp=" + this.maxDefOp +
                ", seekOpRate=" + this.seekOpRate +
                ", pauseOpRate=" + this.pauseOpRate +
                ", defOpRate=" + this.defOpRate +
                ", speedOpRate=" + this.speedOpRate +
                ")";
    }

    private MonkeyConfig(int duration, int freq, int maxDefOp, int maxSpeedOp, double seekOpRate, double pauseOpRate, double defOpRate, double speedOpRate) {
        this.duration = duration;
        this.freq = freq;
        this.maxDefOp = maxDefOp;
        this.maxSpeedOp = maxSpeedOp;
        this.seekOpRate = seekOpRate;
        this.pauseOpRate = pauseOpRate;
        this.defOpRate = defOpRate;
        this.speedOpRate = speedOpRate;

        // The casts truncate: seekOpRate 0.5 with freq 7 gives 3, not 3.5.
        this.seekOpCount = (int) (this.seekOpRate * freq);
        // Halved because each pause operation adds two instructions, a pause and a play; the
        // defaults give 0.2 * 10 / 2 = 1.
        this.pauseOpCount = (int) (this.pauseOpRate * freq / 2.0);
        this.defOpCount = (int) (this.defOpRate * freq);
        this.speedOpCount = (int) (this.speedOpRate * freq);
    }

    public static final class Builder {
        /**
         * Default run of 60 seconds with 10 operations.
         */
        private int duration = 60;

        private int freq = 10;

        /**
         * Derived from the enum sizes, so each default is 4, the last index of a five-entry enum.
         */
        private int maxDefOp = OpDef.count() - 1;

        private int maxSpeedOp = OpSpeed.count() - 1;

        private double seekOpRate = 0.5;

        private double pauseOpRate = 0.2;

        private double defOpRate = 0.2;

        private double speedOpRate = 0.1;

        /**
         * The constructor's parameter order differs from the field order (maxDefOp before
         * maxSpeedOp, pauseOpRate before defOpRate), so keep this call in step with it.
         */
        MonkeyConfig build() {
            return new MonkeyConfig(duration, freq, maxDefOp, maxSpeedOp, seekOpRate, pauseOpRate, defOpRate, speedOpRate);
        }

        Builder setDefOpRate(double defOpRate) {
            this.defOpRate = defOpRate;
            return this;
        }

        Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        Builder setFreq(int freq) {
            this.freq = freq;
            return this;
        }

        Builder setMaxDefOp(int maxDefOp) {
            this.maxDefOp = maxDefOp;
            return this;
        }

        Builder setMaxSpeedOp(int maxSpeedOp) {
            this.maxSpeedOp = maxSpeedOp;
            return this;
        }

        Builder setPauseOpRate(double pauseOpRate) {
            this.pauseOpRate = pauseOpRate;
            return this;
        }

        Builder setSeekOpRate(double seekOpRate) {
            this.seekOpRate = seekOpRate;
            return this;
        }

        Builder setSpeedOpRate(double speedOpRate) {
            this.speedOpRate = speedOpRate;
            return this;
        }
    }
}
