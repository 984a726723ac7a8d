/*
 * Guava Supplier whose get() builds one of several player components for the given Context. Kind 0
 * gives a DefaultRenderersFactory, 1 an EditorActionListener, 2 a DefaultMediaSourceFactory that
 * reads through an HTTP-backed DefaultDataSource with the default extractors, and 3 a
 * DefaultTrackSelector.
 */
package app.playback;

import android.content.Context;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;

/**
 * kind picks what get() returns. Kinds 1 to 3 build a new object on each call, and any other kind
 * returns the shared DefaultBandwidthMeter.
 */
public final class ServiceFactory implements Supplier {

    public final int kind;
    public final Context context;

    public ServiceFactory(Context context, int n) {
        this.kind = n;
        this.context = context;
    }

    @Override
    public final Object get() {

        return switch (kind) {
            case 0 -> new DefaultRenderersFactory(context);
            case 1 -> new EditorActionListener(context);
            case 2 -> {
                final DefaultExtractorsFactory allocator = new DefaultExtractorsFactory();
                final DefaultHttpDataSource.Factory bufferPool = new DefaultHttpDataSource.Factory();
                // DefaultDataSource.Factory wraps the HTTP factory, so network URIs are read
                // through DefaultHttpDataSource.
                yield new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, bufferPool), allocator);

            }
            case 3 -> new DefaultTrackSelector(context);
            default -> {
                final ImmutableList defaults = DefaultBandwidthMeter.DEFAULT_VALUES;
                DefaultBandwidthMeter instance;
                // The class lock makes sure only one DefaultBandwidthMeter is created, even when
                // several threads call get() at once.
                synchronized (DefaultBandwidthMeter.class) {
                    // Only the first caller builds the meter. Later calls return
                    // DefaultBandwidthMeter.instance whatever context they were given.
                    if (DefaultBandwidthMeter.instance == null) {
                        // The application context is passed on, not the given one; a null context
                        // passes null.
                        final Context appContext = context == null ? null : context.getApplicationContext();
                        // The initial values map key 0 to 1000000, and seven other keys share one
                        // large negative value.
                        final HashMap map = new HashMap<>(8);
                        map.put(0, 1000000L);
                        map.put(2, -9223372036854775807L);
                        map.put(3, -9223372036854775807L);
                        map.put(4, -9223372036854775807L);
                        map.put(5, -9223372036854775807L);
                        map.put(10, -9223372036854775807L);
                        map.put(9, -9223372036854775807L);
                        map.put(7, -9223372036854775807L);
                        DefaultBandwidthMeter.instance = new DefaultBandwidthMeter(appContext, map);
                    }
                    instance = DefaultBandwidthMeter.instance;
                }
                yield instance;
            }
        };
    }

}
