/*
 * Looks up the tip_text string resource through the given context's resources.
 */
package ad2;

import android.content.Context;

import com.lanvenex.video.R;

public class TipTextProvider {
    public static String getTipText(Context context) {
        return context.getResources().getString(R.string.tip_text);
    }
}
