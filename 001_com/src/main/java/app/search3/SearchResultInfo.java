package app.search3;

/**
 * One search result state as posted to the UI: the keyword it belongs to, the load status and the
 * error codes and message of a failed load.
 */
public class SearchResultInfo {
    private final String keyword;
    private final int status;
    private final int errCode;
    private final int bizCode;
    private final String message;

    public SearchResultInfo(String keyword, int status, int errCode, int bizCode, String message) {
        this.keyword = keyword;
        this.status = status;
        this.errCode = errCode;
        this.bizCode = bizCode;
        this.message = message;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getStatus() {
        return status;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getBizCode() {
        return bizCode;
    }

    public String getMessage() {
        return message;
    }
}
