package ping;

/**
 * Describes a ping run; the Builder sets only host, so count, deadline and packet size keep their
 * defaults.
 */
public class PingCommand {

    public String host;
    public int count = 4;
    public long timeoutMillis = 5000; // deadline passed to ping -w
    public int packetSize = 32; // packet size passed to ping -s, in bytes

    public static Builder builder() {
        return new Builder();
    }

    public String toCommand() {
        // -w takes seconds, so timeoutMillis is rounded up to whole seconds; the default gives "-w 5".
        return "ping -c " + count + " -w " + ((timeoutMillis + 999) / 1000) + " -s " + packetSize + " " + host;
    }

    public static class Builder {

        private final PingCommand command = new PingCommand();

        public Builder host(String ip) {
            command.host = ip;
            return this;
        }

        public PingCommand build() {
            return command;
        }
    }
}
