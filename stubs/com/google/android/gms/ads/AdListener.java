// Stand-in for the Google Mobile Ads SDK (no ad server here), under the names the app calls:
// a() closed, c() left the app, d() loaded, e() opened.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
