/*
 * Pairs one service type (encryption or compression) with an activation mode (manual or auto) in a
 * plain mutable holder. Both fields stay null until their setters run, so readers must handle a
 * null type or mode.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class AutoActivationService {
    public enum AutoActivationServiceType {
        ENCRYPTION,
        COMPRESSION
    }

    public enum AutoActivationServiceMode {
        MANUAL,
        AUTO
    }

    /**
     * No default is assigned, so a freshly built instance reports neither a type nor a mode.
     */
    private AutoActivationServiceType autoActivationServiceType;
    private AutoActivationServiceMode autoActivationServiceMode;

    public AutoActivationServiceMode getAutoActivationServiceMode() {
        return autoActivationServiceMode;
    }

    public AutoActivationServiceType getAutoActivationServiceType() {
        return autoActivationServiceType;
    }

    public void setAutoActivationServiceMode(AutoActivationServiceMode autoActivationServiceMode) {
        this.autoActivationServiceMode = autoActivationServiceMode;
    }

    public void setAutoActivationServiceType(AutoActivationServiceType autoActivationServiceType) {
        this.autoActivationServiceType = autoActivationServiceType;
    }
}
