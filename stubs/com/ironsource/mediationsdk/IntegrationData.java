// Stand-in for the mediation SDK's integration data.
package com.ironsource.mediationsdk;

public class IntegrationData {

    public final String name;
    public final String version;
    public String[] activities;

    public IntegrationData(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
