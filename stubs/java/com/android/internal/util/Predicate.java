package com.android.internal.util;

/**
 * Stand-in for the platform's hidden Predicate, which Fresco 0.9.0's image pipeline calls
 * (ImagePipelineFactory, cache eviction) and which newer Android SDKs no longer ship.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
