/*
 * Guid and secret pair from the compatible handler; both default to empty strings.
 */
package app.guid;

public class GuidToken{
    public String guid = "";
    public String secret = "";

    @Override
    public String toString() {
        return "TvGuidInfoCompatible{" +
                "mGuid='" + guid + '\'' +
                ", mSecret='" + secret + '\'' +
                '}';
    }
}
