// Stand-in for the Facebook Audience Network SDK (not served by any registry): the banner size finishwindow asks for.
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize();
}
