/*
 * Defines the component layout contract together with LayoutSize, a pooled, mutable record of a
 * size and an offset. LayoutSize instances come from RecyclerUtils: the static initializer
 * registers the constructor and the reset method with it, and obtain acquires an instance. set,
 * setSize and setMeasuredSize store a size and raise hasSize, while setWidth, setHeight and
 * obtain(width, height) write sides without raising it. setOffset stores the offset and raises
 * hasOffset.
 */
package layout;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

/**
 * Something laid out as a component: measured into a LayoutSize.
 */
public interface ComponentLayout {

    //可复用的测量结果（宽高）记录对象
    class LayoutSize {
        private int width;
        private int height;
        private int offsetX;
        private int offsetY;
        private boolean hasOffset;
        private boolean hasSize;

        /**
         * Not public, so callers outside the package and subclasses go through obtain.
         */
        protected LayoutSize() {
        }

        static {
            //注册对象缓存复用
            RecyclerUtils.registerClass(LayoutSize.class, LayoutSize::new, LayoutSize::reset);
        }

        public static LayoutSize obtain() {
            //从缓存中重新获取对象
            return RecyclerUtils.acquire(LayoutSize.class);
        }

        /**
         * A pooled size already holding the given width and height.
         */
        public static LayoutSize obtain(int width, int height) {
            // Writes width and height directly, so unlike set it leaves hasSize as the acquired
            // object has it.
            LayoutSize ls = RecyclerUtils.acquire(LayoutSize.class);
            ls.width = width;
            ls.height = height;
            return ls;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Returns every field to the zero state that a new instance also starts in.
         */
        public void reset() {
            width = 0;
            height = 0;
            offsetX = 0;
            offsetY = 0;
            hasOffset = false;
            hasSize = false;
        }

        /**
         * The only method that raises hasSize; setSize and setMeasuredSize are aliases of it.
         */
        public void set(int width, int height) {
            this.width = width;
            this.height = height;
            this.hasSize = true;
        }

        /**
         * Whether a size has been set since the last reset.
         */
        public boolean hasSize() {
            return hasSize;
        }

        public void setSize(int width, int height) {
            set(width, height);
        }

        public void setMeasuredSize(int width, int height) {
            set(width, height);
        }

        /**
         * Changes only the width and leaves hasSize alone; for example, setWidth(40) after reset
         * gives width 40 while hasSize stays false.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * The offset at which the measured content is drawn, set once it is known.
         */
        public void setOffset(int offsetX, int offsetY) {
            // The offset is independent of the size: hasOffset becomes true even if no size was
            // set, and only reset clears it.
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.hasOffset = true;
        }

        public boolean hasOffset() {
            return hasOffset;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }
    }
}
