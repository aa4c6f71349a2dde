/*
 * Holds the settings that ThreadManager2.init reads: a logger and log flag, an error mode,
 * optional configs for the built-in task, IO, single and scheduled pools, extra pool configs and a
 * thread creator. Instances come only from ManagerConfigBuilder, whose fluent setters collect the
 * values and whose build copies them into a new config. When a pool config is null, ThreadManager2
 * falls back to the ThreadPools defaults, and when the creator is null it falls back to
 * DefaultThreadCreator.
 */
package threadpool;

import java.util.ArrayList;
import java.util.List;

public class ManagerConfig {

    Logger logger;
    boolean logEnabled = false;
    boolean throwOnError = false;
    ThreadPoolConfig taskConfig;
    ThreadPoolConfig ioConfig;
    ThreadCreator threadCreator;
    ThreadPoolConfig singleConfig;
    ThreadPoolConfig scheduledConfig;
    List<ThreadPoolConfig> poolConfigs = new ArrayList<>();

    private ManagerConfig() {
    }

    public static final class ManagerConfigBuilder {

        Logger logger;
        boolean logEnabled = false;
        ThreadPoolConfig taskConfig;
        ThreadPoolConfig ioConfig;
        ThreadCreator threadCreator;
        ThreadPoolConfig singleConfig;
        boolean throwOnError = false;
        ThreadPoolConfig scheduledConfig;
        List<ThreadPoolConfig> poolConfigs = new ArrayList<>();

        private ManagerConfigBuilder() {

        }

        public static ManagerConfigBuilder newBuilder() {
            return new ManagerConfigBuilder();
        }

        public ManagerConfig build() {
            ManagerConfig config = new ManagerConfig();
            config.throwOnError = this.throwOnError;
            config.logEnabled = this.logEnabled;
            config.taskConfig = this.taskConfig;
            // The list is copied, so later addPoolConfig calls on this builder do not change a
            // config that was already built; the pool configs in the list are shared, not copied.
            config.poolConfigs = new ArrayList<>(this.poolConfigs);
            config.ioConfig = this.ioConfig;
            config.singleConfig = this.singleConfig;
            config.logger = this.logger;
            config.threadCreator = this.threadCreator;
            config.scheduledConfig = this.scheduledConfig;
            return config;
        }

        public ManagerConfigBuilder logEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        /**
         * Each config added here becomes an extra pool at init; a second config with the same id
         * is kept here and is refused later by id verification.
         */
        public ManagerConfigBuilder addPoolConfig(ThreadPoolConfig config) {
            this.poolConfigs.add(config);
            return this;
        }

        public ManagerConfigBuilder ioConfig(ThreadPoolConfig config) {
            this.ioConfig = config;
            return this;
        }

        public ManagerConfigBuilder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public ManagerConfigBuilder threadCreator(ThreadCreator creator) {
            this.threadCreator = creator;
            return this;
        }
    }
}
