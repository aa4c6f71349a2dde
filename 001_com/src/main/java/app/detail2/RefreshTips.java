/*
 * Immutable holder for two refresh tip texts: one used when a play list is present and one used
 * when it isn't. toString prints both texts.
 */
package app.detail2;

public class RefreshTips {
    public final CharSequence tipWithPlayList;
    public final CharSequence tipWithoutPlayList;

    public RefreshTips(CharSequence tipWithPlayList, CharSequence tipWithoutPlayList) {
        this.tipWithPlayList = tipWithPlayList;
        this.tipWithoutPlayList = tipWithoutPlayList;
    }

    @Override
    public String toString() {
        return "RefreshTips{" +
                "mTipWithPlayList=" + tipWithPlayList +
                ", mTipWithoutPlayList=" + tipWithoutPlayList +
                '}';
    }
}
