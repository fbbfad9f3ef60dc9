/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (not served in the registries
 * here): one parameter's value, as a string.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    public FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /**
     * Only asString here; the real value also offers asLong and asBoolean.
     */
    public String asString() {
        return value;
    }
}
