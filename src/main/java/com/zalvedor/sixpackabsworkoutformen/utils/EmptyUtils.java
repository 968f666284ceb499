/*
 * Declares no members and, being final, cannot be subclassed.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

public final class EmptyUtils {
}
