// Stand-in for Facebook's ad SDK, which can't be had here: an ad.
package com.facebook.ads;

public interface Ad {
}
