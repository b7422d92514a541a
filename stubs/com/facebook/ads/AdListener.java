// Stand-in for the Facebook Audience Network SDK (not served by any registry): the callbacks finishwindow overrides.
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void onError(Ad ad, AdError adError);
}
