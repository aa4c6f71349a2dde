package app.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvenex.tencent.volley.utils.UrlUtils;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByGroup;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByPosAndNum;
import com.lanvenex.video.data.jce.tvVideoSuper.PageControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.LinkedHashMap;

/** The URL of the next page of a list, as the server's paging data describes it, and the URL's parts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class RequestUrlTest {

    private static BatchData byPosition() {
        PageByPosAndNum pos = new PageByPosAndNum();
        pos.pageDirectionKey = "dir";
        pos.pageDirection = "down";
        pos.pageStartPosKey = "pos";
        pos.pageStartPos = 45;
        pos.pageSizeKey = "num";
        pos.pageSize = 20;
        BatchData data = new BatchData();
        data.pageType = 1;
        data.pageControl = new PageControl();
        data.pageControl.posNumControl = pos;
        data.uri = "https://tv.example/i-tvbin/list";
        data.uriArgs = new LinkedHashMap<>(Collections.singletonMap("cid", "c1"));
        return data;
    }

    @Test
    public void nextPageUrlCarriesPagingAndExtraArguments() {
        BatchData data = byPosition();
        assertEquals("https://tv.example/i-tvbin/list?dir=down&pos=40&num=20&cid=c1&guid=g",
                BatchUrlBuilder.buildUrl(data, 2, true, Collections.singletonMap("guid", "g")).toString());
        assertEquals(2, BatchUrlBuilder.getPageIndex(data));
    }

    @Test
    public void pagingByGroupsAndUnknownPaging() {
        BatchData data = byPosition();
        data.pageType = 2;
        assertEquals("", BatchUrlBuilder.buildUrl(data, 0, true, null).toString());
        data.pageControl.groupControl = new PageByGroup();
        data.pageControl.groupControl.groupSize = 6;
        data.pageControl.groupControl.groupNum = 3;
        assertEquals(18, BatchUrlBuilder.getPageSize(data));
        data.pageType = 7;
        assertEquals("", BatchUrlBuilder.buildUrl(data, 0, true, null).toString());
        assertEquals(Integer.MIN_VALUE, BatchUrlBuilder.getPageSize(data));
    }

    @Test
    public void urlPartsAreFound() {
        assertEquals("/i-tvbin/list", UrlUtils.getUrlPath("https://tv.example/i-tvbin/list?page=1"));
        assertEquals("tv.example:8080", UrlUtils.getDomainFromUrl("https://tv.example:8080/list"));
        assertNull(UrlUtils.getUrlPath("tv.example/list"));
        assertNull(UrlUtils.getUrlPath("https://tv.example"));
    }
}
