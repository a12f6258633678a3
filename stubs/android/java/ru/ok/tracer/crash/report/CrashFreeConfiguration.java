// Stand-in of the tracer SDK (ru.ok.tracer: crash reports and profiling, a monitoring service no
// registry serves here); only what LirApplication and TracerApplicationManifest use. It reports nothing.
package ru.ok.tracer.crash.report;

import ru.ok.tracer.TracerConfiguration;

/** The settings of one tracer feature; its builder's defaults are all the app uses. */
public final class CrashFreeConfiguration implements TracerConfiguration {

    public static final class Builder {
        public TracerConfiguration build() {
            return new CrashFreeConfiguration();
        }
    }
}
