package app.detail4;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.detail.utils.PlayerAnchorLogic;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.config2.PlayerAnchorHelper;
import app.detail2.DetailPageUtils;
import app.detail2.DetailStarViewModel;

public class DetailStarFragment extends DetailPage {

    private final String logTag = "DetailStarFragment_" + hashCode();
    private DetailStarViewModel viewModel = null;

    /**
     * Copies the incoming bundle's entries into a new Bundle, so later additions to the caller's
     * bundle do not reach the fragment's arguments; a null bundle gives empty arguments.
     */
    static DetailPage newInstance(Bundle bundle) {
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        DetailStarFragment fragment = new DetailStarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void enterAnchor3() {
        PlayerAnchorLogic anchor = null;
        // Prefers the activity's existing anchor when it is a PlayerAnchorLogic; otherwise wraps
        // this page's player fragment in a new one, and does nothing when there is no player
        // fragment.
        final Anchor __anchor = PlayerAnchorHelper.getActivityAnchor(getActivity());
        if (__anchor instanceof PlayerAnchorLogic) {
            anchor = (PlayerAnchorLogic) __anchor;
        } else {
            DetailPlayerFragment mediaFragment = getPlayerFragment7();
            if (mediaFragment == null) return;
            anchor = new PlayerAnchorLogic(mediaFragment, false);
        }
        MediaPlayerLifecycleManager.getInstance().enterAnchor(anchor);
    }

    @Override
    void loadContent(Bundle bundle) {
        if (!isAdded()) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        // Committing after state is saved would throw, so the switch is skipped instead.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // Runs queued transactions first so the tag lookups below see fragments added by an
        // earlier, still pending commit.
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DetailPageUtils.hideFragmentIfVisible(fragmentManager, transaction, "fragment_tag.content");
        DetailPageUtils.removeFragmentIfAdded(fragmentManager, transaction, "fragment_tag.error");
        DetailPageUtils.removeFragmentIfAdded(fragmentManager, transaction, "fragment_tag.no_copy_right");
        DetailPageUtils.removeFragmentIfAdded(fragmentManager, transaction, "fragment_tag.loading");

        transaction.add(DetailPage.containerId, StarPageLoadingFragment.newInstance(bundle), "fragment_tag.loading");
        // Runs once the transaction commits, so suppressor 1 is released only after the loading
        // fragment is in place.
        transaction.runOnCommit(() -> adjustPlayerLayerForWindow());
        transaction.commit();
    }

    @Override
    void showContent(Bundle bundle, boolean refresh) {
        TVCommonLog.i(logTag, "showContent() called");
        if (!isAdded()) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DetailPageUtils.hideFragmentIfVisible(fragmentManager, transaction, "fragment_tag.loading");
        DetailPageUtils.removeFragmentIfAdded(fragmentManager, transaction, "fragment_tag.error");
        DetailPageUtils.removeFragmentIfAdded(fragmentManager, transaction, "fragment_tag.no_copy_right");
        // Reuses an existing content fragment so a refresh keeps its state; the cast expects
        // whatever holds the content tag to be a DetailBasePageFragment.
        DetailBasePageFragment fragment = (DetailBasePageFragment) fragmentManager.findFragmentByTag("fragment_tag.content");
        if (fragment != null) {
            fragment.refreshWithBundle(bundle, refresh);
            transaction.show(fragment);
        } else {
            StarPageFragment starFragment = StarPageFragment.newInstance(bundle);
            transaction.add(DetailPage.containerId, starFragment, "fragment_tag.content");
        }
        // Transition 0 requests no transition animation for this swap.
        transaction.setTransition(0);
        transaction.runOnCommit(() -> adjustPlayerLayerForContent());
        transaction.commit();
    }

    /**
     * 非全屏时调整PlayerLayer
     */
    private void adjustPlayerLayerForWindow() {
        if (!BaseLifecycleManager.isFullScreen()) {
            PlayerLayer playerLayer = getPlayerLayer();
            if (playerLayer != null) {
                playerLayer.releaseSuppressor(1);
            }
        }
    }

    /**
     * 调整PlayerLayer以适应内容展示
     */
    private void adjustPlayerLayerForContent() {
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer != null) {
            playerLayer.removeSuppressor(1);
        }
    }

    @Override
    public DetailStarViewModel getPlayInfo() {
        // The view model is looked up once and cached; since this class is a DetailPage,
        // getViewModel scopes it to this fragment.
        if (viewModel == null) {
            viewModel = getViewModel(DetailStarViewModel.class);
        }
        return viewModel;
    }
}
