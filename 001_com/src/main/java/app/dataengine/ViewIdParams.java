/*
 * Immutable record of the ids and indexes that locate one UI element. Values are gathered on the
 * mutable Builder through chained setters, each of which returns the same builder, and build()
 * copies them into final fields. Anything never set keeps the Java default, null for strings and 0
 * for ints, so an index of 0 cannot be told apart from an unset one.
 */
package app.dataengine;

/**
 * 定位UI的关键信息
 */
public class ViewIdParams {

    public final String sceneId;

    public final int scene;

    public final String sectionId;

    public final String groupId;

    // 行id
    public final String lineId;

    public final int componentIndex;

    // 网格行号
    public final int gridIndex;

    // 网格模式
    public final String gridMode;

    // 列号
    public final int itemIndex;


    /**
     * Private, so instances come only from Builder.build(); each value is copied into a final
     * field here, so later changes to the builder leave an instance already built unchanged.
     */
    private ViewIdParams(Builder builder) {
        scene = builder.scene;
        sceneId = builder.sceneId;
        sectionId = builder.sectionId;
        groupId = builder.groupId;
        lineId = builder.lineId;
        componentIndex = builder.componentIndex;
        gridIndex = builder.gridIndex;
        itemIndex = builder.itemIndex;
        gridMode = builder.gridMode;
    }

    @Override
    public String toString() {
        // Null strings print as null, and gridMode is printed without the quotes the other strings
        // get.
        return "ViewIdParams{" +
                "sceneId='" + sceneId + '\'' +
                ", scene=" + scene +
                ", sectionId='" + sectionId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", lineId='" + lineId + '\'' +
                ", componentIndex=" + componentIndex +
                ", gridIndex=" + gridIndex +
                ", gridMode=" + gridMode +
                ", itemIndex=" + itemIndex +
                '}';
    }

    /**
     * Its fields are public and can also be set directly; build() may be called more than once,
     * and each call makes a new instance from the current values.
     */
    public static class Builder {

        public String sceneId;

        public int scene;

        public String sectionId;

        public String groupId;

        // 行id
        public String lineId;

        public int componentIndex;

        // 网格行号
        public int gridIndex;

        // 网格模式
        public String gridMode;

        // 列号
        public int itemIndex;

        public Builder() {

        }

        /**
         * Each setter returns this so calls can be chained, for example new
         * Builder().setScene(1).setSceneId(id).build().
         */
        public Builder setLineId(String lineId) {
            this.lineId = lineId;
            return this;
        }

        public Builder setSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder setSectionId(String sectionId) {
            this.sectionId = sectionId;
            return this;
        }

        public Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setComponentIndex(int componentIndex) {
            this.componentIndex = componentIndex;
            return this;
        }

        public Builder setGridIndex(int gridIndex) {
            this.gridIndex = gridIndex;
            return this;
        }

        public Builder setGridMode(String gridMode) {
            this.gridMode = gridMode;
            return this;
        }

        public Builder setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
            return this;
        }

        public ViewIdParams build() {
            return new ViewIdParams(this);
        }
    }

}
