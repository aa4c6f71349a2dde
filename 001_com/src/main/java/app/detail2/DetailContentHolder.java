package app.detail2;

import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;

import java.util.ArrayList;

/**
 * The live detail page as loaded so far: the first page, with the sections of every later page
 * appended to it. The held object itself is handed out, so changes made through get() stay.
 */
public class DetailContentHolder {
    private LiveDetailPageContent content;

    /**
     * Starts over with the given first page.
     */
    public synchronized void set(LiveDetailPageContent content) {
        this.content = content;
    }

    /**
     * Adds a later page: its sections go after the ones held and its page context becomes the
     * current one. With nothing held yet, the page is taken as the first one.
     */
    public synchronized void append(LiveDetailPageContent page) {
        if (page == null) {
            return;
        }
        if (content == null) {
            content = page;
            return;
        }
        if (page.curPageContent != null) {
            if (content.curPageContent == null) {
                content.curPageContent = new ArrayList<>();
            }
            content.curPageContent.addAll(page.curPageContent);
        }
        content.pageContext = page.pageContext;
    }

    public synchronized LiveDetailPageContent get() {
        return content;
    }
}
