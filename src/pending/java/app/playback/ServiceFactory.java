package app.playback;

import android.content.Context;

import app.alloc.DefaultAllocator;
import app.cache.ExoPlayerCache;
import app.collect.ValueList;
import app.core.BufferPool;
import app.function.Supplier;
import app.image.DrawableLoader;
import app.local.LocalDataSource;
import app.source.DataSourceFactory;
import app.upstream.HttpDataSourceFactory;

import java.util.HashMap;

/**
 * kind picks what get() returns. Kinds 1 to 3 build a new object on each call, and any other kind
 * returns the shared ExoPlayerCache.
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
            case 0 -> DrawableLoader.from(context);
            case 1 -> new EditorActionListener(context);
            case 2 -> {
                final DefaultAllocator allocator = new DefaultAllocator();
                final BufferPool bufferPool = new BufferPool(4);
                yield new DataSourceFactory(new HttpDataSourceFactory(context, bufferPool), allocator);

            }
            case 3 -> new LocalDataSource(context);
            default -> {
                final ValueList defaults = ExoPlayerCache.DEFAULT_VALUES;
                ExoPlayerCache instance;
                // The class lock makes sure only one ExoPlayerCache is created, even when several
                // threads call get() at once.
                synchronized (ExoPlayerCache.class) {
                    if (ExoPlayerCache.instance == null) {
                        // The singleton keeps the application context rather than the caller's
                        // context. A null context passes null through.
                        final Context appContext = context == null ? null : context.getApplicationContext();
                        final HashMap map = new HashMap<>(8);
                        map.put(0, 1000000L);
                        map.put(2, -9223372036854775807L);
                        map.put(3, -9223372036854775807L);
                        map.put(4, -9223372036854775807L);
                        map.put(5, -9223372036854775807L);
                        map.put(10, -9223372036854775807L);
                        map.put(9, -9223372036854775807L);
                        map.put(7, -9223372036854775807L);
                        ExoPlayerCache.instance = new ExoPlayerCache(appContext, map);
                    }
                    instance = ExoPlayerCache.instance;
                }
                yield instance;
            }
        };
    }

}
