package com.pribenia.flix;

/**
 * Outcome of a device status check.
 */
public enum PlayerStartupState {
    OK, MAINTENANCE, SERVER_ERROR;
}
