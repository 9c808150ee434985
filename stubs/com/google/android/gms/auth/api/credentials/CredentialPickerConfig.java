// Stand-in for the Play services picker settings (com.google.android.gms.auth.api.credentials.CredentialPickerConfig).
package com.google.android.gms.auth.api.credentials;

/**
 * The builder keeps no setting.
 */
public class CredentialPickerConfig {
    public static class Builder {
        public Builder setShowCancelButton(boolean showCancelButton) {
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
