/*
 * Process-wide static holder for the current profile, starting as an empty ProfileResponse rather
 * than null.
 */
package com.jalmelor.pwfvpnsdk.util;

import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;

public class ProfileCache {
    private static ProfileResponse profile = new ProfileResponse();

    public static ProfileResponse getProfile() {
        return profile;
    }

    public static void setProfile(ProfileResponse prof) {
        ProfileCache.profile = prof;
    }
}
