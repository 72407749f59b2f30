// Stand-in for Google Mobile Ads (play-services-ads): the ad event listener.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded is offered; the library's listener also has failure, open and close callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
