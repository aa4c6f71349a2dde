/*
 * Maps pay-type indexes to VipPayType entries and creates the map lazily on first access.
 * setPayTypeCode creates a missing entry before setting its code, while getPayType and
 * getDefaultPayType only look entries up and never create one.
 */
package ad;

import collection.IntKeyArrayMap;

public class PayTypeRegistry {
    public IntKeyArrayMap<VipPayType> payTypes = null;

    private VipPayType getOrCreatePayType(int payTypeIndex) {
        IntKeyArrayMap<VipPayType> payTypes = ensureMap();
        VipPayType t = payTypes.get(payTypeIndex);
        // A missing index gets a fresh entry stored under it, so later calls for that index share
        // one object.
        if (t == null) {
            t = new VipPayType(payTypeIndex);
            payTypes.put(payTypeIndex, t);
        }
        return t;
    }

    private IntKeyArrayMap<VipPayType> ensureMap() {
        if (this.payTypes == null) {
            this.payTypes = new IntKeyArrayMap<>();
        }
        return this.payTypes;
    }

    public VipPayType getPayType(int payTypeIndex) {
        IntKeyArrayMap<VipPayType> payTypes = ensureMap();
        return payTypes.get(payTypeIndex);
    }

    public VipPayType getDefaultPayType() {
        return getPayType(1);
    }

    public void setPayTypeCode(int payTypeIndex, String typeCode) {
        VipPayType payType = getOrCreatePayType(payTypeIndex);
        payType.typeCode = typeCode;
    }
}
