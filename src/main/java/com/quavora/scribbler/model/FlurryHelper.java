/*
 * Holds the analytics application key as a single constant.
 */
package com.quavora.scribbler.model;

public class FlurryHelper
{
    public static final String AppKey = "YOUR_FLURRY_APP_KEY";
}
