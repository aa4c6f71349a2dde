/*
 * Reuses PosterW260H376Model with a smaller component and dimensions of 240 by 348 and a mask
 * height of 336. createComponent returns a PosterW240H348Component where a PosterW260H376Component
 * is declared, so the former must be its subtype.
 */
package poster3;

import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW240H348Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H376Component;

public class PosterW240H348Presenter extends PosterW260H376Model {

    @Override
    public PosterW260H376Component createComponent() {
        PosterW240H348Component poster = new PosterW240H348Component();
        poster.setDeferred(true);
        return poster;
    }

    @Override
    protected int getPosterHeight() {
        return 348;
    }

    @Override
    protected int getMaskHeight() {
        return 336;
    }

    @Override
    protected int getPosterWidth() {
        return 240;
    }

}
