/*
 * Converts the three management node kinds of the security graph to and from JSON text or streams
 * through one shared Gson instance whose custom type adapters define the whole format. Each node
 * adapter writes a flat object tagged with a nodeType string. It hands nested values (identifiers,
 * credentials, permission maps, group lists, local node maps, group configs) back to the same
 * Gson, which dispatches to the matching adapter. The private wrapper classes give those nested
 * collections a distinct type that Gson can bind an adapter to. Readers reject unknown keys and a
 * missing enabled flag, and substitute empty collections for absent ones.
 */
package com.zennolor.spf.common.securityconfiguration.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zennolor.spf.common.securityconfiguration.format.DefaultFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.emitdo.domain.CredentialSet;
import org.emitdo.domain.ManagementAuthenticationNode;
import org.emitdo.domain.ManagementRemoteDomainNode;
import org.emitdo.domain.ManagementSecureGroupNode;
import org.emitdo.domain.NodeType;
import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode.GroupConfig;
import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.DOFUtil;
import org.opendof.core.oal.security.DOFPermission;
import org.opendof.core.oal.security.DOFPermissionSet;

/**
 * DomainJson is a class that provides static methods to
 * serialize and deserialize nodes in the security graph.
 */
public class DomainJson {

	/**
	 * Shared converter between text and permission or group config objects, used by the permission
	 * and group config adapters and by the secure group reader.
	 */
	private static final DefaultFactory factory = new DefaultFactory();
	/**
	 * Built once in the static block below, with every adapter registered. The adapters call back
	 * into it for nested values only inside read and write, which run after class initialization
	 * has finished.
	 */
	private static final Gson gson;
	static {
		GsonBuilder builder = new GsonBuilder();
		// Strings such as identifiers and permission formats are written verbatim rather than with
		// Gson's default unicode escapes for HTML characters.
		builder.disableHtmlEscaping();
		builder.setPrettyPrinting();

        // A TypeAdapter registered this way is not wrapped for null handling, so each adapter that
        // may meet a null checks for it itself.
        builder.registerTypeAdapter(Authentication.class, new AuthAdapter());
        builder.registerTypeAdapter(CredentialSet.class, new CredentialSetAdapter());
        builder.registerTypeAdapter(PermissionMap.class, new PermissionMapAdapter());
        builder.registerTypeAdapter(AuthList.class, new AuthListAdapter());
        builder.registerTypeAdapter(LocalNodeMap.class, new LocalNodeMapAdapter());
        builder.registerTypeAdapter(GroupConfig.class, new GroupConfigAdapter());
        builder.registerTypeAdapter(ManagementAuthenticationNode.class, new AuthNodeAdapter());
        builder.registerTypeAdapter(ManagementSecureGroupNode.class, new GroupNodeAdapter());
        builder.registerTypeAdapter(ManagementRemoteDomainNode.class, new DomainNodeAdapter());

        gson = builder.create();
	}

	/**
	 * Passing the declared class makes Gson pick the registered node adapter; the result is
	 * pretty-printed JSON.
	 */
	public static String toJson(ManagementAuthenticationNode node) {
		return gson.toJson(node, ManagementAuthenticationNode.class);
	}

    public static String toJson(ManagementSecureGroupNode node) {
		return gson.toJson(node, ManagementSecureGroupNode.class);
	}

    public static String toJson(ManagementRemoteDomainNode node) {
		return gson.toJson(node, ManagementRemoteDomainNode.class);
	}

	/**
	 * Failures raised as IOException inside the adapters reach the caller wrapped in Gson's
	 * JsonSyntaxException, e.g. a wrong nodeType, an unknown key or a missing enabled flag.
	 */
	public static ManagementAuthenticationNode parseAuthenticationNode(String nodeJson) {
		return gson.fromJson(nodeJson, ManagementAuthenticationNode.class);
	}

    public static ManagementSecureGroupNode parseSecureGroupNode(String nodeJson) {
        return gson.fromJson(nodeJson, ManagementSecureGroupNode.class);
    }

    public static ManagementRemoteDomainNode parseRemoteDomainNode(String nodeJson) {
        return gson.fromJson(nodeJson, ManagementRemoteDomainNode.class);
    }

    /**
     * Stream variants write one node at the writer's current position, so a caller can place nodes
     * inside a larger JSON document, for example as elements of an array it has already begun.
     */
    public static void write(ManagementAuthenticationNode node, JsonWriter writer) {
		gson.toJson(node, ManagementAuthenticationNode.class, writer);
	}

