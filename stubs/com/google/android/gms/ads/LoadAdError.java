package com.google.android.gms.ads;

/** Stand-in for AdMob's ad load error. */
public class LoadAdError {
}
