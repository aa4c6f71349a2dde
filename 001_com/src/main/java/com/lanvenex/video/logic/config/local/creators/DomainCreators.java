/*
 * Defines host creators that each build a host from a fixed prefix plus licenseTopDomain(), which
 * resolves the fixed license "snm" through DomainConfigUtils. Most also override defaultHostValue
 * with a fixed host under "ott.video.example". That is the same domain getLicenseTopDomain returns
 * for "sarft" or unknown names. For example, VideoDomainCreator gives "tv.license-a.example" from
 * hostValue and "tv.ott.video.example" from defaultHostValue.
 */
package com.lanvenex.video.logic.config.local.creators;

public class DomainCreators {

    /**
     * The only creator whose values are full URLs with a scheme and path; the others return bare
     * host names.
     */
    public static class CrashDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "https://andrqd.play." + licenseTopDomain() + "/analytics/async";
        }

        @Override
        public String defaultHostValue() {
            return "https://andrqd.play.ott.video.example/analytics/async";
        }
    }

    public static class VideoDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "tv." + licenseTopDomain();
        }

        @Override
        public String defaultHostValue() {
            return "tv.ott.video.example";
        }

    }

    public static class BeaconPolicyDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "new-othstr.play." + licenseTopDomain();
        }

        @Override
        public String defaultHostValue() {
            return "new-othstr.play.ott.video.example";
        }
    }

    public static class BeaconLogDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "new-otheve.play." + licenseTopDomain();
        }

        @Override
        public String defaultHostValue() {
            return "new-otheve.play.ott.video.example";
        }
    }

    /**
     * Its default has a different shape from the others: "gamematrix.example" has neither ".play"
     * nor the "ott.video.example" domain.
     */
    public static class GameMatrixDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "gamematrix.play." + licenseTopDomain();
        }

        @Override
        public String defaultHostValue() {
            return "gamematrix.example";
        }
    }


    /**
     * This and the Evvivo, MatchWeb and Projection creators below set no default, so
     * defaultHostValue stays "".
     */
    public static class EvvivoReleaseDomainCreator extends BaseDomainCreator {
        /**
         * With the current "snm" mapping this yields "html5.play.license-a.example".
         */
        @Override
        public String hostValue() {
            return "html5.play." + licenseTopDomain();
        }
    }

    public static class EvvivoTestDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "sparta.play." + licenseTopDomain();
        }
    }


    public static class EvvivoBundleDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "imtt.play." + licenseTopDomain();
        }
    }

    public static class MatchWebDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "matchweb.play." + licenseTopDomain();
        }
    }


    /**
     * Uses the prefix "api.poll." where most prefixes here end in ".play.".
     */
    public static class ProjectionCGIDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "api.poll." + licenseTopDomain();
        }
    }


    public static class ProjectionLongPollDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "connect.play." + licenseTopDomain();
        }
    }


    /**
     * Unlike the Evvivo, MatchWeb and Projection creators above, this creator and
     * VoiceDomainCreator override the default.
     */
    public static class TmsCleanCacheDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "mazu.play." + licenseTopDomain();
        }

        @Override
        public String defaultHostValue() {
            return "mazu.play.ott.video.example";
        }

    }

    public static class VoiceDomainCreator extends BaseDomainCreator {
        @Override
        public String hostValue() {
            return "vvoice.play." + licenseTopDomain();
        }

        @Override
        public String defaultHostValue() {
            return "vvoice.play.ott.video.example";
        }

    }
}
