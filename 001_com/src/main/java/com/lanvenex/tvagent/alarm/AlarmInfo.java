/*
 * Alarm or reminder record passed between components as a Parcelable. It holds an id, a spoken
 * command, a trigger time, a countdown, a type, an alarm flag and four voice-card strings. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order.
 * isValid checks whether the record's command and time are usable.
 */
package com.lanvenex.tvagent.alarm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.tvagent.util.TimeFormatter;
import com.lanvenex.tvagent.voice.model.card.VoiceCardModels;

public class AlarmInfo implements android.os.Parcelable {

    private long id;

    private String command;

    private long time;

    private long countDown;

    private int type;

    private boolean alarm;

    /**
     * Created when the object is built, so the Parcel constructor can fill its values;
     * writeToParcel reads it without a null check, so it must be non-null whenever the record is
     * parceled.
     */
    private VoiceCardModels.CardInfo voiceData = new VoiceCardModels.CardInfo();

    /**
     * Reads in exactly the order writeToParcel writes: id, command, time, countDown, type, alarm,
     * then the four voice strings. A change on one side must be mirrored on the other, or every
     * later field shifts.
     */
    protected AlarmInfo(Parcel in) {
        id = in.readLong();
        command = in.readString();
        time = in.readLong();
        countDown = in.readLong();
        type = in.readInt();
        // The flag travels as an int, with 1 meaning true; any other value reads back as false.
        alarm = in.readInt() == 1;
        voiceData.value1 = in.readString();
        voiceData.value2 = in.readString();
        voiceData.value3 = in.readString();
        voiceData.value4 = in.readString();
    }

    /**
     * True only when command is non-empty, time is non-zero and
     * TimeFormatter.remainingSeconds(time) returns at least 30. For example, a result of 29
     * rejects the record even when a command is set.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(command) && time != 0 &&
                TimeFormatter.remainingSeconds(time) >= 30;
    }

    public AlarmInfo() {
    }

    public VoiceCardModels.CardInfo getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(VoiceCardModels.CardInfo voiceData) {
        this.voiceData = voiceData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(final String command) {
        this.command = command;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    @Override
    public String toString() {
        // Leaves out voiceData, so logs show only the scalar fields.
        return "{ " +
                "command=" + command +
                " time=" + time +
                " countDown=" + countDown +
                " id=" + id +
                " type=" + type +
                " alarm=" + alarm +
                " }";
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.command);
        dest.writeLong(this.time);
        dest.writeLong(this.countDown);
        dest.writeInt(this.type);
        dest.writeInt(this.alarm ? 1 : 0);

        dest.writeString(this.voiceData.value1);
        dest.writeString(this.voiceData.value2);
        dest.writeString(this.voiceData.value3);
        dest.writeString(this.voiceData.value4);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AlarmInfo> CREATOR = new Parcelable.Creator<AlarmInfo>() {
        @Override
        public AlarmInfo createFromParcel(Parcel source) {
            return new AlarmInfo(source);
        }

        @Override
        public AlarmInfo[] newArray(int size) {
            return new AlarmInfo[size];
        }
    };

}
