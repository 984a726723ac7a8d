/*
 * Empty abstract base type with no members or behaviour.
 */
package com.pribenia.flix;

public abstract class AbstractItem {
}
