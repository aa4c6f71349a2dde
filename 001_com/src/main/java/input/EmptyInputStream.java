package input;

import java.io.InputStream;

/**
 * A stream with nothing in it: every read is at its end.
 */
public class EmptyInputStream extends InputStream {

    @Override
    public int read() {
        return -1;
    }
}
