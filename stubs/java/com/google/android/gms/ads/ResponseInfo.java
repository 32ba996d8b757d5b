// Stand-in for the Mobile Ads SDK's ResponseInfo: names the ad unit that answered.
package com.google.android.gms.ads;

public class ResponseInfo {

    private final String adUnitId;

    ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adUnitId=" + adUnitId + ", stand-in}";
    }
}
