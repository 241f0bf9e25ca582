package com.google.ads;

/**
 * Stand-in for the AdMob ad request: carries nothing, since the stand-in banner fetches no ad.
 */
public class AdRequest {
}