    public static void write(ManagementSecureGroupNode node, JsonWriter writer) {
		gson.toJson(node, ManagementSecureGroupNode.class, writer);
	}

    public static void write(ManagementRemoteDomainNode node, JsonWriter writer) {
        gson.toJson(node, ManagementRemoteDomainNode.class, writer);
    }

	/**
	 * Package-private counterparts that read exactly one node object from the reader's current
	 * position.
	 */
	static ManagementAuthenticationNode readAuthenticationNode(JsonReader reader) {
		return gson.fromJson(reader, ManagementAuthenticationNode.class);
	}

    static ManagementSecureGroupNode readSecureGroupNode(JsonReader reader) {
        return gson.fromJson(reader, ManagementSecureGroupNode.class);
    }

    static ManagementRemoteDomainNode readRemoteDomainNode(JsonReader reader) {
        return gson.fromJson(reader, ManagementRemoteDomainNode.class);
    }

    /**
     * Lets a caller choose the right parse method before full parsing. It builds a tree of the
     * whole text and looks only at nodeType, which may appear anywhere in the object. For example
     * {"nodeType":"securegroup", ...} gives SECURE_GROUP, and any unlisted string ends in a
     * JsonIOException.
     */
    public static NodeType peekType(String nodeJson) {
        JsonParser parser = new JsonParser();
        JsonObject obj = parser.parse(nodeJson).getAsJsonObject();
        String type = obj.get("nodeType").getAsString();
        if (type.equals("authentication")) {
            return NodeType.AUTHENTICATION;
        }
        if (type.equals("securegroup")) {
            return NodeType.SECURE_GROUP;
        }
        if (type.equals("remotedomain")) {
            return NodeType.REMOTE_DOMAIN;
        }
        throw new JsonIOException("Unknown type: " + type);
    }

	/**
	 * Wraps the map from permission group id to permission set so Gson routes it to
	 * PermissionMapAdapter. Both constructors and getAll copy the map, so the node's own map is
	 * never handed out.
	 */
	private static class PermissionMap {
		private final Map<Integer, DOFPermissionSet> permissions;
		public PermissionMap() {
			this.permissions = new HashMap<>();
		}
		public PermissionMap(Map<Integer, DOFPermissionSet> permissions) {
			this.permissions = new HashMap<>(permissions);
		}
		public DOFPermissionSet getPermissions(int pgid) {
			return this.permissions.get(pgid);
		}
		/**
		 * Returns a copy; the adapter uses it both for the empty check and for iteration.
		 */
		public Set<Integer> getPgids() {
			return new HashSet<>(this.permissions.keySet());
		}
		public Map<Integer, DOFPermissionSet> getAll() {
			return new HashMap<>(this.permissions);
		}
	}

	/**
	 * Ordered wrapper for group identifiers so they go through AuthListAdapter; list order is kept
	 * across a write and read.
	 */
	private static class AuthList {
		private final List<Authentication> auths;
		public AuthList() {
			this.auths = new ArrayList<>();
		}
		public AuthList(Collection<Authentication> auths) {
			this.auths = new ArrayList<>(auths);
		}
		public int size() {
			return auths.size();
		}
		public Authentication get(int index) {
			return auths.get(index);
		}
		public Collection<Authentication> getAll() {
		    return new ArrayList<Authentication>(auths);
		}
	}

    /**
     * Maps each initiator identifier to the local node identifier used for it. It is serialized as
     * a JSON object keyed by the initiator's standard string.
     */
    private static class LocalNodeMap {
        private final Map<Authentication, Authentication> map;
        public LocalNodeMap() {
            this.map = new HashMap<>();
        }
        public LocalNodeMap(Map<Authentication, Authentication> map) {
            this.map = new HashMap<>(map);
        }
        public Authentication get(Authentication initiator) {
            return map.get(initiator);
        }
        /**
         * Returns the map's own key set, not a copy; the adapter only reads it.
         */
        public Collection<Authentication> getInitiators() {
            return map.keySet();
        }
        public Map<Authentication, Authentication> getAll() {
            return new HashMap<Authentication, Authentication>(map);
        }
    }

