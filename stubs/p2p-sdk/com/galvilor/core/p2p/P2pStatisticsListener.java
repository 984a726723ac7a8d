// Stand-in for com.galvilor.core.p2p.P2pStatisticsListener of the P2P engine SDK, which is not
// served. Compile-time only: P2pEngineManager names it for a reflective call and a
// java.lang.reflect.Proxy.
package com.galvilor.core.p2p;

public interface P2pStatisticsListener {
}
