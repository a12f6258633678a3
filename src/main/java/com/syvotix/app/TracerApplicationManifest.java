/*
 * Gives the tracer library fixed build metadata: the application id and namespace, version name
 * "2.3.16" and code 271 (the same values as BuildConfig), a null build UUID, and the app token
 * string.
 */
package com.syvotix.app;

import ru.ok.tracer.manifest.TracerManifest;

public final class TracerApplicationManifest implements TracerManifest {

    @Override
    public String applicationId() {
        return "com.syvotix.app";
    }

    @Override
    public String namespace() {
        return "com.syvotix.app";
    }

    @Override
    public String versionName() {
        return "2.3.16";
    }

    @Override
    public long longVersionCode() {
        return 271L;
    }

    @Override
    public String buildUuid() {
        return null;
    }

    @Override
    public String appToken() {
        return "TRACER_APP_TOKEN_PLACEHOLDER";
    }
}
