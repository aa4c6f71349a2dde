/*
 * Reports that a login finished, or that it failed with error data.
 */
package app.login;

import com.lanvenex.video.logic.stat.TVErrorUtil;

public interface LoginCallback {

    void onSuccess();

    void onFailure(TVErrorUtil.TVErrorData error);
}
