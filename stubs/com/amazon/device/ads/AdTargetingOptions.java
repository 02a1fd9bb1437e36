// Stand-in for the Amazon ads SDK's targeting options.
package com.amazon.device.ads;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdTargetingOptions {

    private final Map<String, String> mAdvancedOptions = new LinkedHashMap<>();

    public AdTargetingOptions setAdvancedOption(String key, String value) {
        mAdvancedOptions.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return mAdvancedOptions.toString();
    }
}
