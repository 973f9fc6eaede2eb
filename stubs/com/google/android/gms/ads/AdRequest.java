package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ads SDK's ad request: the test device ids it was built with. */
public final class AdRequest {
    /**
     * This list is public here, unlike the ads SDK's request, which exposes no such list.
     */
    public final List<String> testDevices;

    AdRequest(final List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(final String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(testDevices));
        }
    }
}
