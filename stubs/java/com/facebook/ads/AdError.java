/*
 * Stand-in for the Facebook Audience Network ad error, which can't be had here.
 */
package com.facebook.ads;

public class AdError {
}
