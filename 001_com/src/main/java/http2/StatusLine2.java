/*
 * Parses an HTTP/1.0, HTTP/1.1 or ICY status line into a numeric code and a reason phrase. parse
 * finds where the code starts, checks that three characters follow, reads them as an integer, then
 * takes the text after the next space. Any mismatch raises ProtocolException carrying the whole
 * line.
 */
package http2;

import java.io.IOException;
import java.net.ProtocolException;

public final class StatusLine2 {
    public final int statusCode;
    public final String reasonPhrase;

    public StatusLine2(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * Reads exactly three characters from start, which parse has already checked exist;
     * non-numeric text becomes a ProtocolException.
     */
    private static int parseStatusCode(String statusLine, int start) throws ProtocolException {
        try {
            return Integer.parseInt(statusLine.substring(start, start + 3));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
    }

    /**
     * Returns where the code begins in the status line: 9
     * after "HTTP/1.0 " or "HTTP/1.1 ", and 4 after "ICY ". Any other prefix is rejected.
     */
    private static int parseStartIndex(String statusLine) throws ProtocolException {
        int start;
        if (statusLine.startsWith("HTTP/1.")) {
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }

            // The minor version digit at index 7 must be 0 or 1, so a line such as HTTP/1.2 falls
            // to the default case and is rejected.
            int code = statusLine.charAt(7) - '0';
            switch (code) {
                case 0: {
                    break;
                }
                case 1: {
                    break;
                }
                default: {
                    throw new ProtocolException("Unexpected status line: " + statusLine);
                }
            }
            start = 9;
        } else {
            if (!statusLine.startsWith("ICY ")) {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            start = 4;
        }
        return start;
    }

    private static String parseReasonPhrase(String statusLine, int start) throws ProtocolException {
        String reason;
        // A code with nothing after it yields an empty reason. Example: in "HTTP/1.1 200 OK" start
        // is 9, index 12 is the space and the reason is "OK"; "HTTP/1.1 2000" fails because index
        // 12 is not a space.
        if (statusLine.length() > start + 3) {
            if (statusLine.charAt(start + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            reason = statusLine.substring(start + 4);
        } else {
            reason = "";
        }
        return reason;
    }

    public static StatusLine2 parse(String statusLine) throws IOException {
        int start = parseStartIndex(statusLine);

        // Guards the substring in parseStatusCode: "HTTP/1.1 20" has length 11, under 9 + 3, and
        // is rejected.
        if (statusLine.length() < start + 3) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        int statusCode = parseStatusCode(statusLine, start);
        String reasonPhrase = parseReasonPhrase(statusLine, start);

        return new StatusLine2(statusCode, reasonPhrase);
    }
}
