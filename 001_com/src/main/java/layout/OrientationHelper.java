/*
 * Uses the preloader's orientation to decide how a LayoutState's two fields are read and written,
 * and how much space is available. Orientation 0 measures view height minus extra height, and maps
 * the start edge to state.start and the end edge to state.end. Any other value measures view width
 * minus extra width and swaps that mapping. Both variants report zero start padding. The preloader
 * is kept and queried again on each getTotalSpace call.
 */
package layout;

import app.preload.RecyclerPreloader;

/**
 * Abstracts the orientation specific reads and writes of a {@link LayoutState} and the
 * available space. There is one implementation per orientation.
 */
public abstract class OrientationHelper {
    public static OrientationHelper create(final RecyclerPreloader preloader) {
        // Orientation is read only once, here, so a helper that already exists keeps its mapping
        // if the orientation changes later.
        if (preloader.getOrientation() == 0) {
            return new OrientationHelper() {

                @Override
                public int getTotalSpace() {
                    return preloader.getViewHeight() - preloader.getExtraHeight();
                }

                @Override
                public int getStartEdge(LayoutState state) {
                    return state.start;
                }

                @Override
                public int getEndEdge(LayoutState state) {
                    return state.end;
                }

                @Override
                public void setStartEdge(LayoutState state, int value) {
                    state.start = value;
                }

                @Override
                public void setEndEdge(LayoutState state, int value) {
                    state.end = value;
                }

                @Override
                public int getStartPadding() {
                    return 0;
                }
            };
        }
        // Any orientation other than 0 lands here. Example: a state with start 40 and end 120
        // gives a start edge of 120 and an end edge of 40.
        return new OrientationHelper() {

            @Override
            public int getTotalSpace() {
                return preloader.getViewWidth() - preloader.getExtraWidth();
            }

            @Override
            public int getStartEdge(LayoutState state) {
                return state.end;
            }

            @Override
            public int getEndEdge(LayoutState state) {
                return state.start;
            }

            @Override
            public void setStartEdge(LayoutState state, int value) {
                state.end = value;
            }

            @Override
            public void setEndEdge(LayoutState state, int value) {
                state.start = value;
            }

            @Override
            public int getStartPadding() {
                return 0;
            }
        };
    }

    public abstract int getTotalSpace();

    public abstract int getStartPadding();

    public abstract int getStartEdge(LayoutState state);

    public abstract int getEndEdge(LayoutState state);

    public abstract void setStartEdge(LayoutState state, int value);

    public abstract void setEndEdge(LayoutState state, int value);
}
