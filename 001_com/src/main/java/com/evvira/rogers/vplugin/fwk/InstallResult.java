/*
 * Carries the outcome of a plugin install across Binder: package name, a success flag, a State
 * code and an error message. writeToParcel and the Parcel constructor must keep the same order:
 * string, int, Parcelable State, string. State is itself Parcelable and travels as its ordinal.
 * succeed and state are separate fields, and nothing here keeps them consistent.
 */
package com.evvira.rogers.vplugin.fwk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件安装结果通知
 */
public class InstallResult implements Parcelable {
    public static final Creator<InstallResult> CREATOR = new Creator<InstallResult>() {
        @Override
        public InstallResult createFromParcel(Parcel in) {
            return new InstallResult(in);
        }

        @Override
        public InstallResult[] newArray(int size) {
            return new InstallResult[size];
        }
    };

    /**
     * 错误码定义
     */
    public enum State implements Parcelable {
        /**
         * Constants are encoded by ordinal. Reordering or inserting one changes the meaning of
         * values already written; for example, VERIFY_LIBS_FAIL is sent as 8.
         */
        SUCCEED, READ_PKG_INFO_FAIL, VERIFY_SIGN_FAIL, VERIFY_VER_FAIL, COPY_APK_FAIL, COPY_LIBS_FAIL, PRELOAD_FAIL, FINAL__FAIL, VERIFY_LIBS_FAIL;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel source) {
                // The int indexes values() directly. Any value outside 0 to 8 throws
                // ArrayIndexOutOfBoundsException.
                return State.values()[source.readInt()];
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    private String packageName;

    private boolean succeed;

    private State state;

    private String errorMessage;

    public String getPackageName() {
        return packageName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public State getState() {
        return state;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    /**
     * A newly constructed object has null strings, succeed false and state null until the setters
     * are called.
     */
    public InstallResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // Only 0 or 1 is written, and the reader treats anything other than 1 as false.
        dest.writeInt(succeed ? 1 : 0);
        // writeParcelable records the State class name before the ordinal. A null state writes a
        // null marker and reads back as null.
        dest.writeParcelable(state, flags);
        dest.writeString(errorMessage);
    }

    InstallResult(Parcel in) {
        packageName = in.readString();
        succeed = in.readInt() == 1;
        // State's class loader resolves the class name that writeParcelable recorded.
        state = in.readParcelable(State.class.getClassLoader());
        errorMessage = in.readString();
    }
}
