// Stand-in for Google Mobile Ads (not served by the registries here): handed to a load callback
// when the ad unit id is empty.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the SDK's error.
 */
public class LoadAdError {
}
