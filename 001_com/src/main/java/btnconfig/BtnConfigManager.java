/*
 * Resolves the display name and action URL of error-dialog buttons from three JSON-backed tables.
 * The tables are searched in a fixed order: the special remote table, then the remote table, then
 * the local table, and the first table with a match for the id and subtype wins. Each setter
 * replaces only its own table, so the setters can be called in any order. fillDetails writes the
 * match into the left and right buttons in place.
 */
package btnconfig;

import app.util.ErrorBtnConfig;

import java.util.LinkedList;

public class BtnConfigManager {
    private final LinkedList<BtnConfigProvider> providers = new LinkedList<>();
    private final JsonBtnConfigProvider remoteSpecialProvider = new JsonBtnConfigProvider("REMOTE-SPECIAL");
    private final JsonBtnConfigProvider remoteProvider = new JsonBtnConfigProvider("REMOTE");
    private final JsonBtnConfigProvider localProvider2 = new JsonBtnConfigProvider("LOCAL");

    /**
     * The order in which providers are added here is the order findBtnDetail searches them, so
     * reordering these lines changes which table wins.
     */
    public BtnConfigManager() {
        // 优先级：SpecialURL > RemoteURL > TVK 默认链接
        providers.add(remoteSpecialProvider);
        providers.add(remoteProvider);
        providers.add(localProvider2);
    }

    private void fillBtnDetail(BtnDetail btnDetail) {
        if (btnDetail == null) {
            return;
        }

        // Only the name and URL are overwritten; the button keeps its own id and subtype. If no
        // table matches, the button is left as it was.
        BtnDetail another = findBtnDetail(btnDetail.getId(), btnDetail.getSubType());
        if (another != null) {
            btnDetail.setNameAndUrl(another.getName(), another.getActionUrl());
        }
    }

    public void setLocalConfig(String config) {
        localProvider2.init(config);
    }

    public void setRemoteConfig(String config) {
        remoteProvider.init(config);
    }

    public void setRemoteSpecialConfig(String config) {
        remoteSpecialProvider.init(config);
    }

    public void fillDetails(ErrorBtnConfig.ErrorBtnData btnConfig) {
        if (btnConfig == null) {
            return;
        }
        fillBtnDetail(btnConfig.getLeftBtn());
        fillBtnDetail(btnConfig.getRightBtn());
    }

    /**
     * Returns null when no provider has the key; null slots in the list are skipped instead of
     * failing.
     */
    public BtnDetail findBtnDetail(String id, String subType) {
        BtnDetail res = null;
        for (BtnConfigProvider provider : providers) {
            if (provider == null) {
                continue;
            }
            res = provider.find(id, subType);
            if (res != null) {
                break;
            }
        }
        return res;
    }
}
