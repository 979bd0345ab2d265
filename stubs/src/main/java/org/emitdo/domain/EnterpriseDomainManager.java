/*
 * Stand-in for org.emitdo.domain.EnterpriseDomainManager (OpenDOF domain management), which no registry serves.
 * A domain manager whose changes are made in one transaction.
 */
package org.emitdo.domain;

public interface EnterpriseDomainManager extends DomainManager {

    void beginTransaction() throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;
}
