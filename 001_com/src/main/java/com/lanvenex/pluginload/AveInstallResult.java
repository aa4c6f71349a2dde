/*
 * Plain result holder that AveEventCallbackProxy fills from the framework's install result. Its
 * State enum is Parcelable by writing and reading its ordinal. The declaration order of the State
 * constants is therefore part of the parcel format, and also of the mapping from the framework's
 * state ordinal.
 */
package com.lanvenex.pluginload;

import android.os.Parcel;
import android.os.Parcelable;

public class AveInstallResult {
    public enum State implements Parcelable {

        SUCCEED,
        READ_PKG_INFO_FAIL,
        VERIFY_SIGN_FAIL,
        VERIFY_VER_FAIL,
        COPY_APK_FAIL,
        COPY_LIBS_FAIL,
        PRELOAD_FAIL,
        FINAL__FAIL,
        VERIFY_LIBS_FAIL;

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                // Indexes values() with the parceled int; a value outside 0 to 8 throws
                // ArrayIndexOutOfBoundsException rather than returning null.
                return values()[in.readInt()];
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };

        /**
         * Same positional mapping as values()[ordinal], e.g. 4 gives COPY_APK_FAIL. Any other
         * number, such as -1 or 9, falls through the switch and returns null.
         */
        public static State getState(int ordinal) {
            State state = null;
            switch (ordinal) {
                case 0:
                    state = SUCCEED;
                    break;
                case 1:
                    state = READ_PKG_INFO_FAIL;
                    break;
                case 2:
                    state = VERIFY_SIGN_FAIL;
                    break;
                case 3:
                    state = VERIFY_VER_FAIL;
                    break;
                case 4:
                    state = COPY_APK_FAIL;
                    break;
                case 5:
                    state = COPY_LIBS_FAIL;
                    break;
                case 6:
                    state = PRELOAD_FAIL;
                    break;
                case 7:
                    state = FINAL__FAIL;
                    break;
                case 8:
                    state = VERIFY_LIBS_FAIL;
                    break;
            }
            return state;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    public String pluginName;
    public String message;
    public boolean isUpdate;
    public State state;
}
