/*
 * Supplies title and subtitle text sizes and top and bottom margins for two fixed states, NORMAL
 * and FOCUSED, and only FOCUSED reports isSelected as true. Both constants ignore the disableScale
 * argument and return fixed values.
 */
package poster2;

public interface SizeSpec {
    SizeSpec NORMAL = new SizeSpec() {
        @Override
        public int getTitleSize(boolean disableScale) {
            return 24;
        }

        @Override
        public int getSubtitleSize(boolean disableScale) {
            return 24;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public int getMarginTop(boolean disableScale) {
            return 28;
        }

        @Override
        public int getMarginBottom(boolean disableScale) {
            return 30;
        }
    };

    /**
     * Against NORMAL, FOCUSED keeps the title at 24 but raises the subtitle from 24 to 32, the top
     * margin from 28 to 32 and the bottom margin from 30 to 40.
     */
    SizeSpec FOCUSED = new SizeSpec() {
        @Override
        public int getTitleSize(boolean disableScale) {
            return 24;
        }

        @Override
        public int getSubtitleSize(boolean disableScale) {
            return 32;
        }

        @Override
        public boolean isSelected() {
            return true;
        }

        @Override
        public int getMarginTop(boolean disableScale) {
            return 32;
        }

        @Override
        public int getMarginBottom(boolean disableScale) {
            return 40;
        }
    };
    int getTitleSize(boolean disableScale);
    int getSubtitleSize(boolean disableScale);
    boolean isSelected();
    int getMarginTop(boolean disableScale);
    int getMarginBottom(boolean disableScale);

}
