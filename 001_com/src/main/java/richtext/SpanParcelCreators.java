/*
 * Holds Parcelable.Creator instances that rebuild a ForegroundColorSpan or a TextAppearanceSpan
 * from a Parcel through the span's Parcel constructor, with newArray returning typed arrays.
 * ForegroundColorTagHandler passes them to copyParcelable to duplicate spans supplied as
 * parameters.
 */
package richtext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

public class SpanParcelCreators {

    static final Parcelable.Creator<ForegroundColorSpan> FOREGROUND_COLOR_CREATOR = new Parcelable.Creator<ForegroundColorSpan>() {
        @Override
        public ForegroundColorSpan createFromParcel(Parcel source) {
            return new ForegroundColorSpan(source);
        }

        @Override
        public ForegroundColorSpan[] newArray(int size) {
            return new ForegroundColorSpan[size];
        }
    };

    static final Parcelable.Creator<TextAppearanceSpan> TEXT_APPEARANCE_CREATOR = new Parcelable.Creator<TextAppearanceSpan>() {
        @Override
        public TextAppearanceSpan createFromParcel(Parcel source) {
            return new TextAppearanceSpan(source);
        }

        @Override
        public TextAppearanceSpan[] newArray(int size) {
            return new TextAppearanceSpan[size];
        }
    };
}
