// Stand-in of ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp, which no
// registry reached here serves): only the Factory that MediaViewerActivity and OnBoardingActivity build.
// It hands on to ExoPlayer's own DefaultHttpDataSource (exoplayer-datasource), which does the HTTP work
// itself rather than through the given OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

import okhttp3.Call;

public final class OkHttpDataSource {

    private OkHttpDataSource() {
    }

    /** Makes the HTTP data sources the player reads remote media with. */
    public static final class Factory implements HttpDataSource.Factory {
        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);

        public Factory(Call.Factory callFactory) {
        }

        @Override
        public HttpDataSource createDataSource() {
            return delegate.createDataSource();
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            delegate.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }
    }
}
