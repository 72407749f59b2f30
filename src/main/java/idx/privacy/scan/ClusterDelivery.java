/*
 * Runs on the main looper and hands the manager's cached cluster list to the callback that was
 * given to fetchClusters.
 */
package idx.privacy.scan;

class ClusterDelivery implements Runnable {
    final ClusterListReceiver receiver;

    ClusterDelivery(ClusterListReceiver receiver){
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fetcher.callbacks.onClusters(receiver.fetcher.manager.clusters);
    }
}
