/*
 * Abstract supplier of a provider's base URL, username and password.
 */
package com.pribenia.flix;

public abstract class ProviderConfig {
    public abstract String getBaseUrl();

    public abstract String getPassword();

    public abstract String getUsername();
}
