package com.startapp.sdk.adsbase;

/**
 * Stand-in for the StartApp ad SDK's ad, handed to AdDisplayListener; never created here.
 */
public class Ad {
}
