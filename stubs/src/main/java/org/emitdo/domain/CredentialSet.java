/*
 * Stand-in for org.emitdo.domain.CredentialSet (OpenDOF domain management), which no registry serves.
 * The private storage of a node's credentials, by credential type; a type may hold null storage.
 */
package org.emitdo.domain;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CredentialSet {

    private final Map<Short, byte[]> storage;

    private CredentialSet(Map<Short, byte[]> storage) {
        this.storage = Collections.unmodifiableMap(new LinkedHashMap<Short, byte[]>(storage));
    }

    public Set<Short> getCredentialTypes() {
        return storage.keySet();
    }

    public byte[] getPrivateStorage(short credentialType) {
        return storage.get(credentialType);
    }

    public static class Builder {

        private final Map<Short, byte[]> storage = new LinkedHashMap<Short, byte[]>();

        public Builder() {
        }

        public Builder setPrivateStorage(short credentialType, byte[] privateStorage) {
            storage.put(credentialType, privateStorage);
            return this;
        }

        public CredentialSet build() {
            return new CredentialSet(storage);
        }
    }
}
