/*
 * Fixed list of definition name strings; Arrays.asList makes it fixed-size, so calling add or
 * remove throws UnsupportedOperationException.
 */
package annotation;

import java.util.Arrays;
import java.util.List;

public class DefinitionLevels {
    public static final List<String> definitionList = Arrays.asList(
            "hdr",
            "hdr_fhd",
            "hdr10",
            "uhd",
            "fhd_hfps",
            "suhd",
            "hfhd",
            "fhd",
            "shd",
            "hd",
            "sd",
            "msd");
}