    /**
     * Identifiers travel as their standard string and are rebuilt with Authentication.create, so
     * the JSON may hold whatever create accepts.
     */
    private static class AuthAdapter extends TypeAdapter<Authentication> {
         @Override
         public Authentication read(JsonReader reader) throws IOException {
             if (reader.peek() == JsonToken.NULL) {
                 reader.nextNull();
                 return null;
             }
             // JsonReader.nextString also accepts a number token and returns its text.
             String format = reader.nextString();
             return Authentication.create(format);
         }

         @Override
         public void write(JsonWriter writer, Authentication value) throws IOException {
             if (value == null) {
                 writer.nullValue();
                 return;
             }
             writer.value(value.toStandardString());
         }
     }

    /**
     * Carries a group config as DefaultFactory's text form. Any exception from the factory is
     * rethrown as IOException so it surfaces like other parse failures.
     */
    private static class GroupConfigAdapter extends TypeAdapter<GroupConfig> {
		@Override
		public GroupConfig read(JsonReader reader) throws IOException {
		    if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
		    String format = reader.nextString();
            try {
                return factory.createGroupConfig(format);
            } catch (Exception e) {
                throw new IOException(e);
            }
		}

		@Override
		public void write(JsonWriter writer, GroupConfig value) throws IOException {
		    if (value == null) {
                writer.nullValue();
                return;
            }
			writer.value(DefaultFactory.toString(value));

		}
	}

    private static class AuthNodeAdapter extends TypeAdapter<ManagementAuthenticationNode> {

