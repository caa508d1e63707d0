// Stand-in for Google Mobile Ads (not served by the registries here): the reward a rewarded ad
// grants (no members are read).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
