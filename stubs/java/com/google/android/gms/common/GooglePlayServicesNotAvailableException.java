// Stand-in for Play services' GooglePlayServicesNotAvailableException: never thrown, as the stand-in services are always there.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
