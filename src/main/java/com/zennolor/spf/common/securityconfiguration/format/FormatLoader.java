package com.zennolor.spf.common.securityconfiguration.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.security.DOFPermissionSet;

/** Loads a <code>DOFCredentials</code> factory using ServiceLoader lookup.
 * <p>The first <code>DOFCredentials</code> factory that handles the request
 *    that is found using ServiceLoader lookup.
 * <p>The ServiceLoader is <code>java.util.ServiceLoader</code> and any class
 *    implementing a loader interface must be registered with
 *    the full class name <code>classname.getName</code> in the META-INF/services directory.
 *    For example, for ServiceLoader lookup of a CredentialFactory
 *    named com.mystuff.myimpl:
 *    <ul>
 *       <li>Create a text file named "com.zennolor.spf.common.securityconfiguration.format.CredentialFactory"</li>
 *       <li>Put file in the directory "/META-INF/services/"</li>
 *       <li>Put full class name <code>("com.mystuff.myimpl")</code> in the file.</li>
 *       <li>If there are multiple extensions <code>("com.mystuff.myimpl2")</code>, the full class names should each be on a separate line.</li>
 *   </ul>
 * </p>
 * @see CredentialFactory
 */
public class FormatLoader {

    /**
     * Returns the first non-null permission set produced for the format; throws when none is
     * produced, either with a not-found message or with the combined failure messages.
     */
    public static DOFPermissionSet loadPermission(String format) throws Exception {
        ServiceLoader<PermissionFactory> permissionLoader = ServiceLoader.load(PermissionFactory.class);
        Iterator<PermissionFactory> permIter = permissionLoader.iterator();

        // notes failure messages to pass up for user to fix
        List<String> messages = new ArrayList<>();

        while (permIter.hasNext()) {
            PermissionFactory factory = permIter.next();

            // passes along the requested format for each permissions source
            // the factories return null when there is no match for the format,
            // this allows a factory implementation to handle failures and
            // provide a useful error message for the user to fix
            try {
                // A factory signals "not my format" by returning null, so one factory's exception
                // does not stop the search and a later factory may still succeed.
                DOFPermissionSet permissions = factory.createPermissions(format);
                if (permissions == null) {
                    continue;
                } else {
                    // the first one wins
                    return permissions;
                }
            } catch (Exception e) {
                // continues to check for permissions, if none found then aggregates
                // and passes up failure messages
                messages.add(factory.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }

        // at this point it appears there is either no matching
        // permissions format factory (no factories)
        // or all matching permission format factories have failed

        if (messages.isEmpty()) {
            throw new Exception("No CredentialFactory found for format: " + format);
        } else {
            // Reached only when no factory returned a permission set and at least one threw;
            // factories that merely returned null contribute nothing to the message.
            throw aggregateExceptionMessages(messages);
        }
    }

    /**
     * The domain is passed unchanged to every factory; the first non-null credentials win.
     */
    public static DOFCredentials loadCredentials(String format, DOFObjectID.Domain domainID) throws Exception {
        ServiceLoader<CredentialFactory> credentialsLoader = ServiceLoader.load(CredentialFactory.class);
        Iterator<CredentialFactory> credentialsIter = credentialsLoader.iterator();

        // notes failure messages to pass up for user to fix
        List<String> messages = new ArrayList<>();

        while (credentialsIter.hasNext()) {
            CredentialFactory factory = credentialsIter.next();

            // passes along the requested format for each credentials source
            // the factories return null when there is no match for the format,
            // this allows a factory implementation to handle failures and
            // provide a useful error message for the user to fix
            try {
                // Factories are tried in ServiceLoader order, which follows the order of the
                // META-INF/services entries on the class path, so when two factories accept the
                // same format, that order decides which credentials are used.
                DOFCredentials credentials = factory.createCredentials(format, domainID);
                if (credentials == null) {
                    continue;
                } else {
                    // the first one wins
                    return credentials;
                }
            } catch (Exception e) {
                // continues to check for credentials, if none found then aggregates
                // and passes up failure messages
                messages.add(factory.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }

        // at this point it appears there is either no matching
        // credentials format factory (no factories)
        // or all matching credential format factories have failed

        if (messages.isEmpty()) {
            // The message names CredentialFactory even when the lookup was for permissions or
            // group configurations; it is raised only when no factory accepted the format and none
            // threw, including when no factory is registered at all.
            throw new Exception("No CredentialFactory found for format: " + format);
        } else {
            throw aggregateExceptionMessages(messages);
        }

    }

    /**
     * A new ServiceLoader is created on each call, so factories are instantiated again every time
     * rather than cached.
     */
    public static DOFAuthenticator.SecureGroupNode.GroupConfig loadGroupConfig(String format) throws Exception {
        ServiceLoader<GroupConfigFactory> groupConfigLoader = ServiceLoader.load(GroupConfigFactory.class);
        Iterator<GroupConfigFactory> groupConfigIter = groupConfigLoader.iterator();

        // notes failure messages to pass up for user to fix
        List<String> messages = new ArrayList<>();

        // search through all of the registered group configuration factories
        while (groupConfigIter.hasNext()) {
            GroupConfigFactory factory = groupConfigIter.next();

            // passes along the requested format for each group configuration source
            // the factories return null when there is no match for the format,
            // this allows a factory implementation to handle failures and
            // provide a useful error message for the user to fix
            try {
                // Same null-means-unsupported contract as the credential and permission lookups; a
                // non-null group configuration is returned immediately without consulting the
                // remaining factories.
                DOFAuthenticator.SecureGroupNode.GroupConfig groupConfig = factory.createGroupConfig(format);

                if (groupConfig == null) {
                    continue;
                } else {
                    // first group configuration wins
                    return groupConfig;
                }
            } catch (Exception e) {
                // continues to check for group configurations, if none found then aggregates
                // and passes up failure messages
                messages.add(factory.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }

        // if there were no group configurations found then there
        // is no service found for the requested format

        if (messages.isEmpty()) {
            throw new Exception("No CredentialFactory found for format: " + format);
        } else {
            throw aggregateExceptionMessages(messages);
        }

    }

    /**
     * Collects help text from every registered factory, skipping those that return null; an empty
     * collection means no factory offered help, not that the lookup failed.
     */
    public static Collection<String> getCredentialsHelpMessages() {

        ServiceLoader<CredentialFactory> credentialsLoader = ServiceLoader.load(CredentialFactory.class);
        Iterator<CredentialFactory> credentialsIter = credentialsLoader.iterator();

        List<String> messages = new ArrayList<>();
        while (credentialsIter.hasNext()) {
            CredentialFactory factory = credentialsIter.next();
            String message = factory.getCredentialsHelpMessage();
            if (message != null) {
                messages.add(message);
            }
        }

        return messages;
    }

    public static Collection<String> getGroupConfigHelpMessages() {

        ServiceLoader<GroupConfigFactory> groupConfigLoader = ServiceLoader.load(GroupConfigFactory.class);
        Iterator<GroupConfigFactory> groupConfigIter = groupConfigLoader.iterator();

        List<String> messages = new ArrayList<>();
        while (groupConfigIter.hasNext()) {
            GroupConfigFactory factory = groupConfigIter.next();
            String message = factory.getGroupConfigHelpMessage();
            if (message != null) {
                messages.add(message);
            }
        }

        return messages;
    }

    public static Collection<String> getPermissionHelpMessages() {

        ServiceLoader<PermissionFactory> permissionLoader = ServiceLoader.load(PermissionFactory.class);
        Iterator<PermissionFactory> permIterator = permissionLoader.iterator();

        List<String> messages = new ArrayList<>();
        while (permIterator.hasNext()) {
            PermissionFactory factory = permIterator.next();
            String message = factory.getPermissionHelpMessage();
            if (message != null) {
                messages.add(message);
            }
        }

        return messages;
    }

    /**
     * Joins messages with " | ", for example ["A: bad xml", "B: no file"] gives "A: bad xml | B:
     * no file". Callers pass only a non-empty list, so the result is never an empty message.
     */
    private static Exception aggregateExceptionMessages(List<String> messages) {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            if (i != 0) {
                builder.append(" | ");
            }
            builder.append(messages.get(i));
        }

        return new Exception(builder.toString());
    }

}
