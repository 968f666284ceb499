/*
 * Empty final class with no fields or methods; it holds no state or behavior.
 */
package com.zalvedor.sixpackabsworkoutformen.fragments;

public final class FragmentStub {
}
