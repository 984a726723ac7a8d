/*
 * InvocationHandler for reflection proxies; every call returns null. Kind 0 handles only methods
 * whose names start with "on" and reads the first argument as text. Any other kind dispatches on
 * the method name: it stores a peer count in P2pEngineManager.configState and adds byte amounts to
 * AtomicLong counters on P2pEngineManager.
 */
package com.pribenia.flix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class TrackerProxyHandler implements InvocationHandler {
    public final int kind;

    public TrackerProxyHandler(int kind) {
        this.kind = kind;
    }

    @Override  // java.lang.reflect.InvocationHandler
    public final Object invoke(Object proxy, Method method, Object[] args) {
        switch(this.kind) {
            case 0: {
                // The prefix test is case-sensitive; any method whose name does not start with
                // "on" gets null straight away.
                if(!StringsKt.startsWith(method.getName(), "on", false)) {
                    return null;
                }
                else {
                    // A proxy passes null args for a method with no parameters, and getOrNull
                    // gives null for an empty array, so both cases end up as "".
                    Object firstArg = args == null ? null : ArraysKt.getOrNull(args, 0);
                    String text = firstArg == null ? null : firstArg.toString();
                    if(text == null) {
                        text = "";
                    }

                    StringsKt.take(text, 240);
                    P2pEngineManager manager = P2pEngineManager.instance;
                    return null;
                }
            }
            default: {
                String name = method.getName();
                // A String switch throws on null, so a null name skips straight to returning null.
                if(name != null) {
                    switch(name) {
                        case "onServerConnected": {
                            boolean connected = (args == null ? null : ArraysKt.getOrNull(args, 0)) instanceof Boolean;
                            P2pEngineManager manager = P2pEngineManager.instance;
                            return null;
                        }
                        case "onPeers": {
                            Object firstArg;
                            if(args == null) {
                                firstArg = null;
                            }
                            else {
                                firstArg = ArraysKt.getOrNull(args, 0);
                            }

                            // Anything that is not a Collection, including a missing argument,
                            // counts as zero peers; a list of 3 peers sets configState to 3.
                            Collection peers = firstArg instanceof Collection ? ((Collection)firstArg) : null;
                            P2pEngineManager.configState = peers == null ? 0 : peers.size();
                            return null;
                        }
                        case "onP2pDownloaded": {
                            AtomicLong counter = P2pEngineManager.uploadedBytes;
                            Object firstArg;
                            if(args == null) {
                                firstArg = null;
                            }
                            else {
                                firstArg = ArraysKt.getOrNull(args, 0);
                            }

                            // A missing or non-numeric argument adds 0; an Integer or Double is
                            // converted with longValue, so 2.9 adds 2.
                            Number amount = firstArg instanceof Number ? ((Number)firstArg) : null;
                            counter.addAndGet(amount == null ? 0L : amount.longValue());
                            return null;
                        }
                        case "onP2pUploaded": {
                            AtomicLong counter = P2pEngineManager.peerSharedBytes;
                            Object firstArg;
                            if(args == null) {
                                firstArg = null;
                            }
                            else {
                                firstArg = ArraysKt.getOrNull(args, 0);
                            }

                            Number amount = firstArg instanceof Number ? ((Number)firstArg) : null;
                            counter.addAndGet(amount == null ? 0L : amount.longValue());
                            return null;
                        }
                        case "onHttpDownloaded": {
                            // Each byte callback updates its counter with addAndGet, so callbacks
                            // on different threads do not lose increments.
                            AtomicLong counter = P2pEngineManager.downloadedBytes;
                            Object firstArg;
                            if(args == null) {
                                firstArg = null;
                            }
                            else {
                                firstArg = ArraysKt.getOrNull(args, 0);
                            }

                            Number amount;
                            if(firstArg instanceof Number) {
                                amount = (Number)firstArg;
                            }
                            else {
                                amount = null;
                            }

                            counter.addAndGet(amount == null ? 0L : amount.longValue());
                            return null;
                        }
                        // Unrecognised method names return null without touching any counter.
                        default:
                            break;
                    }
                }
                return null;
            }
        }
    }
}
