// Stand-in for the Google Mobile Ads native templates, which no registry here serves: only the
// members this app calls. No ad service is behind it: no ad ever arrives.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A native ad slot that stays empty.
 */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    /**
     * Null: no ad is ever shown.
     */
    public View getNativeAdView() {
        return null;
    }

    public void destroyNativeAd() {
    }
}
