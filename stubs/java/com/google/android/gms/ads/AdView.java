// Stand-in for the Mobile Ads SDK's AdView: a banner view that loads as the other ads do and shows nothing real.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdView extends ViewGroup {

    private AdListener adListener = new AdListener() {};
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(adListener::onAdLoaded, adListener::onAdFailedToLoad);
    }

    public void destroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public String toString() {
        return "AdView{adUnitId=" + adUnitId + ", adSize=" + adSize + ", stand-in}";
    }
}
