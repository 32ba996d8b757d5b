// Stand-in for the Mobile Ads SDK's RewardItem: handed to the reward listener; nothing reads it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
