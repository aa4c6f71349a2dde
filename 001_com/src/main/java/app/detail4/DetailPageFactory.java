/*
 * Maps each detail page role to a concrete fragment: info to intro, tab to match, side to star and
 * video to video. Each passes the arguments bundle through to that fragment's newInstance.
 */
package app.detail4;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class DetailPageFactory {

    public static DetailPage buildDetailInfoPage(Bundle arguments) {
        return DetailIntroFragment.newInstance(arguments);
    }

    public static Fragment buildDetailTabPage(Bundle arguments) {
        return DetailMatchFragment.newInstance(arguments);
    }

    public static DetailPage buildDetailSidePage(Bundle arguments) {
        return DetailStarFragment.newInstance(arguments);
    }

    public static Fragment buildDetailVideoPage(Bundle arguments) {
        return DetailVideoFragment.newInstance(arguments);
    }
}
