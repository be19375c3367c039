/* Stand-in for the Facebook ad SDK's settings: ad services are not rebuilt here. */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String hash) {
    }
}
