// Stand-in for the Mobile Ads SDK's InitializationStatus: handed to the listener; nothing reads it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
