package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The playlist panel's button row: shown only while it has buttons, a press handed on with the button pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class BtnListNodeViewModelTest {

    /** Called by reflection: javac cannot name ItemInfo, the parameter's element type. */
    private static void updateButtons(BtnListNodeViewModel row, List buttons) {
        try {
            BtnListNodeViewModel.class.getMethod("updateButtons", List.class).invoke(row, buttons);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theRowShowsOnlyWithButtonsAndAPressReachesTheListenerWithItsButton() {
        BtnListNodeViewModel row = new MultiTabPlaylistNodeViewModel(new MultiTabPlaylistNodeUiState())
                .getBtnListViewModel();
        List<Object> pressed = new ArrayList<>();
        row.setListener((Function2) (state, position) -> {
            pressed.add(((List<?>) (Object) ((ListNodeUiState<?>) state).getListData()).get((Integer) position));
            return Unit.INSTANCE;
        });
        assertTrue(row.getListViewModel().getUiState().getValue().getForceGone());

        // Plain objects stand for the buttons: the row only holds them, and ItemInfo's own class is out of the build.
        Object follow = new Object();
        Object share = new Object();
        updateButtons(row, Arrays.asList(follow, share));
        assertFalse(row.getListViewModel().getUiState().getValue().getForceGone());
        row.notifyBtnClicked(1);
        assertEquals(1, pressed.size());
        assertSame(share, pressed.get(0));

        updateButtons(row, Collections.emptyList());
        assertTrue(row.getListViewModel().getUiState().getValue().getForceGone());
        assertEquals(0, ((List<?>) (Object) row.getListViewModel().getUiState().getValue().getListData()).size());
    }
}
