package com.google.ads.mediation.admob;

/** Stand-in for AdMob's own network adapter, which names the network that request extras are for. */
public class AdMobAdapter {
}
