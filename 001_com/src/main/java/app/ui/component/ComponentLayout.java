package app.ui.component;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public interface ComponentLayout {

    //可复用的位置与偏移记录对象
    class LayoutSize {
        private int offset;
        private int position;
        private boolean pending;

        /**
         * Protected so instances come from the pool rather than from direct construction.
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
         * Clears pending explicitly, because an acquired object may carry state from earlier use.
         */
        public static LayoutSize obtainWith(int position, int offset) {
            LayoutSize ls = RecyclerUtils.acquire(LayoutSize.class);
            ls.setPosition(position);
            ls.setOffset(offset);
            ls.setPending(false);
            return ls;
        }

        public int getOffset() {
            return offset;
        }

        public int getPosition() {
            return position;
        }

        public boolean isPending() {
            return pending;
        }

        public void reset() {
            position = 0;
            offset = 0;
            pending = false;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }

        /**
         * The only method that sets pending to true; obtainWith and the single setters leave it
         * false or unchanged.
         */
        public void set(int position, int offset) {
            this.position = position;
            this.offset = offset;
            this.pending = true;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
