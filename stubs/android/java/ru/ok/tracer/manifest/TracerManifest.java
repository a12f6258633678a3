// Stand-in of the tracer SDK (ru.ok.tracer: crash reports and profiling, a monitoring service no
// registry serves here); only what LirApplication and TracerApplicationManifest use. It reports nothing.
package ru.ok.tracer.manifest;

/** The build's identity that the tracer attaches to its reports. */
public interface TracerManifest {
    String applicationId();

    String namespace();

    String versionName();

    long longVersionCode();

    String buildUuid();

    String appToken();
}
