/*
 * A broadcast receiver tied to one S_SecondSplashActivity; every broadcast it gets makes that
 * activity run loadAppsOrSplash again.
 */
package learning.videomeseringtonebanaye.apps.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_SecondSplashActivity;

/**
 * On each connectivity broadcast the main menu loads its apps again, online or from the cache.
 */
public class S_NetworkChangeReceiver extends BroadcastReceiver {
    private final S_SecondSplashActivity activity;

    public S_NetworkChangeReceiver(S_SecondSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so losing the connection triggers the same reload as gaining
        // it.
        activity.loadAppsOrSplash();
    }
}
