package idx.privacy.scan;

/**
 * Runs on the main looper and hands the cached cluster list to the original caller.
 */
class ClusterDelivery implements Runnable {
    final ClusterListReceiver callback;

    ClusterDelivery(ClusterListReceiver callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fetcher.callbacks.onClusters(callback.fetcher.manager.clusters);
    }
}
