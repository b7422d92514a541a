// Stand-in for the Facebook Audience Network SDK (not served by any registry): an ad that finishwindow's listener receives.
package com.facebook.ads;

public interface Ad {
}
