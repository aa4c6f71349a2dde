package db.convertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanvenex.video.data.jce.tvVideoSuper.ClientDataHistoryArgs;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionClientFillInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A home section that the client fills itself carries its fill arguments as jce bytes; reading the
 * section decodes them (SectionFillInfoParser through SafeJceCommonConvertor) into the history
 * arguments the section is filled from, and bytes that do not decode leave the section without
 * them instead of failing the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SafeJceCommonConvertorTest {

    private static SectionClientFillInfo readSection(int fillType, byte[] fillArgs) {
        byte[] section = new SectionClientFillInfo(fillType, fillArgs, null, null).toByteArray("UTF-8");
        SectionClientFillInfo read =
                new SafeJceCommonConvertor<>(SectionClientFillInfo.class).fromBytes(section);
        assertNotNull(read);
        assertEquals(fillType, read.clientDataType);
        return read;
    }

    @Test
    public void historyFillArgsAreDecodedWhenTheSectionIsRead() {
        byte[] args = new ClientDataHistoryArgs(new ArrayList<>(Arrays.asList("cid", "pid")), 20)
                .toByteArray("UTF-8");

        ClientDataHistoryArgs history = readSection(1, args).getData(ClientDataHistoryArgs.class);

        assertNotNull(history);
        assertEquals(20, history.maxHistoryNum);
        assertEquals(Arrays.asList("cid", "pid"), history.idTypes);
    }

    @Test
    public void fillArgsThatDoNotDecodeLeaveTheSectionWithoutData() {
        // Tag 0 announced as a list, then the bytes end.
        assertNull(readSection(1, new byte[] {0x09}).mData);
    }

    @Test
    public void fillArgsOfAnotherTypeAreNotDecoded() {
        byte[] args = new ClientDataHistoryArgs(new ArrayList<>(Arrays.asList("cid")), 5)
                .toByteArray("UTF-8");

        assertNull(readSection(2, args).mData);
    }
}
