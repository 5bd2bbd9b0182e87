/*
 * Stand-in for Google Maps' GoogleMap, which no registry serves in a version that fits beside
 * Analytics 8.4. The app only declares a field of this type and never uses it.
 */
package com.google.android.gms.maps;

public final class GoogleMap {
}
