// Stand-in for the Facebook Audience Network SDK (no ad server here): any ad the app loads.
package com.facebook.ads;

public interface Ad {
}
