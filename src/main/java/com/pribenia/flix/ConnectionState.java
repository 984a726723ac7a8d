/*
 * Three-value connection state; ordinals run DISCONNECTED 0, CONNECTING 1, CONNECTED 2.
 */
package com.pribenia.flix;

public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED;
}
