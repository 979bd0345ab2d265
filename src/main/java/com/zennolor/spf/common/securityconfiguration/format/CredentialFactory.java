package com.zennolor.spf.common.securityconfiguration.format;

import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID;

/** The interface for OAL credentials factories.
 * <p>The <code>CredentialFactory</code> interface is implemented by
 *   <code>DOFCredentials</code> factories and registered using a
 *   <code>java.util.ServiceLoader</code> lookup
 *   in <code>META-INF/services</code>.
 * <p><code>CredentialFactory</code> factories are used when
 *   <code>DOFCredentials</code> objects are created for
 *   <code>DOFAuthenticator</code> objects to be used by the OAL security
 *   manager, <code>DOFSecurityManager</code>.
 * @see DOFCredentials
 * @see PermissionFactory
 * @see GroupConfigFactory
 * @see FormatLoader
 */
public interface CredentialFactory {
    /** Creates the <code>DOFCredentials</code> for an <code>DOFAuthenticator</code>.
     * <p>The format of the <code>credentialsFormat</code> parameter specifies which
     *   <code>CredentialFactory</code> factory to use. For example, the <code>"TEST"</code>
     *   format may be handled by a mock test <code>CredentialFactory</code> implementation,
     *   which returns <code>DOFMockCredentials</code>.
     * @param credentialsFormat the format of the credentials.
     * @param domainID the home domain that the credentials are for.
     * @return dof credentials to be used by an authenticator.
     * @throws java.lang.Exception if the credentials cannot be created.
     */
    DOFCredentials createCredentials(String credentialsFormat, DOFObjectID.Domain domainID) throws Exception;

    /** The help message describing the supported credential formats.
     * <p>This method should provide a brief description of each credentials format
     *   that is supported by this <code>CredentialFactory</code>.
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
     * @return the help message describing the supported credential formats.
     * @see #createCredentials(String, org.opendof.core.oal.DOFObjectID.Domain)
     */
    String getCredentialsHelpMessage();
}
