package app.hometab;

/**
 * Strategy for deriving a cost from a tag time and a create time, with defaultMaxCost passed in
 * alongside.
 */
public interface TimeCostCalculator {
    /**
     * Computes a cost time from the given times.
     */
    long computeCost(long tagTime, long createTime, long defaultMaxCost);
}
