/*
 * Background task behind fetchClusters. It polls every 500 ms until the manager's service binding
 * is set, then asks the service for clusters, and ClusterListReceiver takes the reply.
 */
package idx.privacy.scan;

class ClusterFetcher implements Runnable {
    final VpnManager manager;
    final VpnController.ClusterCallback callbacks;

    ClusterFetcher(VpnManager manager, VpnController.ClusterCallback callback){
        this.manager = manager;
        this.callbacks = callback;
    }

    @Override
    public void run() {
        // Wait until the VPN service is bound
        while(manager.apiService == null) {
            try{
                // An interrupt is only logged, and the loop keeps polling.
                Thread.sleep(500);
            } catch (InterruptedException ie){ ie.printStackTrace(); }
        }
        manager.apiService.getClustersList(new ClusterListReceiver(this));
    }
}
