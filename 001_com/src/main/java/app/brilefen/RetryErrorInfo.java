package app.brilefen;

/**
 * 起播重试上报数据
 */
public class RetryErrorInfo {
    public int retryCount;
    public int policy;
    public String flowId;
    public String cid;
    public String vid;
    public String defaultDefn;
    public String curDefn;
    public int curDefnId;
    public String audioTrack;
    public String errorModel;
    public String errorCode;
    public int errorCodeValue;
    public int playerType;
}
