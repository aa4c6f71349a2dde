package app.coverage;

/**
 * 覆盖率采集器接口，由 CollectorRegistry 持有
 */
public interface CoverageSink {
}
