// Stand-in of the tracer SDK (ru.ok.tracer: crash reports and profiling, a monitoring service no
// registry serves here); only what LirApplication and TracerApplicationManifest use. It reports nothing.
package ru.ok.tracer;

/** One tracer feature's settings, as the application hands them over. */
public interface TracerConfiguration {
}
