package app.lordato;

public interface LordaToFactory {

    /**
     * Looks up the LordaTo registered for the given class.
     */
    LordaTo findLordaTo(Class<?> cpClass);

}
