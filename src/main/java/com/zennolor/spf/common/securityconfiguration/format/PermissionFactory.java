package com.zennolor.spf.common.securityconfiguration.format;

import org.opendof.core.oal.security.DOFPermissionSet;

/** The interface for permissions factories is used by format loaders.
 * @see org.opendof.core.oal.DOFCredentials
 * @see org.opendof.core.oal.DOFAuthenticator.SecureGroupNode.GroupConfig
 * @see DOFPermissionSet
 * @see FormatLoader
 */
public interface PermissionFactory {

    /** Obtains the <code>DOFPermissionSet</code> from requested format.
     * @param format the permission set format, where the format specifies which source to use.
     * @return the permission set that the security manager uses.
     * @throws Exception failed to obtain permissions from source or parsing failed.
     */
    DOFPermissionSet createPermissions(String format) throws Exception;

    /** Returns permission format examples, or returns null in case permission
     * set format is not supported.
     * <p>The help format should look like:
     *   <nl>
     *   <li>FORMAT: description containing a <em>permission</em> XML examples
     *   <li>TEST: is designed for the security test applet.
     *   <li>FILE: format uses documents of the form:
     *       <pre><code>
     *          &lt;permissions&gt;
     *              &lt;node name="/home_domains/Irvine" inherit="true"&gt;
     *                  &lt;allow &gt;
     *                      &lt;group id="0"&gt;
     *                      &lt;/group&gt;
     *                  &lt;/allow&gt;
     *              &lt;/node=
     *              &lt;node name="/home_domains/Osaka" self="true"&gt;
     *                  &lt;allow &gt;
     *                      &lt;group id="7"&gt;
     *                      &lt;/group&gt;
     *                  &lt;/allow&gt;
     *                  &lt;group name="nested_group" self="true"&gt;
     *                      &lt;allow &gt;
     *                          &lt;group id="11"&gt;
     *                          &lt;/group&gt;
     *                      &lt;/allow&gt;
     *                  &lt;/group&gt;
     *              &lt;/node&gt;
     *          &lt;/permissions&gt;
     *       </code></pre>
     *   </nl>
     *
     * @return the help message for the permission factory.
     */
    String getPermissionHelpMessage();
}
