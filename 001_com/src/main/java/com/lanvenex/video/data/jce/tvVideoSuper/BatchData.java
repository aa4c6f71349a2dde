/*
 * Holds paging data for a section: whether paging has ended, a page type, a nested PageControl,
 * and a URI with string arguments. These are exchanged with a JCE stream under tags 0 to 4. Only
 * isPageEnded is required on read. The static cache_ objects serve as type templates for the
 * struct and map tags.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 版块内部的数据
 */
public final class BatchData extends JceStruct {

    static int cache_pageType;

    private static final long serialVersionUID = 0L;

    public boolean isPageEnded = true;

    public int pageType = 0;

    public PageControl pageControl = null;

    public String uri = "";

    public Map<String, String> uriArgs = null;

    public BatchData() {
    
    }

    public BatchData(boolean isPageEnded, int pageType, PageControl pageControl, String uri, Map<String, String> uriArgs) {
        this.isPageEnded = isPageEnded;
        this.pageType = pageType;
        this.pageControl = pageControl;
        this.uri = uri;
        this.uriArgs = uriArgs;
    }
    
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required; tags 1 to 4 are optional, and tag 1 falls back to the current
        // pageType.
        this.isPageEnded = _is.read(this.isPageEnded, 0, true);
        this.pageType = _is.read(this.pageType, 1, false);
        this.pageControl = (PageControl) _is.read(cache_pageControl, 2, false);
        this.uri = _is.readString(3, false);
        this.uriArgs = (Map<String, String>) _is.read(cache_uriArgs, 4, false);
    }
    
    public void writeTo(JceOutputStream _os) {
        _os.write(this.isPageEnded, 0);
        _os.write(this.pageType, 1);
        if (this.pageControl != null) {
            _os.write(this.pageControl, 2);
        }
        if (this.uri != null) {
            _os.write(this.uri, 3);
        }
        if (this.uriArgs != null) {
            _os.write(this.uriArgs, 4);
        }
    }

    static PageControl cache_pageControl = new PageControl();

    /**
     * Template map whose single empty-string entry tells the stream that both the keys and the
     * values of tag 4 are strings.
     */
    static Map<String, String> cache_uriArgs = new HashMap<String, String>();

    static {
        cache_uriArgs.put("", "");
    }
}
