// Stand-in for the Facebook Audience Network SDK (not served by any registry): an empty view that loads no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    /** Loading an ad: this stand-in loads nothing and calls no listener. */
    public void a() {
    }
}
