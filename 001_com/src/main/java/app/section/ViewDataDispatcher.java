/*
 * Routes a serialized view payload to a decoder chosen by its view type code, decodes it into the
 * matching grid struct, and writes the struct and a type read from it back onto the View. Codes
 * map to parsers in a SparseArray filled once at class load, and dispatch does nothing for
 * unmapped codes.
 */
package app.section;

import android.util.SparseArray;

import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonFilmPosterGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.EmptyTipsPicGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.MultiItemGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterCardGrid;
import com.qq.taf.jce.JceStruct;

import db.convertor.SafeJceCommonConvertor;

/**
 * JCE decode + 数据填充工具类
 */
public class ViewDataDispatcher {

    /**
     * Keyed by codes 26, 27, 28, 29, 30 and 34; written only in the static block.
     */
    private static final SparseArray<Parser2> parsers = new SparseArray<>();

    static {
        parsers.put(26, (v, viewType, data) -> parseFilmList(v, viewType, data));
        parsers.put(27, (v, viewType, data) -> parseButtonFilmPoster(v, viewType, data));
        parsers.put(28, (v, viewType, data) -> parseMultiItem(v, viewType, data));
        parsers.put(29, (v, viewType, data) -> parsePayPosterPlayer(v, viewType, data));
        parsers.put(30, (v, viewType, data) -> parsePosterCard(v, viewType, data));
        parsers.put(34, (v, viewType, data) -> parseEmptyTipsPicGrid(v, viewType, data));
    }

    /**
     * Every registered parser ignores its viewType argument and differs only in the class passed
     * to decodeInto.
     */
    interface Parser2 {
        void parse(View view, int viewType, byte[] data);
    }

    private static void parseFilmList(View view, int viewType, byte[] data) {
        decodeInto(view, FilmListGrid.class, data);
    }

    private static void parseButtonFilmPoster(View view, int viewType, byte[] data) {
        decodeInto(view, ButtonFilmPosterGrid.class, data);
    }

    private static void parseMultiItem(View view, int viewType, byte[] data) {
        decodeInto(view, MultiItemGrid.class, data);
    }

    private static void parsePayPosterPlayer(View view, int viewType, byte[] data) {
        decodeInto(view, PayPosterPlayerGrid.class, data);
    }

    private static void parsePosterCard(View view, int viewType, byte[] data) {
        decodeInto(view, PosterCardGrid.class, data);
    }

    private static void parseEmptyTipsPicGrid(View view, int viewType, byte[] data) {
        decodeInto(view, EmptyTipsPicGrid.class, data);
    }

    private static <T extends JceStruct> T decodeStruct(Class<T> cls, byte[] data) {
        return new SafeJceCommonConvertor<>(cls).decode(data);
    }

    private static <T extends JceStruct> void decodeInto(View view, Class<T> cls, byte[] data) {
        JceStruct obj = decodeStruct(cls, data);
        // mData is overwritten even when decoding yields null; then no instanceof check matches
        // and viewType keeps its prior value.
        view.mData = obj;
        // The grids name their variant differently: type for FilmListGrid and EmptyTipsPicGrid,
        // subType for the rest. So dispatching code 26 ends with viewType replaced by the
        // FilmListGrid's type.
        if (obj instanceof FilmListGrid) {
            view.viewType = ((FilmListGrid) obj).type;
        } else if (obj instanceof ButtonFilmPosterGrid) {
            view.viewType = ((ButtonFilmPosterGrid) obj).subType;
        } else if (obj instanceof MultiItemGrid) {
            view.viewType = ((MultiItemGrid) obj).subType;
        } else if (obj instanceof PayPosterPlayerGrid) {
            view.viewType = ((PayPosterPlayerGrid) obj).subType;
        } else if (obj instanceof PosterCardGrid) {
            view.viewType = ((PosterCardGrid) obj).subType;
        } else if (obj instanceof EmptyTipsPicGrid) {
            view.viewType = ((EmptyTipsPicGrid) obj).type;
        }
    }

    public static void dispatch(View v, int viewType, byte[] viewData) {
        // An unmapped code makes get return null, leaving the view untouched.
        Parser2 parser = parsers.get(viewType);
        if (parser != null) {
            parser.parse(v, viewType, viewData);
        }
    }
}
