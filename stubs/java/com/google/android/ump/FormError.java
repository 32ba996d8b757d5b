// Stand-in for the User Messaging Platform's FormError: never made, as no consent step fails here.
package com.google.android.ump;

public class FormError {

    private FormError() {
    }
}
