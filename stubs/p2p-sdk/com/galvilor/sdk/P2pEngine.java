// Stand-in for com.galvilor.sdk.P2pEngine of the P2P engine SDK, which is not served. Compile-time
// only: P2pEngineManager names the class and reads Version; every engine method it reaches by
// reflection, so without the SDK those calls fail and P2P stays off.
package com.galvilor.sdk;

public class P2pEngine {
    public static String Version;
}
