/*
 * Stand-in for org.emitdo.domain.DomainFactory (OpenDOF domain management), which no registry serves.
 * Makes the managers and authenticators of the domains its arguments name; found by DomainFactoryLoader.
 */
package org.emitdo.domain;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collection;

import org.opendof.core.oal.DOFObjectID;

public interface DomainFactory {

    Collection<DOFObjectID.Domain> getDomains(String[] args) throws Exception;

    DomainManager createDomainManager(DOFObjectID.Domain domainID, String[] args, InputStream in, PrintStream out)
            throws Exception;

    EnterpriseDomainManager createEnterpriseDomainManager(DOFObjectID.Domain domainID, String[] args, InputStream in,
            PrintStream out) throws Exception;

    DomainAuthenticator createDomainAuthenticator(DOFObjectID.Domain domainID, String[] args, InputStream in,
            PrintStream out) throws Exception;

    String getDomainHelpMessage();
}
