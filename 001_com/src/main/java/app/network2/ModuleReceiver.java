package app.network2;

/**
 * The stage times of one request, in milliseconds, as RequestTimeMeter measures them.
 */
public interface ModuleReceiver {

    int getCacheReadCost();

    int getQueueCost();

    int getTransportSpan();

    int getNetworkCost();

    int getCacheInitCost();

    int getCacheWriteCost();

    int getNetworkReqCost();

    int getCacheInitSpan();

    int getCacheJobCost();

    int getNetworkJobCost();

    int getParsedCost();

    int getDeliverSpan();

    int getJobCost();

    int getTransportCost();

    int getDeliverCost();

    int getConnectCost();

    int getCacheQueueCost();

    int getNetworkParseCost();

    int getRespCost();

    int getParseSpan();
}
