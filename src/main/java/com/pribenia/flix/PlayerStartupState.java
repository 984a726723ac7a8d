package com.pribenia.flix;

/**
 * Outcome of a device status check.
 */
public enum PlayerStartupState {
    OK, MAINTENANCE, BLOCKED, SERVER_ERROR;
}
