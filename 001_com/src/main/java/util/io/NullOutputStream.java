package util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Discards every write without checking its arguments.
 */
public class NullOutputStream extends OutputStream {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final NullOutputStream instance = new NullOutputStream();

    @Override
    public void write(int b) {
        // discards the data
    }

    @Override
    public void write(byte[] b) throws IOException {
        // discards the data
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // discards the data
    }
}
