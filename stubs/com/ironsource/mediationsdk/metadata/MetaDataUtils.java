// Stand-in for the mediation SDK's metadata helpers: the CCPA key is "do_not_sell".
package com.ironsource.mediationsdk.metadata;

public class MetaDataUtils {

    public static boolean isValidCCPAMetaData(String key, String value) {
        return "do_not_sell".equalsIgnoreCase(key) && ("true".equals(value) || "false".equals(value));
    }

    public static boolean getCCPABooleanValue(String value) {
        return Boolean.parseBoolean(value);
    }
}
