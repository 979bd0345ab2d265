/*
 * Stand-in for org.emitdo.domain.DomainFactoryLoader (OpenDOF domain management), which no registry serves.
 * Finds the DomainFactory, registered for java.util.ServiceLoader, that claims a domain for the given arguments.
 */
package org.emitdo.domain;

import java.util.ServiceLoader;

import org.opendof.core.oal.DOFObjectID;

public final class DomainFactoryLoader {

    private DomainFactoryLoader() {
    }

    public static DomainFactory load(String[] args, DOFObjectID.Domain domain) throws Exception {
        for (DomainFactory factory : ServiceLoader.load(DomainFactory.class)) {
            if (factory.getDomains(args).contains(domain)) {
                return factory;
            }
        }
        throw new DomainManagementException("No DomainFactory found for domain " + domain);
    }
}
