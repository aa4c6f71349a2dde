/*
 * Holds one detail-page record: its name, title, path, start time and load end time, all final.
 * Fill a DetailRecordBuilder through its chained setters or its public fields, then call build.
 */
package app.detail3;

/**
 * 详情页信息记录。
 */
public class DetailRecord {
    /**
     * 开始时间
     */
    public final long startTime;
    /**
     * 加载结束时间
     */
    public final long endTime;

    /**
     * 详情页名字
     */
    public final String name;

    /**
     * 标题信息
     */
    public final String title;

    /**
     * 路径信息
     */
    public final String path;

    public DetailRecord(DetailRecordBuilder builder) {
        this.name = builder.name;
        this.title = builder.title;
        this.path = builder.path;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
    }

    public static class DetailRecordBuilder {
        public String name;
        public String title;
        public String path;
        public long startTime;
        public long endTime;

        public DetailRecordBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public DetailRecordBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public DetailRecordBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DetailRecordBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public DetailRecordBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls do not change records already
         * built; unset strings stay null and unset times 0.
         */
        public DetailRecord build() {
            return new DetailRecord(this);
        }
    }
}
