/*
 * Takes the cluster list from the service and caches it, with the service's current cluster, on
 * the manager. It then posts ClusterDelivery to the main looper so the caller's callback runs
 * there.
 */
package idx.privacy.scan;

import android.os.Handler;
import android.os.Looper;

import com.jalmelor.pwfvpnsdk.ClustersCallback;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import java.util.ArrayList;
import java.util.List;

class ClusterListReceiver implements ClustersCallback {
    final ClusterFetcher fetcher;

    ClusterListReceiver(ClusterFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public void onClustersReceived(List<InitResponse.Cluster> clusters) {
        // A null list is cached as empty, so fetchClusters sees an empty cache and fetches again
        // on its next call.
        if(clusters == null) clusters = new ArrayList<>();
        fetcher.manager.clusters = clusters;
        fetcher.manager.currentCluster = fetcher.manager.apiService.getCurrentCluster();
        new Handler(Looper.getMainLooper()).post(new ClusterDelivery(this));
    }
}
