package app.ranking;

/**
 * Immutable container for one result: a status code, the page, an error and an extra flag. The
 * repository fills these with 1 or 4, a RankingPage, a TVRespErrorData and a Boolean saying
 * whether it was a list request.
 */
public class ResultHolder<T, E, M> {
    private int code;
    private T page;
    private E error;
    private M flag; //来区分是榜单请求还是站点请求

    public ResultHolder(int code, T page, E error, M flag) {
        this.code = code;
        this.page = page;
        this.error = error;
        this.flag = flag;
    }

    public E getError() {
        return error;
    }

    public M getFlag() {
        return flag;
    }

    public T getPage() {
        return page;
    }

    public int getCode() {
        return code;
    }
}
