package alsara;

/**
 * Supplies the ALSARA string.
 */
public interface AlsaraProvider {
    String getALSARA();

}
