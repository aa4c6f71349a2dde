/*
 * Hosts a SeekBarPresenter and keeps its position synced to the player through an elapsed-time
 * ticker, which starts when the presenter starts and stops on hide. Menu keys reported by the seek
 * bar are forwarded to an optional listener. Direction keys from outside are replayed onto the bar
 * as key-downs.
 */
package app.player.presenter;

import android.view.KeyEvent;

import app.config2.ElapsedTimeTicker;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSingleMenuPresenter;

public class SeekBarHostPresenter extends PresenterBase implements SeekBarPresenter.MenuKeyListener {

    private final KeyEventListener listener;

    private final SeekBarPresenter seekPresenter;
    private ElapsedTimeTicker viewModel;

    public SeekBarHostPresenter(PresenterOwner ownerPresenter) {
        this(ownerPresenter, null);
    }

    public SeekBarHostPresenter(PresenterOwner ownerPresenter, KeyEventListener listener) {
        super(ownerPresenter);
        this.listener = listener;
        seekPresenter = new SeekBarPresenter(this);
        // The thumb is disabled when the owner is an ImmerseSingleMenuPresenter and enabled
        // otherwise.
        if (ownerPresenter instanceof ImmerseSingleMenuPresenter) {
            seekPresenter.setThumbEnabled(false);
        } else {
            seekPresenter.setThumbEnabled(true);
        }
    }

    /**
     * Created on first use, so start and stop act on one ticker; each elapsed tick resyncs the
     * bar.
     */
    private ElapsedTimeTicker getViewModel() {
        if (viewModel == null) {
            viewModel = new ElapsedTimeTicker(getPlayerHelper());
            viewModel.getElapsedLiveData().observeForever(this::onLiveProgress);
        }
        return viewModel;
    }

    private void onLiveProgress(Long progress) {
        syncSeekBar();
    }

    /**
     * Skipped while the user holds a key or drags, so ticks don't overwrite the position being
     * chosen.
     */
    private void syncSeekBar() {
        if (seekPresenter.isSeeking()) {
            return;
        }
        seekPresenter.updateProgressAnimated(getPlayerHelper().getPositionMs());
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        seekPresenter.setFocusParams(0.5f, 0, 0.5f, 0);
    }

    @Override
    public void onHide() {
        super.onHide();
        seekPresenter.setFocusLocked(false);
        getViewModel().stop();
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        getViewModel().start();
    }

    @Override
    public boolean requestInitialFocus() {
        return seekPresenter.requestInitialFocus();
    }

    /**
     * Only left and right are replayed, and only once the seek bar view exists, as a synthetic
     * ACTION_DOWN sent through the bar's own key handler.
     */
    public void onDirectionKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (seekPresenter.getSeekBar() == null) {
                return;
            }

            seekPresenter.onKey(seekPresenter.getSeekBar(), keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    @Override
    public void onMenuKey(int keyCode) {
        if (listener != null) {
            listener.onKeyEvent(keyCode);
        }
    }

    public interface KeyEventListener {
        void onKeyEvent(int keyCode);
    }

}
