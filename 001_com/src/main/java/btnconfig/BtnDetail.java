/*
 * Holds one button's key, made of an id and a subtype, together with its display name and action
 * URL. The name and URL start as null and are always set as a pair through setNameAndUrl. The
 * manager uses that method to overwrite them on an instance that already exists.
 */
package btnconfig;

public class BtnDetail {
    String id;
    String subType;     // 子类型
    String name;        // 名称
    String actionUrl;   // 链接

    BtnDetail(String id, String subType) {
        this.id = id;
        this.subType = subType;
    }

    public static BtnDetail of(String id, String subType) {
        return new BtnDetail(id, subType);
    }

    /**
     * Builds a fully filled detail in one call; the JSON parser builds every entry this way.
     */
    public static BtnDetail create(String id, String subType, String name, String actionUrl) {
        BtnDetail detail = new BtnDetail(id, subType);
        detail.setNameAndUrl(name, actionUrl);
        return detail;
    }

    public void setNameAndUrl(String name, String actionUrl) {
        this.name = name;
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubType() {
        return subType;
    }

    @Override
    public String toString() {
        return "BtnDetail{" +
                "mId='" + id + '\'' +
                ", mSubType='" + subType + '\'' +
                ", mName='" + name + '\'' +
                ", mActionUrl='" + actionUrl + '\'' +
                '}';
    }
}
