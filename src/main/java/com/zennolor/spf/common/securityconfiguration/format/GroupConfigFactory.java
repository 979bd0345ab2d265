package com.zennolor.spf.common.securityconfiguration.format;

import org.opendof.core.oal.DOFAuthenticator;

/** The interface for OAL group configuration factories.
 * <p>The <code>GroupConfigFactory</code> interface is implemented by
 *   <code>DOFAuthenticator.SecureGroupNode.GroupConfig</code> factories and registered using a
 *   <code>java.util.ServiceLoader</code> lookup
 *   in <code>META-INF/services</code>.
 * <p><code>GroupConfigFactory</code> factories are used when
 *   <code>DOFCredentials</code> objects are created for
 *   <code>DOFAuthenticator</code> objects to be used by the OAL security
 *   manager, <code>DOFSecurityManager</code>.
 * @see DOFCredentials
 * @see PermissionFactory
 * @see GroupConfigFactory
 * @see FormatLoader
 */
public interface GroupConfigFactory {
    /** Creates the <code>DOFAuthenticator.SecureGroupNode.GroupConfig</code> for an <code>DOFAuthenticator</code>.
     * <p>The format of the <code>groupConfigFormat</code> parameter specifies which
     *   <code>GroupConfigFactory</code> factory to use. For example, the <code>"TEST"</code>
     *   format may be handled by a mock test <code>GroupConfigFactory</code> implementation.
     * @param groupConfigFormat the format of the oal security group configuration.
     * @return group configuration to be used by the security manager.
     * @throws java.lang.Exception if the group configuration cannot be created.
     */
    DOFAuthenticator.SecureGroupNode.GroupConfig createGroupConfig(String groupConfigFormat) throws Exception;

    /** The help message describing the supported group configuration formats.
     * <p>This method should provide a brief description of each group configuration format
     *   that is supported by this <code>GroupConfigFactory</code>.
     * <p>This method returns <code>null</code> when there is no help message and
     *   the format is not supported.
     * <p>The help format should look like:
     *   <nl>
     *   <li>FORMAT: description containing a <em>credentials</em> XML example
     *   <li>TEST: creates mock test credentials using the format <code>'&lt;cred>'UNIQUENAME_PASSWORD&lt;/cred></code>
     *       where the <code>UNIQUENAME</code> is some unique DOFAuthenticator name and <code>PASSWORD</code>
     *       the password.
     *       For example:
     *       <pre><code>
     *          &lt;cred&gt;
     *              /home_domains/auth_domains/DOF_UTEST_7_App1_uid_000_pwd
     *          &lt;/cred&gt;
     *       </code></pre>
     *       and the group configuration would look like:
     *       <pre><code>
     *       "t": {
     *           "group": 7,
     *           "cred": "DOF_UTEST_7_App1_uid_000_pwd",
     *           "domain": "/home_domains/auth_domains/"
     *       },
     *       </code></pre>
     *   </nl>
     * @return the help message describing the supported group configuration formats.
     */
    String getGroupConfigHelpMessage();
}
