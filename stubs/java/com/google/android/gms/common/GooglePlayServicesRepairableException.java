// Stand-in for Play services' GooglePlayServicesRepairableException: never thrown, as the stand-in services are always there.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
