package eggs;

import android.text.TextUtils;

import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.logic.config.request.ConfigRequest;

import java.util.List;

class EggsConfigRequest extends ConfigRequest {

    public EggsConfigRequest(List<String> configs) {
        super(configs);
        this.addExtraHeader("trpc-trans-info", "");
    }

    @Override
    public String makeRequestUrl() {
        String realUrl = super.makeRequestUrl();
        // Only the scheme and the first piece after "://" are rejoined; a URL without "://" skips
        // the prefix step.
        final String[] splitResult = realUrl.split("://");
        if (splitResult.length > 1 && !TextUtils.isEmpty(splitResult[1])) {
            String hostName = splitResult[1];
            if (hostName.startsWith("1.") || hostName.startsWith("2.")) {
                hostName = hostName.substring(2);
                realUrl = splitResult[0] + "://" + hostName;
            }
        }
        return DomainHelper.replaceServerUrlDomain(realUrl);
    }
}
