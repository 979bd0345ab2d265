/*
 * Stand-in for org.emitdo.domain.CloseableIterable (OpenDOF domain management), which no registry serves.
 * An iterable over a resource (such as a query result) that is released by close().
 */
package org.emitdo.domain;

public interface CloseableIterable<T> extends Iterable<T> {

    void close();
}
