// Stand-in for Play services' Status: what a Places error listener receives.
package com.google.android.gms.common.api;

public final class Status {
}
