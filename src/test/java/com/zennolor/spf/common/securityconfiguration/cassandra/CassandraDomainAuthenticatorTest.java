/*
 * Writes authentication, group and domain nodes with DomainManage commands against the storage in
 * STORAGE, then reads them through the authenticator that DomainFactoryLoader builds for that
 * domain. A second test checks that the Cassandra factory asks for a missing user and password on
 * the streams it is given, not on System.in.
 */
package com.zennolor.spf.common.securityconfiguration.cassandra;

import static com.zennolor.spf.common.securityconfiguration.cl.DomainManageTest.KEY;
import static com.zennolor.spf.common.securityconfiguration.cl.DomainManageTest.PERM;
import static com.zennolor.spf.common.securityconfiguration.cl.DomainManageTest.STORAGE;
import static com.zennolor.spf.common.securityconfiguration.cl.DomainManageTest.append;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import org.emitdo.domain.DomainAuthenticator;
import org.emitdo.domain.DomainFactoryLoader;
import org.junit.Test;
import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.DOFObjectID.Domain;
import org.opendof.core.oal.DOFUtil;

import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassArgs;
import com.zennolor.spf.common.securityconfiguration.cl.DomainManage;
import com.zennolor.spf.common.securityconfiguration.format.DefaultFactory;

/**
 * Nodes that domain-manage writes are found by the storage an OpenDOF authenticator reads, made by the
 * DomainFactory registered for the domain.
 */
public class CassandraDomainAuthenticatorTest {

	/**
	 * STORAGE is put before the command's own arguments, and the result is DomainManage's return
	 * value.
	 */
	private static int dm(String... command) throws Exception {
		return DomainManage.execute(append(STORAGE, command));
	}

	@Test
	public void findsNodesWrittenByDomainManage() throws Exception {
		DomainManage.last = false;
		// A per-run hex suffix keeps the three ids unique, so nodes left by earlier runs never
		// collide with this one.
		String run = Long.toHexString(System.nanoTime());
		Authentication auth = Authentication.create("[3:a" + run + "@spf.test]");
		Authentication group = Authentication.create("[3:g" + run + "@spf.test]");
		Authentication domain = Authentication.create("[3:d" + run + "@spf.test]");
		String[] ids = {"--authid", auth.toStandardString(), "--groupid", group.toStandardString(), "--domainid",
				domain.toStandardString()};
		byte[] key = DOFUtil.hexStringToBytes(KEY);
		// The add is expected to return 3, one for each id passed; the finally below removes all
		// three, even when a check fails.
		assertEquals(3, dm(append(new String[] {"add"}, ids)));
		try {
			// The permission is granted under pgid 5, which is why the node's permissions are
			// keyed by 5 alone.
			dm("grant", "--authid", auth.toStandardString(), "--permission", PERM, "--pgid", "5");
			dm(append(new String[] {"set", "--secret", "key:{" + KEY + "}"}, ids));
			dm("addto", "--authid", auth.toStandardString(), "--groupid", group.toStandardString());
			dm("setdomain", "--domainid", domain.toStandardString(), "--authid", auth.toStandardString());

			Domain formal = Domain.create(STORAGE[0]);
			DomainAuthenticator storage = DomainFactoryLoader.load(STORAGE, formal)
					.createDomainAuthenticator(formal, STORAGE, null, null);
			assertTrue(storage instanceof CassandraDomainAuthenticator);
			// Started with a 30000 ms budget and destroyed in the inner finally, before the nodes
			// are removed.
			storage.start(30000);
			try {
				assertTrue(storage.isStorageAvailable());
				DOFAuthenticator.AuthenticationNode node = storage.getNode(auth, DOFCredentials.KEY,
						DOFAuthenticator.SecurityType.ANY, null, null);
				assertArrayEquals(key, node.getCredentialsStorage());
				assertEquals(Collections.singleton(5), node.getPermissions().keySet());
				assertEquals(PERM, DefaultFactory.toString(node.getPermissions().get(5).getPermissions().get(0)));
				assertTrue(node.isMember(group));
				assertTrue(node.isEnabled());

				// A one-element array lets the anonymous class hand its result out, since captured
				// locals must be effectively final.
				final byte[][] resolved = new byte[1][];
				storage.resolve(new DOFAuthenticator.CredentialStorage() {
					public short getType() { return DOFCredentials.KEY; }
					public Authentication getIdentity() { return auth; }
					public byte[] getStorageKey() { return null; }
					public void setPrivateStorage(Domain d, Authentication id, byte[] storage) { resolved[0] = storage; }
				});
				assertArrayEquals(key, resolved[0]);

				DOFAuthenticator.SecureGroupNode groupNode = storage.getGroupNode(group);
				assertArrayEquals(key, groupNode.getCredentialsStorage());
				assertEquals(2, groupNode.getEpoch());
				assertEquals(auth, storage.getDomainNode(domain, group).getLocalID());
				// A group id is not found as an authentication node.
				assertNull(storage.getNode(group, DOFCredentials.KEY, DOFAuthenticator.SecurityType.ANY, null, null));
			} finally {
				storage.destroy();
			}
		} finally {
			dm(append(new String[] {"remove"}, ids));
		}
	}

	/** User and password left off the command line are asked for on the caller's streams, a line each. */
	@Test
	public void asksForUserAndPasswordOnTheCallersStreams() throws Exception {
		// Keeps the first six elements of STORAGE, padding with nulls if it is shorter, so the
		// prompts come from the missing user and password.
		String[] args = Arrays.copyOf(STORAGE, 6);
		ByteArrayOutputStream prompts = new ByteArrayOutputStream();
		InputStream stdin = System.in;
		// Any read from System.in instead of the given stream hits end of input rather than
		// blocking; System.in is restored in finally.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		try {
			new CassandraDomainFactory().createDomainAuthenticator(Domain.create(STORAGE[0]), args,
					new ByteArrayInputStream("cassandra\ncassandra\n".getBytes()), new PrintStream(prompts, true)).destroy();
		} finally {
			System.setIn(stdin);
		}
		// The prompts stream must hold exactly the two prompts and the warning, with no other
		// text.
		assertEquals("User: Warning: Characters may be echoed.\nPassword: ", prompts.toString());
		// No reply at the end of input is an empty list.
		assertEquals(Collections.emptyList(),
				CassArgs.getListArg(args, "--pgid", "PGID: ", new ByteArrayInputStream(new byte[0]), new PrintStream(prompts)));
	}
}
