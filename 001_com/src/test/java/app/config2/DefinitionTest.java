package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlivetv.media.model.Definition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The play definition: the one to play, its label, and where the current one stands in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DefinitionTest {

    @Test
    public void lowerOfWantedAndAvailableIsPlayed() {
        assertEquals("hd", DefinitionUtils.getMinDefinition("fhd", "hd"));
        assertEquals("hd", DefinitionUtils.getMinDefinition("hd", "uhd"));
        assertEquals("uhd", DefinitionUtils.getMinDefinition("auto", "uhd"));
        assertEquals("fhd", DefinitionUtils.getMinDefinition("fhd", "auto"));
        assertEquals("8k", DefinitionUtils.getMinDefinition("sd", "8k"));
        assertEquals("720P", DefinitionUtils.toDefinitionLabel("auto"));
        assertEquals("4K", DefinitionUtils.toDefinitionLabel("uhd"));
        assertEquals("", DefinitionUtils.toDefinitionLabel("8k"));
    }

    private static Definition.DeformatInfo info(String defn) {
        Definition.DeformatInfo info = new Definition.DeformatInfo();
        info.setDefn(defn);
        return info;
    }

    @Test
    public void currentDefinitionIsPlacedInTheList() {
        Definition definition = new Definition();
        for (String defn : new String[] {"sd", "hd", "shd", "fhd"}) {
            definition.infoMap.put(defn, info(defn));
        }
        assertTrue(definition.isLowest());
        definition.infoMap2 = info("shd");
        assertEquals(2, definition.currentIndex());
        assertFalse(definition.isLowest());
        assertFalse(definition.isHighest());
        assertEquals("fhd", definition.getByIndex(3).getDefn());
        assertNull(definition.getByIndex(4));
        definition.infoMap2 = info("fhd");
        assertTrue(definition.isHighest());
        definition.infoMap2 = info("uhd");
        assertEquals(-1, definition.currentIndex());
    }
}
