/*
 * Abstract type with no fields or methods; subclasses inherit only the type itself.
 */
package com.pribenia.flix;

public abstract class GameBase {}
