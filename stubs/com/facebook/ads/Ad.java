// Stand-in for Facebook Audience Network's ad type (not served here).
package com.facebook.ads;

public interface Ad {
}
