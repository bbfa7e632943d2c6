// Stand-in for Facebook's ad SDK, which can't be had here: why an ad failed.
package com.facebook.ads;

public class AdError {
}
