/*
 * Three named modes with no fields or behavior; their ordinals follow the declaration order.
 */
package com.pribenia.flix;

public enum PagingMode {
    TODOS_PAGED,
    SEARCH_PAGED,
    MEMORY
}
