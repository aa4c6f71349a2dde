// Part of the content server stand-in (see ContentServer): a catalog entry as the item that a
// page shows (its view: a poster, a wide poster or a round picture, and the action that opens it;
// or a panel that the app fills from its own account data, as the mine panel).
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;

public final class Items {
    /** How an item shows: its view type and subtype, and the line and component types of its row. */
    public enum Shape {
        POSTER(1, 9, 7, 8, 5), WIDE(1, 128, 65, 6, 4), ROUND(8, 0, 70, 8, 6),
        /** The mine panel (view 31, sub type 1), a row of its own; it shows the vip_panel_info's type 13. */
        PANEL(31, 1, 7, 8, 1);

        public final int viewType;
        public final int subViewType;
        public final int lineType;
        public final int componentType;
        public final int perLine;

        Shape(int viewType, int subViewType, int lineType, int componentType, int perLine) {
            this.viewType = viewType;
            this.subViewType = subViewType;
            this.lineType = lineType;
            this.componentType = componentType;
            this.perLine = perLine;
        }
    }

    private Items() {
    }

    public static Shape shapeOf(String kind) {
        switch (kind) {
            case "stars":
                return Shape.ROUND;
            case "panels":
                return Shape.PANEL;
            case "lives":
            case "matches":
                return Shape.WIDE;
            default:
                return Shape.POSTER;
        }
    }

    /** The item for an entry of that kind, or null where the kind has no page to open. */
    public static ItemInfo item(String kind, JsonObject entry) {
        if (shapeOf(kind) == Shape.PANEL) {
            return Jce.item(Jce.view(Shape.PANEL.viewType, Shape.PANEL.subViewType, new EmptyViewInfo()), null);
        }
        final Action action = actionOf(kind, entry);
        if (action == null) {
            return null;
        }
        final Shape shape = shapeOf(kind);
        if (shape == Shape.ROUND) {
            final CircleImageViewInfo info = new CircleImageViewInfo();
            info.pic = Catalog.text(entry, "pic");
            info.desc = Catalog.text(entry, "title");
            info.secondaryDesc = Catalog.text(entry, "subtitle");
            return Jce.item(Jce.view(shape.viewType, shape.subViewType, info), action);
        }
        final PosterViewInfo info = new PosterViewInfo();
        info.posterType = shape.subViewType;
        info.backgroundPic = Catalog.text(entry, "pic");
        info.mainText = Catalog.text(entry, "title");
        info.secondaryText = Catalog.text(entry, "subtitle");
        return Jce.item(Jce.view(shape.viewType, shape.subViewType, info), action);
    }

    /** The action that opens the entry's page, as the app's router reads it. */
    public static Action actionOf(String kind, JsonObject entry) {
        if (entry.has("action")) {
            return Jce.action(entry.getAsJsonObject("action"));
        }
        final String id = Catalog.text(entry, "id");
        switch (kind) {
            case "covers":
                return Jce.action(1, "cover_id", id);
            case "lives":
                return Jce.action(15, "pid", id, "id", id);
            case "stars":
                return Jce.action(14, "name_id", Long.parseLong(id));
            case "matches":
                return Jce.action(18, "competition_id", Catalog.text(entry, "competition"), "match_id", id);
            default:
                return null;
        }
    }
}
