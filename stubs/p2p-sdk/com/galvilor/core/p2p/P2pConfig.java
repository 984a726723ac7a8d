// Stand-in for com.galvilor.core.p2p.P2pConfig of the P2P engine SDK, which is not served.
// Compile-time only: P2pEngineManager names P2pConfig and P2pConfig.Builder and reaches their
// members by reflection.
package com.galvilor.core.p2p;

public class P2pConfig {
    public static class Builder {
    }
}
