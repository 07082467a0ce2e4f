/*
 * Stand-in for Crashlytics (stubs/, not the real library): the crash-reporting kit that
 * Fabric.with starts; it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
