/*
 * Holds which high-end video definitions a device can play, as five flags fixed at construction.
 * Callers fill a CapabilityBuilder, call build(), then read the flags through the getters.
 * SettingConfig.getDefinitionIndex uses these flags to count which definition rows exist above the
 * fhd row.
 */
package com.lanvenex.video.activity.self;

class DefinitionCapability {
    private boolean supportsHfhd;
    private boolean supportsHdr;
    private boolean supportsUhd;
    private boolean supportsMaxPlus;
    private boolean supportsFhd;

    /**
     * The fields are public, so supportsFhd and supportsMaxPlus, which have no with-method, can be
     * set only by assigning them directly. Any flag that is never set stays false.
     */
    public static class CapabilityBuilder {
        public boolean supportsHfhd;
        public boolean supportsHdr;
        public boolean supportsUhd;
        public boolean supportsFhd;
        public boolean supportsMaxPlus;

        public CapabilityBuilder withHdr(boolean supportsHdr) {
            this.supportsHdr = supportsHdr;
            return this;
        }

        public CapabilityBuilder withHfhd(boolean supportsHfhd) {
            this.supportsHfhd = supportsHfhd;
            return this;
        }

        public CapabilityBuilder withUhd(boolean supportsUhd) {
            this.supportsUhd = supportsUhd;
            return this;
        }

        public DefinitionCapability build() {
            return new DefinitionCapability(this);
        }
    }

    /**
     * Copies each builder flag once, so later changes to the builder do not affect this instance.
     */
    public DefinitionCapability(CapabilityBuilder builder) {
        supportsMaxPlus = builder.supportsMaxPlus;
        supportsHdr = builder.supportsHdr;
        supportsUhd = builder.supportsUhd;
        supportsHfhd = builder.supportsHfhd;
        supportsFhd = builder.supportsFhd;
    }

    public boolean isSupportsHfhd() {
        return supportsHfhd;
    }

    public boolean isSupportsMaxPlus() {
        return supportsMaxPlus;
    }

    public boolean isSupportsHdr() {
        return supportsHdr;
    }

    public boolean isSupportsUhd() {
        return supportsUhd;
    }
}
