// Stand-in for the Play services hint request (com.google.android.gms.auth.api.credentials.HintRequest).
package com.google.android.gms.auth.api.credentials;

/**
 * The builder drops every setting, so each build gives an empty request.
 */
public class HintRequest {
    public static class Builder {
        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
