package com.google.android.gms.common;

/** Stand-in for Play services' "not available" exception. */
public class e extends Exception {
}
