// Stand-in for the ads SDK's ad listener. No ad network is reached here, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
