// Stand-in for Play services' GoogleSignInOptions: built and handed to the client; the stand-in always gives an id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
