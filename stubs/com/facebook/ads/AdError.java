// Stand-in for the Facebook Audience Network SDK (not served by any registry): the error an ad listener receives.
package com.facebook.ads;

public class AdError {
}
