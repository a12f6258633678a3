// Stand-in of the tracer SDK (ru.ok.tracer: crash reports and profiling, a monitoring service no
// registry serves here); only what LirApplication and TracerApplicationManifest use. It reports nothing.
package ru.ok.tracer;

import java.util.List;

/** Implemented by the Application to choose the tracer features it turns on. */
public interface HasTracerConfiguration {
    List<TracerConfiguration> getTracerConfiguration();
}
