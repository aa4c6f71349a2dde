/*
 * Holds one immutable error record for the feedback report, built through the nested Builder. The
 * Builder takes the required type and code in its constructor and the six optional fields through
 * chained setters. build() copies the builder's current values into a new ErrorInfo. Any field
 * that is never set stays null.
 */
package app.feedback;

/**
 * ErrorInfo
 *
 * 反馈中记录的一条错误信息
 */
public class ErrorInfo {
    // 错误发生时所在activity的类名
    private final String activity;
    // 错误码对应的activity的action_id
    private final String actionId;
    // 错误码对应的activity的参数值
    private final String param;
    // 错误的消息类型
    private final String type;
    // 错误的主码
    private final String code;
    // 错误的子码
    private final String subCode;
    // 错误的提示信息
    private final String tips;
    // 上报的是服务端时间
    private final String time;
    public String getActivity() {
        return activity;
    }

    public String getActionId() {
        return actionId;
    }

    public String getCode() {
        return code;
    }

    public String getParam() {
        return param;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getTime() {
        return time;
    }

    public String getTips() {
        return tips;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Labels each field with an mErr prefix under the name FeedbackExtendError rather than the
        // class name, so log lines read with those keys.
        return "FeedbackExtendError{mErrActivity='" + activity + '\'' +
                ", mErrActionId='" + actionId + '\'' +
                ", mErrParam='" + param + '\'' +
                ", mErrType='" + type + '\'' +
                ", mErrCode='" + code + '\'' +
                ", mErrSubCode='" + subCode + '\'' +
                ", mErrTips='" + tips + '\'' +
                ", mErrTime='" + time + '\'' +
                '}';
    }

    /**
     * Copies the values at build time, so later changes to the builder do not reach an instance
     * that has already been built.
     */
    private ErrorInfo(Builder builder) {
        this.activity = builder.activity;
        this.actionId = builder.actionId;
        this.param = builder.param;
        this.type = builder.type;
        this.code = builder.code;
        this.subCode = builder.subCode;
        this.tips = builder.tips;
        this.time = builder.time;
    }

    /**
     * Its fields are public, so callers may assign them directly instead of using the setters;
     * type and code are final and fixed by the constructor.
     */
    public static final class Builder {
        public String activity;
        public String actionId;
        public String param;
        public final String type;
        public final String code;
        public String subCode;
        public String tips;
        public String time;

        /**
         * Type and code are the only values a record must be given; the record takes whatever is
         * passed here, including null.
         */
        public Builder(String type, String code) {
            this.type = type;
            this.code = code;
        }

        // 创建ErrorInfo实例
        public ErrorInfo build() {
            // Each call returns a new instance from the current state, so one builder can produce
            // several records that differ only in the fields changed between calls.
            return new ErrorInfo(this);
        }

        public Builder setActionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setParam(String param) {
            this.param = param;
            return this;
        }

        public Builder setSubCode(String subCode) {
            this.subCode = subCode;
            return this;
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }
    }
}
