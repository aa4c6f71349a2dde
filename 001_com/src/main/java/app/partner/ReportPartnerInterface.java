/*
 * Lazily created shared instance of the default no-op partner that overrides nothing; the private
 * constructor leaves getInstance as its only source.
 */
package app.partner;

public class ReportPartnerInterface extends DefaultPartnerInterface {
    private ReportPartnerInterface() {
    }

    private static class InstanceHolder {
        static final ReportPartnerInterface instance = new ReportPartnerInterface();
    }

    public static ReportPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }
}
