package com.tencent.adcore.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Values are read out of the ad config answer by paths from the root, as AdConfigManager asks for
 * them: 1-based indexes (none means the first), tag names in any case, "[*]" for all.
 */
public class AdXmlPathTest {

    private static final String XML = "<root>"
            + "<config><expiredtime>3600</expiredtime><item>a</item><ITEM>b</ITEM></config>"
            + "<server><config>http://ad.example/cfg</config></server>"
            + "<config><item>c</item></config>"
            + "</root>";

    private static Document parse() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void oneValueIsFoundByPathAndIndexInAnyCase() throws Exception {
        Document doc = parse();
        assertEquals("3600", XmlPathUtils.selectText(doc, "/root/config/expiredtime"));
        assertEquals("http://ad.example/cfg", XmlPathUtils.selectText(doc, "/root/server/config"));
        assertEquals("b", XmlPathUtils.selectText(doc, "/root/config/item[2]"));
        assertEquals("c", XmlPathUtils.selectText(doc, "/root/config[2]/item"));
        assertNull(XmlPathUtils.selectText(doc, "/root/config/item[3]"));
    }

    @Test
    public void listsTakeTheFirstOrAllByWildcardUnderEveryParent() throws Exception {
        Document doc = parse();
        assertArrayEquals(new String[] {"a", "b"}, XmlPathUtils.selectTexts(doc, "/root/config/item[*]"));
        assertArrayEquals(new String[] {"a", "c"}, XmlPathUtils.selectTexts(doc, "/root/config[*]/item"));
        assertEquals(0, XmlPathUtils.selectTexts(doc, "/root/none/item").length);
    }

    @Test
    public void aPathFromANodeStartsWithThatNode() throws Exception {
        Document doc = parse();
        assertEquals(Arrays.asList("a", "b", "c"), XmlPathUtils.selectTexts((Node) doc, "/root/config[*]/item[*]"));
        Node server = XmlPathUtils.selectNodes(doc, "/root/server").get(0);
        assertEquals("http://ad.example/cfg", XmlPathUtils.selectText(server, "server/config"));
    }
}
