/*
 * Holds per-device limits for poster decoding, preloading, catalog paging and search debounce,
 * plus the low-spec and manufacturer flags and the memory class behind them. detect reads
 * ActivityManager and Build and picks one of two fixed value sets. equals, hashCode and toString
 * cover all nine fields, so two profiles built from the same readings compare equal.
 */
package com.pribenia.flix;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class TvPerformanceProfile {
    public final boolean lowSpec;
    public final boolean fireTv;
    /**
     * Per-app heap limit in MB from getMemoryClass, or 128 when ActivityManager is unavailable.
     */
    public final int memoryClassMb;
    public final int posterWidthPx;
    public final int posterHeightPx;
    public final int posterPreloadCount;
    public final int catalogWarmPageSize;
    public final int searchLimitPerType;
    public final long searchDebounceMs;

    public TvPerformanceProfile(boolean lowSpec, boolean fireTv, int memoryClassMb, int posterWidthPx, int posterHeightPx, int posterPreloadCount, int catalogWarmPageSize, int searchLimitPerType, long searchDebounceMs) {
        this.lowSpec = lowSpec;
        this.fireTv = fireTv;
        this.memoryClassMb = memoryClassMb;
        this.posterWidthPx = posterWidthPx;
        this.posterHeightPx = posterHeightPx;
        this.posterPreloadCount = posterPreloadCount;
        this.catalogWarmPageSize = catalogWarmPageSize;
        this.searchLimitPerType = searchLimitPerType;
        this.searchDebounceMs = searchDebounceMs;
    }

    /**
     * This device's profile. Low spec means a low-RAM device or a memory class of 192 MB or less,
     * as TheFullGlideModule decides; such devices decode smaller posters, preload and list fewer
     * items and wait longer before searching.
     */
    public static TvPerformanceProfile detect(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the profile falls back to memory class 128 and is always low
        // spec.
        int memoryClass = am != null ? am.getMemoryClass() : 128;
        // The boundary is inclusive: a memory class of exactly 192 counts as low spec, while 256
        // does not unless the system flags the device as low-RAM.
        boolean lowSpec = am == null || am.isLowRamDevice() || memoryClass <= 192;
        // fireTv comes from a case-insensitive manufacturer match and does not change which value
        // set detect picks.
        boolean fireTv = "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
        // Low spec gets 240x360 posters, 4 preloaded, 40 per warm page and per search type, and a
        // 300 ms debounce; otherwise it is 320x480, 8, 80, 80 and 180 ms. Both poster sizes keep a
        // 2:3 ratio.
        return lowSpec
                ? new TvPerformanceProfile(true, fireTv, memoryClass, 240, 360, 4, 40, 40, 300L)
                : new TvPerformanceProfile(false, fireTv, memoryClass, 320, 480, 8, 80, 80, 180L);
    }

    /**
     * Profiles equal under equals give equal hashes, since both use the same nine fields.
     */
    public final int hashCode() {
        int result = Boolean.hashCode(this.lowSpec) * 31;
        result = (result + Boolean.hashCode(this.fireTv)) * 31;
        result = (result + Integer.hashCode(this.memoryClassMb)) * 31;
        result = (result + Integer.hashCode(this.posterWidthPx)) * 31;
        result = (result + Integer.hashCode(this.posterHeightPx)) * 31;
        result = (result + Integer.hashCode(this.posterPreloadCount)) * 31;
        result = (result + Integer.hashCode(this.catalogWarmPageSize)) * 31;
        result = (result + Integer.hashCode(this.searchLimitPerType)) * 31;
        return result + Long.hashCode(this.searchDebounceMs);
    }

    public final String toString() {
        return new StringBuilder("TvPerformanceProfile(lowSpec=").append(this.lowSpec).append(", fireTv=").append(this.fireTv).append(", memoryClassMb=").append(this.memoryClassMb).append(", posterWidthPx=").append(this.posterWidthPx).append(", posterHeightPx=").append(this.posterHeightPx).append(", posterPreloadCount=").append(this.posterPreloadCount).append(", catalogWarmPageSize=").append(this.catalogWarmPageSize).append(", searchLimitPerType=").append(this.searchLimitPerType).append(", searchDebounceMs=").append(this.searchDebounceMs).append(")").toString();
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TvPerformanceProfile)) return false;
        TvPerformanceProfile profile = (TvPerformanceProfile) other;
        return this.lowSpec == profile.lowSpec && this.fireTv == profile.fireTv && this.memoryClassMb == profile.memoryClassMb && this.posterWidthPx == profile.posterWidthPx && this.posterHeightPx == profile.posterHeightPx && this.posterPreloadCount == profile.posterPreloadCount && this.catalogWarmPageSize == profile.catalogWarmPageSize && this.searchLimitPerType == profile.searchLimitPerType && this.searchDebounceMs == profile.searchDebounceMs;
    }
}
