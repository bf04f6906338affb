/*
 * Wraps one AdMob AdView built from the given context. A load method sizes it as a standard
 * banner, takes its ad unit id from a string resource, pins it full-width to the top or bottom of
 * a RelativeLayout and requests an ad. Pause, resume and destroy pass the host activity's
 * lifecycle on to the view.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManager {

    private  AdView adView = null;

    public AdManager(Context source) {
        adView = new AdView(source);
    }

    public void pause() {
        if ( adView != null) {
            adView.pause();
        }
    }

    /**
     * Needs source to be the Activity that holds relativeLayoutId, since it is cast to find the
     * layout. Call a load method at most once per manager, because an AdView takes its ad unit id
     * only once and a view can have only one parent.
     */
    public void loadBannerAtBottom(Context source,int relativeLayoutId,int advertId) {
        adView.setAdUnitId(source.getResources().getString(advertId));
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout relativeLayout = (RelativeLayout) ((Activity) source).findViewById(relativeLayoutId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(adView, params);
        // Start loading the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void resume() {
        if ( adView != null) {
            adView.resume();
        }
    }


    public void loadBannerAtTop(Context source,int relativeLayoutId,int advertId) {
        adView.setAdUnitId(source.getResources().getString(advertId));
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout relativeLayout = (RelativeLayout) ((Activity) source).findViewById(relativeLayoutId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(adView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