        @Override
        public ManagementAuthenticationNode read(JsonReader reader) throws IOException {
            // Keys may come in any order. Each value is stored as the loop meets it, and the node
            // is built only after endObject so that defaults can be applied to whatever was
            // missing.
            reader.beginObject();
            Authentication nodeID = null;
            CredentialSet credentials = null;
            PermissionMap permissions = null;
            AuthList groups = null;
            Boolean isEnabled = null;
            // An absent sourceIdentifier reads as 0.
            int sourceIdentifier = 0;
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("nodeid")) {
                    // nodeid is not checked for presence; if it is absent, null is passed to
                    // create.
                    nodeID = gson.fromJson(reader, Authentication.class);
                } else if (name.equals("nodeType")) {
                    // nodeType is optional on read, but if present it must match this adapter, so
                    // secure group JSON fed to parseAuthenticationNode fails here.
                    String t = reader.nextString();
                    if (!t.equals("authentication")) {
                        throw new IOException("Bad node type: " + t);
                    }
                } else if (name.equals("credentials")) {
                    credentials = gson.fromJson(reader, CredentialSet.class);
                } else if (name.equals("permissions")) {
                    permissions = gson.fromJson(reader, PermissionMap.class);
                } else if (name.equals("groups")) {
                    groups = gson.fromJson(reader, AuthList.class);
                } else if (name.equals("enabled")) {
                    isEnabled = reader.nextBoolean();
                } else if (name.equals("sourceIdentifier")) {
                    sourceIdentifier = reader.nextInt();
                } else {
                    // Unlisted keys are an error rather than being skipped, so any key added to
                    // write must also be handled here or the output will not read back.
                    throw new IOException("Unrecognized data type: " + name);
                }
            }
            reader.endObject();
            // enabled is the only required key.
            if (isEnabled == null) {
                throw new IOException("Enabled value is required.");
            }
            if (credentials == null) {
                credentials = new CredentialSet.Builder().build();
            }
            // PermissionMapAdapter returns null for JSON null, so this branch covers an explicit
            // null as well as a missing key.
            if (permissions == null) {
                permissions = new PermissionMap();
            }
            if (groups == null) {
                groups = new AuthList();
            }
            // getAll gives create fresh copies of the permission map and the group list.
            return ManagementAuthenticationNode.create(nodeID, sourceIdentifier, credentials, permissions.getAll(), groups.getAll(), isEnabled);
		}

		@Override
		public void write(JsonWriter writer, ManagementAuthenticationNode value) throws IOException {
            // nodeType is written first. Empty credentials, permissions and groups come out as
            // null from their adapters, and because this Gson does not serialize nulls, the writer
            // drops the pending key along with the value; the reader then falls back to empty
            // defaults.
            writer.beginObject();
            writer.name("nodeType");
            writer.value("authentication");
            writer.name("nodeid");
            gson.toJson(value.getNodeID(), Authentication.class, writer);
            writer.name("enabled");
            writer.value(value.isEnabled());
            writer.name("credentials");
            gson.toJson(value.getCredentials(), CredentialSet.class, writer);
            writer.name("permissions");
            gson.toJson(new PermissionMap(value.getPermissions()), PermissionMap.class, writer);
            writer.name("groups");
            gson.toJson(new AuthList(value.getGroups()), AuthList.class, writer);
            writer.name("sourceIdentifier");
            writer.value(value.getSourceIdentifier());
            writer.endObject();
		}
    }

    private static class GroupNodeAdapter extends TypeAdapter<ManagementSecureGroupNode> {

		@Override
		public ManagementSecureGroupNode read(JsonReader reader) throws IOException {
            reader.beginObject();
            Authentication nodeID = null;
            CredentialSet credentials = null;
            PermissionMap permissions = null;
            Boolean isEnabled = null;
            int sourceIdentifier = 0;
            // stateIdentifier and epoch default to 0 when absent.
            int stateIdentifier = 0;
            short epoch = 0;
            String groupConfigFormat = null;
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("nodeid")) {
                    nodeID = gson.fromJson(reader, Authentication.class);
                } else if (name.equals("nodeType")) {
                    String t = reader.nextString();
                    if (!t.equals("securegroup")) {
                        throw new IOException("Bad node type: " + t);
                    }
                } else if (name.equals("credentials")) {
                    credentials = gson.fromJson(reader, CredentialSet.class);
                } else if (name.equals("permissions")) {
                    permissions = gson.fromJson(reader, PermissionMap.class);
                } else if (name.equals("enabled")) {
                    isEnabled = reader.nextBoolean();
                } else if (name.equals("sourceIdentifier")) {
                    sourceIdentifier = reader.nextInt();
                } else if (name.equals("stateIdentifier")) {
                    stateIdentifier = reader.nextInt();
                } else if (name.equals("epoch")) {
                    // The int is narrowed to short, so values outside the short range wrap; e.g.
                    // 70000 becomes 4464.
                    epoch = (short)reader.nextInt();
                } else if (name.equals("groupConfig")) {
                    // Kept as raw text and converted after the loop, so that a missing key can
                    // select the default config instead.
                    groupConfigFormat = reader.nextString();
                } else {
                    throw new IOException("Unrecognized data type: " + name);
                }
            }
            reader.endObject();
            if (isEnabled == null) {
                throw new IOException("Enabled value is required.");
            }
            if (credentials == null) {
                credentials = new CredentialSet.Builder().build();
            }
            if (permissions == null) {
                permissions = new PermissionMap();
            }
            GroupConfig groupConfig;
            try {
                // With no groupConfig key, DOFAuthenticator's default group config is used;
                // factory errors become IOException.
                groupConfig = groupConfigFormat == null ? DOFAuthenticator.SecureGroupNode.DEFAULT_GROUP_CONFIG : factory.createGroupConfig(groupConfigFormat);
            } catch (Exception e) {
                throw new IOException(e);
            }
            return ManagementSecureGroupNode.create(nodeID, sourceIdentifier, stateIdentifier, epoch, credentials, permissions.getAll(), isEnabled, groupConfig);
		}

		@Override
		public void write(JsonWriter writer, ManagementSecureGroupNode value) throws IOException {
            // Uses the same layout as the authentication node without groups, adding the state
            // identifier, epoch and group config.
            writer.beginObject();
            writer.name("nodeType");
            writer.value("securegroup");
            writer.name("nodeid");
            gson.toJson(value.getNodeID(), Authentication.class, writer);
            writer.name("enabled");
            writer.value(value.isEnabled());
            writer.name("credentials");
            gson.toJson(value.getCredentials(), CredentialSet.class, writer);
            writer.name("permissions");
            gson.toJson(new PermissionMap(value.getPermissions()), PermissionMap.class, writer);
            writer.name("sourceIdentifier");
            writer.value(value.getSourceIdentifier());
            writer.name("stateIdentifier");
            writer.value(value.getStateID());
            writer.name("epoch");
            writer.value(value.getEpoch());
            writer.name("groupConfig");
            gson.toJson(value.getGroupConfig(), GroupConfig.class, writer);
            writer.endObject();
		}
    }

    private static class DomainNodeAdapter extends TypeAdapter<ManagementRemoteDomainNode> {

		@Override
		public ManagementRemoteDomainNode read(JsonReader reader) throws IOException {
            reader.beginObject();
            Authentication nodeID = null;
            CredentialSet credentials = null;
            Boolean isEnabled = null;
            // rdid defaults to 0 when absent, and defaultLocalNode stays null if its key is
            // missing or null.
            int rdid = 0;
            Authentication defaultLocalNode = null;
            LocalNodeMap localNodeMap = null;
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("nodeid")) {
                    nodeID = gson.fromJson(reader, Authentication.class);
                } else if (name.equals("nodeType")) {
                    String t = reader.nextString();
                    if (!t.equals("remotedomain")) {
                        throw new IOException("Bad node type: " + t);
                    }
                } else if (name.equals("credentials")) {
                    credentials = gson.fromJson(reader, CredentialSet.class);
                } else if (name.equals("enabled")) {
                    isEnabled = reader.nextBoolean();
                } else if (name.equals("rdid")) {
                    rdid = reader.nextInt();
                } else if (name.equals("defaultLocalNode")) {
                    defaultLocalNode = gson.fromJson(reader, Authentication.class);
                } else if (name.equals("localNodeMap")) {
                    localNodeMap = gson.fromJson(reader, LocalNodeMap.class);
                } else {
                    throw new IOException("Unrecognized data type: " + name);
                }
            }
            reader.endObject();
            if (isEnabled == null) {
                throw new IOException("Enabled value is required.");
            }
            if (credentials == null) {
                credentials = new CredentialSet.Builder().build();
            }
            // LocalNodeMapAdapter already turns JSON null into an empty map; this branch covers a
            // missing key.
            if (localNodeMap == null) {
                localNodeMap = new LocalNodeMap();
            }
            return ManagementRemoteDomainNode.create(nodeID, credentials,
                    rdid, defaultLocalNode, localNodeMap.getAll(), isEnabled);
		}

		@Override
		public void write(JsonWriter writer, ManagementRemoteDomainNode value) throws IOException {
            writer.beginObject();
            writer.name("nodeType");
            writer.value("remotedomain");
            writer.name("nodeid");
            gson.toJson(value.getNodeID(), Authentication.class, writer);
            writer.name("enabled");
            writer.value(value.isEnabled());
            writer.name("credentials");
            gson.toJson(value.getCredentials(), CredentialSet.class, writer);
            // A null default local node is written as null, so, like other nulls, its key is left
            // out of the output.
            writer.name("defaultLocalNode");
            gson.toJson(value.getDefaultLocalNode(), Authentication.class, writer);
            writer.name("localNodeMap");
            gson.toJson(new LocalNodeMap(value.getInitiatorLocalNodeMap()), LocalNodeMap.class, writer);
            writer.name("rdid");
            writer.value(value.getRemoteDomainIdentifier());
            writer.endObject();
		}
    }

    /**
     * Credentials form an object keyed by credential type number, with each type's private storage
     * bytes as a hex string. JSON null reads as an empty set and an empty set writes as null, so
     * the two are interchangeable.
     */
    private static class CredentialSetAdapter extends TypeAdapter<CredentialSet> {
		@Override
		public CredentialSet read(JsonReader reader) throws IOException {
		    if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return new CredentialSet.Builder().build();
            }
			CredentialSet.Builder b = new CredentialSet.Builder();
			reader.beginObject();
			while (reader.hasNext()) {
				// Keys must parse as a short; "3" is type 3, while "abc" or "40000" throws
				// NumberFormatException.
				short t = Short.parseShort(reader.nextName());
				String p = reader.nextString();
				// A value that is the text "null" or fails the hex check is stored as a null
				// entry, so the type stays present but has no bytes.
				if (p == null || p.equals("null") || !DOFUtil.isValidHexString(p)) {
				    b.setPrivateStorage(t, null);
					continue;
				}
				byte[] ps = DOFUtil.hexStringToBytes(p);
				b.setPrivateStorage(t, ps);
			}
			reader.endObject();
			return b.build();
		}
		@Override
		public void write(JsonWriter writer, CredentialSet value) throws IOException {
			if (value == null || value.getCredentialTypes().size() == 0) {
			    writer.nullValue();
				return;
			}
			writer.beginObject();
			for (short t : value.getCredentialTypes()) {
				writer.name(Short.toString(t));
				// If reading or encoding a type's storage throws, a fixed text is written in place
				// of the hex so the object stays well-formed.
				try {
					writer.value(DOFUtil.bytesToHexString(value.getPrivateStorage(t)));
				} catch (Exception e) {
					writer.value("Access Denied");
				}
			}
			writer.endObject();
		}
	}

	/**
	 * Permissions form an object keyed by group id as decimal text, with each value an array of
	 * permission strings in DefaultFactory's format; e.g. key "5" holds group 5's permissions.
	 */
	private static class PermissionMapAdapter extends TypeAdapter<PermissionMap> {
		@Override
		public PermissionMap read(JsonReader reader) throws IOException {
		    if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                // Returns null rather than an empty map; the node readers replace it with an empty
                // PermissionMap.
                return null;
            }
			Map<Integer, DOFPermissionSet> perms = new HashMap<>();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// Keys must be decimal ints; any other key throws NumberFormatException.
				int pgid = Integer.parseInt(name);
				DOFPermissionSet.Builder b = new DOFPermissionSet.Builder();
				reader.beginArray();
				while (reader.hasNext()) {
				    String format = reader.nextString();
					// A string the factory rejects is logged to stderr and skipped. The group
					// keeps only the permissions that parsed, and a group whose strings all fail
					// is still present with an empty set.
					try {
						b.addPermissions(factory.createPermissions(format));
					} catch (Exception e) {
						System.err.println("Failed to create permission with format " +
						                    format + " - " + e.getMessage());
					}
				}
				reader.endArray();
				// A repeated group id replaces the set stored for it earlier.
				perms.put(pgid, b.build());
			}
			reader.endObject();
			return new PermissionMap(perms);
		}
		@Override
		public void write(JsonWriter writer, PermissionMap value) throws IOException {
			// An empty map writes as null, which the node writers' keys then drop.
			if (value == null || value.getPgids().size() == 0) {
			    writer.nullValue();
				return;
			}
			writer.beginObject();
			Set<Integer> pgids = value.getPgids();
			for (int pgid: pgids) {
				writer.name(Integer.toString(pgid));
				writer.beginArray();
				for (DOFPermission p: value.getPermissions(pgid).getPermissions()) {
				    writer.value(DefaultFactory.toString(p));
				}
				writer.endArray();
			}
			writer.endObject();
		}
	}

    /**
     * JSON null reads as an empty list and an empty list writes as null. Each element goes through
     * AuthAdapter, so a null element is written as null inside the array and read back as null.
     */
    private static class AuthListAdapter extends TypeAdapter<AuthList> {
		@Override
		public AuthList read(JsonReader reader) throws IOException {
		    if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return new AuthList();
            }
			List<Authentication> groups = new ArrayList<>();
			reader.beginArray();
			while (reader.hasNext()) {
			    Authentication group = gson.fromJson(reader, Authentication.class);
				groups.add(group);
			}
			reader.endArray();
			return new AuthList(groups);
		}
		@Override
		public void write(JsonWriter writer, AuthList value) throws IOException {
			if (value == null || value.size() == 0) {
			    writer.nullValue();
				return;
			}
			writer.beginArray();
			for (int i = 0, size = value.size(); i < size; i++) {
			    Authentication group = value.get(i);
			    gson.toJson(group, Authentication.class, writer);
			}
			writer.endArray();
		}
	}

    /**
     * Writes an object from each initiator's standard string to its local node's standard string.
     * Reading calls Authentication.create on both the key and the value, and JSON null gives an
     * empty map.
     */
    private static class LocalNodeMapAdapter extends TypeAdapter<LocalNodeMap> {
    	@Override
    	public LocalNodeMap read(JsonReader reader) throws IOException {
    	    if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return new LocalNodeMap();
            }
    	    Map<Authentication, Authentication> map = new HashMap<>();
    	    reader.beginObject();
    	    while (reader.hasNext()) {
    	        String name = reader.nextName();
    	        String value = reader.nextString();
    	        Authentication initiator = Authentication.create(name);
    	        Authentication localNode = Authentication.create(value);
    	        // A later entry whose initiator equals an earlier one replaces it in the HashMap.
    	        map.put(initiator, localNode);
    	    }
    	    reader.endObject();
    	    return new LocalNodeMap(map);
    	}
    	@Override
    	public void write(JsonWriter writer, LocalNodeMap value) throws IOException {
    	    if (value == null || value.getInitiators().size() == 0) {
    	        writer.nullValue();
    	        return;
    	    }
    	    writer.beginObject();
    	    for (Authentication initiator: value.getInitiators()) {
    	        Authentication localNode = value.get(initiator);
    	        writer.name(initiator.toStandardString()).value(localNode.toStandardString());
    	    }
    	    writer.endObject();
    	}
    }

}
