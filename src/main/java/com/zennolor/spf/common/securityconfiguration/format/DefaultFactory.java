package com.zennolor.spf.common.securityconfiguration.format;

import java.util.ArrayList;
import java.util.List;

import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode.GroupConfig;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFCredentials.Key;
import org.opendof.core.oal.DOFCredentials.Password;
import org.opendof.core.oal.DOFInterfaceID;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFObjectID.Attribute;
import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.DOFObjectID.Domain;
import org.opendof.core.oal.DOFObjectID.Source;
import org.opendof.core.oal.DOFUtil;
import org.opendof.core.oal.security.DOFPermission;
import org.opendof.core.oal.security.DOFPermission.ActAsAny;
import org.opendof.core.oal.security.DOFPermission.Binding;
import org.opendof.core.oal.security.DOFPermission.Provider;
import org.opendof.core.oal.security.DOFPermission.Requestor;
import org.opendof.core.oal.security.DOFPermissionSet;
import org.opendof.core.oal.security.DOFSecurityException;

/**
 * An implementation of all three factories - PermissionFactory, CredentialFactory,
 * GroupConfigFactory. This uses an in-house format with these formats:
 * <p>
 * PERMISSIONS: <type[:data]>
 * <br>NOTES:
 * <br>Lists are specified without a list chars such [] or {}.
 * <br>White space is not allowed.
 * <br>Actions:
 * <br>x: Execute
 * <br>w: Write
 * <br>r: Read
 * <br>s: Session
 * <br>p: Provide
 * <br>*: Wildcard
 * <br>OIDs are format or hex.
 * <br>IIDs are format or hex.
 * <p>
 * BINDING: 1:actions;OIDs;IIDs;attributes
 * <br>Examples: 
 * <br>1:*;*;*;* (* is wildcard)
 * <br>1:rwxsp;*;*;* (Same as above)
 * <br>1:r;*;*;* (Only read)
 * <br>1:*;[3:001@test.com];*;* (Only that OID)
 * <br>1:*;[3:001@test.com][3:002@test.com];*;* (One of these two OIDs)
 * <br>1:*;*;[1:{01000001}];* (Only that IID)
 * <br>1:*;*;[1:{01000001}][1:{01000002}];* (One of these two IIDs)
 * <br>1:r;*;*;(3:{112233}) (Only the attribute of this type)
 * <br>1:r;*;*;(3:{112233})(1:{212233}) (One of these two attribute types)
 * <br>1:r;*;*;(0) (Only that wildcard attribute type)
 * <br>1:r;*;*;(1)(0) (One of these two wildcard attribute types)
 * <p>
 * I AM: 3:OID
 * <br>Examples:
 * <br>3:[3:001@test.com]
 * <p>
 * ACT AS: 5:OID
 * <br>Examples:
 * <br>5:*
 * <br>5:[3:001@test.com]
 * <p>
 * REQUESTOR: 128
 * <p>
 * PROVIDER: 130
 * <p>
 * DEFINE: 131:IID
 * <br>Examples:
 * <br>131:*
 * <br>131:[1:{01000001}]
 * <p>
 * TUNNEL DOMAIN: 133:DomainID
 * <br>Example:
 * <br>133:*
 * <br>133:1
 * <p>
 * UNKNOWN HEX: <type:{01FE...}>
 * <p>
 * CREDENTIALS: <type:OID;data>
 * <br>Examples:
 * <br>&lt;1:[3:001@test.com];{0000000000000000000000000000000000000000000000000000000000000000}>
 * <br>&lt;2:[3:001@test.com];password>
 * <p>
 * GROUP CONFIG: <min_period;max_period;heartbeat;mode>
 * <br>Examples:
 * <br>&lt;5;60;50>
 * <br>&lt;5;60;50;{026001030101C9}>
 * <p>
 * OID:
 * <br> from format or from hex blob
 * <p>
 * FORMAT OID: [CLASS:FIELD] or [CLASS:FIELD(AVP|AVP...)]
 * <p>
 * ID CLASS: <br>
 * An decimal value between 0 and 1,073,741,823
 * <p>
 * ATTRIBUTE: (TYPE:FORMAT-OID | TYPE:HEX-FIELD | TYPE)
 * <p>
 * ATTRIBUTE TYPE:<br>
 * Any type in the range 0-127.
 * <p>
 * ATTRIBUTES (ATTRIBUTE...)
 * <br>Zero or more attributes.
 * <p>
 * The following characters represent special format
 * delimiters and MUST be escaped if used as a field character:<br>
 * { } [ ] ( ) |
 * <p>
 * Specified ascii may contain only the ascii characters 32-126 in the ascii table.<br>
 * The following escaped chars are acceptable:<br>
 * {, }, [, ], ), (, |, \<br>
 * <p>
 * Valid hex chars are:<br>
 * 0 through 9, A through F, a through f
 */
public class DefaultFactory implements PermissionFactory, CredentialFactory, GroupConfigFactory {

    /** Max OID class. */
    private final static int MAX_OID_CLASS = 1073741823;

    @Override
    public DOFPermissionSet createPermissions(String format) throws Exception {
        // The string holds exactly one permission. The set built here always contains that single
        // entry.
        return new DOFPermissionSet.Builder().addPermission(createPermission(format)).build();
    }
    
    @Override
    public DOFCredentials createCredentials(String format, Domain domainID) throws Exception {
       
        try {
        
            DOFCredentials creds = null;
            CharStack cs = new CharStack(format);
            if (cs.peek() != '<') throw new FormatException("Credential format must begin with <");
            cs.pop();
            
            // Read the type.
            long v = readValue(cs);
            // The decimal type is never negative, so this bound keeps the cast to short exact.
            if (v > Short.MAX_VALUE) throw new FormatException("Invalid credential type: " + v);
            short type = (short) v;
            
            // Expect colon.
            if (cs.peek() != ':') throw new FormatException("Credential must be delimited by a :");
            cs.pop();
            
            // Read the identity.
            DOFObjectID oid = readOID(cs);
            Authentication auth = Authentication.create(oid);
            if (cs.peek() != ';') throw new FormatException("Auth ID must be followed by a ;");
            cs.pop();
            
            // Read the credentials based on the type.
            if (type == DOFCredentials.PASSWORD) {
                
                // Password.
                if (cs.peek() == '{') throw new FormatException("Password can not be a hex value.");
                // The password runs up to '>', so it may contain ';' or ':' unescaped, but never
                // '>'.
                char [] terminals = { '>' };
                byte [] ascii = readAscii(cs, terminals);
                String password = DOFUtil.bytesToAsciiString(ascii);
                // A null domain creates credentials without a domain. Otherwise the given domain
                // is attached.
                creds = (domainID == null)? Password.create(auth, password) : Password.create(domainID, auth, password);
                
            } else if (type == DOFCredentials.KEY) {
                
                // Key.
                byte [] key = readHex(cs);
                creds = (domainID == null)? Key.create(auth, key) : Key.create(domainID, auth, key);
                
            // Unknown.
            } else throw new FormatException("Unknown credential type: " + type);
            
            // Expect the terminal....
            if (cs.peek() != '>') throw new FormatException("Credential format must end with a >");
            cs.pop();
            
            return creds;
        
        // Pass through.
        } catch (FormatException e) {
            
            throw e;
        
        // Wrap the exception and throw it...
        } catch (Exception e) {
            
            throw new FormatException(e);
        }
    }
    
    @Override
    public GroupConfig createGroupConfig(String format) throws Exception {
        
        try {
        
            CharStack cs = new CharStack(format);
            if (cs.peek() != '<') throw new FormatException("GroupConfig format must begin with <");
            cs.pop();
            
            // Read the min.
            long v = readValue(cs);
            // Each of the three periods must fit a short, 0..32767. No ordering between tmin and
            // tmax is checked here.
            if (v > Short.MAX_VALUE) throw new FormatException("tmin is too large: " + v);
            short tmin = (short) v;
            if (cs.peek() != ';') throw new FormatException("tmin must be followed by a ;");
            cs.pop();
            
            // Read the max.
            v = readValue(cs);
            if (v > Short.MAX_VALUE) throw new FormatException("tmax is too large: " + v);
            short tmax = (short) v;
            if (cs.peek() != ';') throw new FormatException("tmax must be followed by a ;");
            cs.pop();
            
            // Read the heartbeat.
            v = readValue(cs);
            if (v > Short.MAX_VALUE) throw new FormatException("heartbeat is too large: " + v);
            short heartbeat = (short) v;
            
            // Read the security mode.
            byte [] securitymode = null;
            // The mode is optional. "<5;60;50>" gives tmin 5, tmax 60 and heartbeat 50 with the
            // library default mode, and "<5;60;50;{...}>" uses the given bytes.
            if (cs.peek() == ';') {
                
                cs.pop();
                securitymode = readHex(cs);
                
            // Use Default.
            } else securitymode = DOFAuthenticator.SecureGroupNode.DEFAULT_GROUP_CONFIG.getSecurityMode();
            
            // Expect the terminal....
            if (cs.peek() != '>') throw new FormatException("GroupConfig format must end with a >");
            cs.pop();
            
            return GroupConfig.create(tmin, tmax, heartbeat, securitymode);
    
        // Pass through.
        } catch (FormatException e) {
            
            throw e;
        
        // Wrap the exception and throw it...
        } catch (Exception e) {
            
            throw new FormatException(e);
        }
    }
    
    /**
     * Get the in-house format string for the permission.
     * @param permission The permission.
     * @return The in-house format string.
     */
    public static String toString(DOFPermission permission) {
        
        final StringBuilder sb = new StringBuilder();
        sb.append('<');
        sb.append(permission.getPermissionType());
        switch (permission.getPermissionType()) {
        case DOFPermission.BINDING:
            final Binding binding = (Binding) permission;
            sb.append(':');
            // 31 means every action bit is set, so it is written as '*'. readBinding parses '*'
            // back to 31. Otherwise the letters are always written in the order r, w, x, s, p.
            if (binding.getActions() == Binding.ACTION_ALL) sb.append('*');
            else {
                if (binding.isRead()) sb.append('r');
                if (binding.isWrite()) sb.append('w');
                if (binding.isExecute()) sb.append('x');
                if (binding.isSession()) sb.append('s');
                if (binding.isProvide()) sb.append('p');
            }
            sb.append(';');
            if (binding.isAllObjectIDs()) sb.append('*');
            else {
                for (final DOFObjectID oid : binding.getObjectIDs()) sb.append(oid.toStandardString());
            }
            sb.append(';');
            if (binding.isAllInterfaceIDs()) sb.append('*');
            else {
                for (final DOFInterfaceID iid : binding.getInterfaceIDs()) sb.append(iid.toStandardString());
            }
            sb.append(';');
            if (binding.isAllAttributesAllowed()) sb.append('*');
            else {
                for (final Attribute attr : binding.getAttributes()) sb.append('(').append(attr.toStandardString()).append(')');
                // The raw cast lets the wildcard types be iterated as bytes. Each one is written
                // as "(type)" with no data, matching what readBindingAttribute reads as a
                // wildcard.
                for (final byte t : (List<Byte>) (List) binding.getWildCardAttributeTypes()) sb.append('(').append(t).append(")");
            }
            break;
        case DOFPermission.I_AM:
            final DOFPermission.IAm iam = (DOFPermission.IAm) permission;
            // The source ID is appended through its own string form, with no brackets added here.
            sb.append(':').append(iam.getSourceID());
            break;
        case DOFPermission.ACT_AS:
            if (permission instanceof ActAsAny) {
                // ActAsAny is written as '*', matching readActAs.
                sb.append(':').append('*');
                break;
            }
            final DOFPermission.ActAs actas = (DOFPermission.ActAs) permission;
            sb.append(':').append(actas.getSourceID());
            break;
        case DOFPermission.REQUESTOR:
        case DOFPermission.PROVIDER:
            break;
        case DOFPermission.DEFINE:
            final DOFPermission.Define define = (DOFPermission.Define) permission;
            sb.append(':').append(define.getInterfaceID().toStandardString());
            break;
        case DOFPermission.TUNNEL_DOMAIN:
            final DOFPermission.TunnelDomain tunnel = (DOFPermission.TunnelDomain) permission;
            sb.append(':').append(tunnel.getTunnelID());
            break;
        default:
            sb.append(':');
            sb.append('{');
            // Types without a text form are written as ":{hex}". createPermission reads that form
            // back for any type.
            sb.append(DOFUtil.bytesToHexString(permission.getBytes()));
            sb.append('}');
            break;
        }
        sb.append('>');
        return sb.toString();
    }
    
    /**
     * Get the in-house format string for the group config.
     * 
     * &lt;min_period;max_period;heartbeat;{mode}&gt;
     * 
     * @param groupConfig The group config.
     * @return The in-house format string.
     */
    public static String toString(GroupConfig groupConfig) {
        
        final StringBuilder sb = new StringBuilder();
        sb.append('<');
        sb.append(groupConfig.getMinKEKPeriod()).append(';');
        sb.append(groupConfig.getMaxKEKPeriod()).append(';');
        sb.append(groupConfig.getHeartbeatPeriod()).append(';');
        // The mode is always written, so the output is read back through the ';' branch of
        // createGroupConfig.
        sb.append('{').append(DOFUtil.bytesToHexString(groupConfig.getSecurityMode())).append('}');
        sb.append('>');
        return sb.toString();
    }

    /**
     * Create the permission from the string.
     * @param format The DOF format.
     * @return The permission.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission createPermission(String format) throws FormatException {
        
        try {
            
            CharStack cs = new CharStack(format);
            if (cs.peek() != '<') throw new FormatException("Permission format must begin with <");
            cs.pop();
            
            // Read the type.
            long v = readValue(cs);
            if (v > Short.MAX_VALUE) throw new FormatException("Invalid permission type: " + v);
            short type = (short) v;
            
            // Read the permission based on the type.
            DOFPermission permission = null;
            // A '{' straight after the type, with no colon, is accepted as a raw permission blob.
            // The type number read before it is then not used.
            if (cs.peek() == '{') {
                
                permission = readHexPermission(cs);
                if (cs.peek() != '>') throw new FormatException("Permission format must end with a >");
                cs.pop();
                return permission;
                
            // Formatted permission.
            } else permission = readPermission(cs, type);
            
            // Expect the terminal....
            if (cs.peek() != '>') throw new FormatException("Permission format must end with a >");
            cs.pop();
            
            return permission;
        
        // Pass through.
        } catch (FormatException e) {
            
            throw e;
        
        // Wrap the exception and throw it...
        } catch (Exception e) {
            
            throw new FormatException(e);
        }
    }
    
    /**
     * Create the permission from the hex string.
     * @param cs The character stack.
     * @return The permission.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission readHexPermission(CharStack cs) throws FormatException {
        
        byte [] bytes = readHex(cs);
        try {
            
            // The bytes decide the permission type. A decoding error is rethrown as
            // FormatException so callers only see that type.
            return DOFPermission.create(bytes);
            
        // Wrap the exception and throw it...
        } catch (DOFSecurityException e) {
            
            throw new FormatException(e);
        }
    }
    
    /**
     * Create the permission from the string.
     * @param cs The character stack.
     * @param type The permission type.
     * @return The permission.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission readPermission(CharStack cs, short type) throws FormatException {
        
        // Check for the hex blob.
        if (cs.peek() == ':') {
            
            cs.pop();
            // ":{...}" is raw encoded permission bytes for any type. This is the only way to give
            // types other than 1, 3, 5, 128, 130, 131 and 133.
            if (cs.peek() == '{') return readHexPermission(cs);
        }
        
        if (type == DOFPermission.BINDING) return readBinding(cs);
        else if (type == DOFPermission.I_AM) return readIAm(cs);
        else if (type == DOFPermission.ACT_AS) return readActAs(cs);
        else if (type == DOFPermission.REQUESTOR) return new Requestor();
        else if (type == DOFPermission.PROVIDER) return new Provider();
        else if (type == DOFPermission.DEFINE) return readDefine(cs);
        else if (type == DOFPermission.TUNNEL_DOMAIN) return readTunnelDomain(cs);
        else throw new FormatException("Unknown permission types can only be read as hex: " + type);
        
    }
    
    /**
     * Read the binding from the string.
     * @param cs The character stack.
     * @return The binding.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission readBinding(CharStack cs) throws FormatException {
        
        // Read actions.
        byte actions = 0;
        if (cs.peek() == '*') {
            
            cs.pop();
            // 31 is all five action bits together: 1 (x) + 2 (w) + 4 (r) + 8 (p) + 16 (s).
            actions = Binding.ACTION_ALL;
            
        // Read specific ones.
        } else while (cs.peek() != ';') actions |= getAction(cs.pop());
        if (cs.peek() != ';') throw new FormatException("Actions must be followed by a ;");
        cs.pop();
        
        // Create the builder and read oids.
        Binding.Builder builder = new Binding.Builder(actions);
        if (cs.peek() == '*') cs.pop();
        else {
            if (cs.peek() == ';') throw new FormatException("OID list not specified.");
            while (cs.peek() != ';') builder.addObjectID(readOID(cs));
        }
        // The check and the consume happen in one call. At end of input the pop throws rather than
        // returning a wrong character.
        if (cs.pop() != ';') throw new FormatException("OID list must be followed by a ;");
        
        // Read iids.
        if (cs.peek() == '*') cs.pop();
        else {
            if (cs.peek() == ';') throw new FormatException("IID list not specified.");
            while (cs.peek() != ';') builder.addInterfaceID(readIID(cs));
        }
        if (cs.peek() != ';') throw new FormatException("IID list must be followed by a ;");
        cs.pop();
        
        // Read the attributes.
        if (cs.peek() == '*') cs.pop();
        else if (cs.peek() == '>') builder.setAllAttributesAllowed(false);
        else if (cs.peek() == '*') {
            
            cs.pop();
            builder.setAllAttributesAllowed(true);
            if (cs.pop() != '>') throw new FormatException("Attribute list must be followed by a >");
            
        } else while (cs.peek() != '>') {
            
            if (cs.peek() == '(') {
                
                final BindingAttribute attr = readBindingAttribute(cs);
                // A bare type such as "(0)" has no data and becomes a wildcard type.
                // "(3:{112233})" becomes a required attribute.
                if (attr.attribute == null) builder.addWildcardAttribute(attr.type);
                else builder.addRequiredAttribute(attr.attribute);
            } else throw new FormatException("Attribute must start with a (");
        }
        
        return builder.build();
    }

    /**
     * Read the I Am.
     * @param cs The character stack.
     * @return The I Am.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission readIAm(CharStack cs) throws FormatException {
        
        final DOFObjectID oid = readOID(cs);
        return new DOFPermission.IAm(Source.create(oid));
    }

    /**
     * Read the Act As.
     * @param cs The character stack.
     * @return The Act As.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission readActAs(CharStack cs) throws FormatException {
        
        if (cs.peek() == '*') {
            
            cs.pop();
            return new ActAsAny();
            
        } else {
            
            final DOFObjectID oid = readOID(cs);
            return new DOFPermission.ActAs(Source.create(oid));
        }
    }
    
    /**
     * Read the Define.
     * @param cs The character stack.
     * @return The Define.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission readDefine(CharStack cs) throws FormatException {
        
        if (cs.peek() == '*') {
            
            cs.pop();
            return new DOFPermission.Define(DOFInterfaceID.WILDCARD);
            
        } else {
            
            final DOFInterfaceID iid = readIID(cs);
            return new DOFPermission.Define(iid);
        }
    }
    
    /**
     * Read the Tunnel Domain.
     * @param cs The character stack.
     * @return The Tunnel Domain.
     * @throws FormatException If the format is wrong.
     */
    private DOFPermission readTunnelDomain(CharStack cs) throws FormatException {
        
        if (cs.peek() == '*') {
            
            cs.pop();
            // '*' is stored as 1073741823, the largest identifier accepted below. toString prints
            // the number, so "<133:*>" is written back as "<133:1073741823>".
            return new DOFPermission.TunnelDomain(DOFPermission.TunnelDomain.ALL);
            
        } else {
            
            final long v = readValue(cs);
            // Decimal input is never negative, so only the upper bound is checked. 1073741823 is
            // 2^30 - 1.
            if (v > 1073741823L) throw new FormatException("Remote Domain Identifier is too large: " + v);
            return new DOFPermission.TunnelDomain((int) v);
        }
    }
    
    /**
     * Get the action.
     * @param c The action character.
     * @return The action.
     * @throws FormatException If the character is invalid.
     */
    private static byte getAction(char c) throws FormatException {
        
        switch (c) {
        case 'r':
        case 'R':
            return Binding.ACTION_READ;
        case 'w':
        case 'W':
            return Binding.ACTION_WRITE;
        case 'x':
        case 'X':
            return Binding.ACTION_EXECUTE;
        case 's':
        case 'S':
            return Binding.ACTION_SESSION;
        case 'p':
        case 'P':
            return Binding.ACTION_PROVIDE;
            
        default:
            throw new FormatException("Invalid action: " + c);
        }
    }
    
    /**
     * Character Stack for parsing.
     */
    static class CharStack {
        
        /** String. */
        private final String s;
        
        /** Current index. */
        private int index = 0;
        
        /**
         * Constructor.
         * @param s The string.
         */
        public CharStack(String s) {
            this.s = s;
        }
        
        /**
         * Return the next character.
         * @return The character or 0.
         */
        public char peek() {
            // charAt throws past the end of the string, so 0 is returned as an end marker. No
            // delimiter the parser checks for equals 0, so every "expect X" test fails cleanly at
            // end of input.
            try {
                return s.charAt(index);
            } catch (Exception e) {
                return 0;
            }
        }
        
        /**
         * Pop the character.
         * @return The character.
         * @throws FormatException If end of string.
         */
        public char pop() throws FormatException {
            
            // Reading past the end is always a FormatException. Every loop that peeks and then
            // pops ends here when the closing delimiter is missing.
            if (isEnd()) throw new FormatException("Unexpected end of string.");
            return s.charAt(index++);
        }
        
        /**
         * @return True if at end of string.
         */
        public boolean isEnd() {
            return (index >= s.length());
        }
        
    }
    
    /**
     * There was a specified format problem.
     */
    public static class FormatException extends Exception {

        private static final long serialVersionUID = 1L;
        
        public FormatException(String message) {
            super(message);
        }
        
        public FormatException(Throwable cause) {
            super(cause);
        }
        
        public FormatException(String message, Throwable cause) {
            super(message, cause);
        }
    }
    
    /**
     * Read OID from character stack.
     * @param cs The character stack.
     * @return The OID.
     * @throws FormatException If the format is wrong.
     */
    static DOFObjectID readOID(CharStack cs) throws FormatException {
        
        final char first = cs.peek();
        if (first == '[') return readFormatOID(cs);
        else if (first == '{') return readHexOID(cs);
        throw new FormatException("String is not hex or a format OID.");
    }
    
    /**
     * Read hex OID from character stack.
     * @param cs The character stack.
     * @return The OID.
     * @throws FormatException If the format is wrong.
     */
    static DOFObjectID readHexOID(CharStack cs) throws FormatException {
        
        final byte [] bytes = readHex(cs);
        return DOFObjectID.create(bytes);
    }
    
    /**
     * Read format OID from character stack.
     * @param cs The character stack.
     * @return The OID.
     * @throws FormatException If the format is wrong.
     */
    static DOFObjectID readFormatOID(CharStack cs) throws FormatException {
    
        if (cs.peek() != '[') throw new FormatException("Format OID must start with a [");
        cs.pop();
        
        // Read class.
        long value = readValue(cs);
        // 1073741823 is 2^30 - 1. A negative value can only come from a hex number with a leading
        // '-'.
        if (value > MAX_OID_CLASS || value < 0) throw new FormatException("ID Class must be positive and less than DOFObjectID.MAX_CLASS");
        int idClass = (int) value;
        
        // Read delimmiter.
        if (cs.peek() != ':') throw new FormatException("Format OID must be delimited with a :");
        cs.pop();
        
        // Read the field.
        final byte [] field = readOIDField(cs);
        
        // Read the attributes.
        ArrayList<Attribute> attributes = null;
        // The attribute list is optional. Without one, null is passed as the attributes.
        if (cs.peek() == '(') attributes = readAVPList(cs); 
        
        // Read terminal.
        if (cs.peek() != ']') throw new FormatException("Format OID must end with a ]");
        cs.pop();
        
        return DOFObjectID.create(idClass, field, attributes);
    }
    
    /**
     * Create the IID from the string.
     * @param iid The string.
     * @return The IID.
     * @throws FormatException If the IID is invalid.
     */
    static DOFInterfaceID readIID(String iid) throws FormatException {
        return readIID(new CharStack(iid));
    }
    
    /**
     * Read IID from character stack.
     * @param cs The character stack.
     * @return The IID.
     * @throws FormatException If the format is wrong.
     */
    static DOFInterfaceID readIID(CharStack cs) throws FormatException {
        
        final char first = cs.peek();
        if (first == '[') return readFormatIID(cs);
        else if (first == '{') return readHexIID(cs);
        throw new FormatException("String is not hex or a format IID.");
    }
    
    /**
     * Read hex IID from character stack.
     * @param cs The character stack.
     * @return The IID.
     * @throws FormatException If the format is wrong.
     */
    static DOFInterfaceID readHexIID(CharStack cs) throws FormatException {
        
        final byte [] bytes = readHex(cs);
        return DOFInterfaceID.create(bytes);
    }
    
    /**
     * Read format IID from character stack.
     * @param cs The character stack.
     * @return The IID.
     * @throws FormatException If the format is wrong.
     */
    static DOFInterfaceID readFormatIID(CharStack cs) throws FormatException {
    
        if (cs.peek() != '[') throw new FormatException("Format IID must start with a [");
        cs.pop();
        
        // Read registry.
        long value = readValue(cs);
        // A registry must fit 0..63 (six bits). The lower bound matters only for hex input,
        // because Long.parseLong accepts a leading '-'.
        if (value > DOFInterfaceID.MAX_REGISTRY || value < 0) throw new FormatException("Registry must be positive and no more than DOFInterfaceID.MAX_REGISTRY");
        byte registry = (byte) value;
        
        // Read delimmiter.
        if (cs.peek() != ':') throw new FormatException("Format IID must be delimited with a :");
        cs.pop();
        
        // Read identifer.
        value = readValue(cs);
        // 4294967295 is 2^32 - 1, so the identifier must fit an unsigned 32-bit value. It is kept
        // as a long because it can exceed Integer.MAX_VALUE.
        if (value > DOFInterfaceID.MAX_IDENTIFIER || value < 0) throw new FormatException("Identifier must be positive and no more than DOFInterfaceID.MAX_IDENTIFIER");
        long identifier = value;
        
        // Read terminal.
        if (cs.peek() != ']') throw new FormatException("Format IID must end with a ]");
        cs.pop();
    
        return DOFInterfaceID.create(registry, identifier);
    }
    
    /**
     * Read a number value.
     * @param cs The character stack.
     * @return The value.
     * @throws FormatException If a format error occurs.
     */
    static long readValue(CharStack cs) throws FormatException {
        
        final char c = cs.peek();
        // '{' selects a hex number, as in "{1F}", which gives 31. Anything else is read as plain
        // decimal digits.
        if (c == '{') return readHexNumber(cs);
        else return readAsciiNumber(cs);
    }
    
    /**
     * Read the field for an OID. The field is ended
     * by ] or (.
     * @param cs The character stack.
     * @return The bytes of the field.
     * @throws FormatException If a format error occurs.
     */
    static byte [] readOIDField(CharStack cs) throws FormatException {
        
        if (cs.peek() == '{') return readHex(cs);
        // A format OID field ends where the attribute list "(" begins or at the closing "]".
        final char [] terminal = {  ']', '(' };
        return readAscii(cs, terminal);
    }
    
    /**
     * Read the field for an attribute. The field is ended
     * by ) or |.
     * @param cs The character stack.
     * @return The bytes of the field.
     * @throws FormatException If a format error occurs.
     */
    static byte [] readAVPField(CharStack cs) throws FormatException {

        if (cs.peek() == '{') return readHex(cs);
        // An attribute value ends at ')' or at the '|' that starts the next pair.
        final char [] terminal = {  ')', '|' };
        return readAscii(cs, terminal);
    }
    
    /**
     * Read the attribute list.
     * @param cs The character stack.
     * @return The attribute list.
     * @throws FormatException If a format error occurs.
     */
    static ArrayList<Attribute> readAVPList(CharStack cs) throws FormatException {

        // Read the first.
        final ArrayList<Attribute> attributes = new ArrayList<>();
        attributes.add(readAvp(cs));
        
        // Read subsequent.
        while (cs.peek() == '|') attributes.add(readAvp(cs));
        
        return attributes;
    }
    
    /**
     * Read the binding attribute.
     * @param cs The character stack.
     * @return The binding attribute.
     * @throws FormatException If a format error occurs.
     */
    static BindingAttribute readBindingAttribute(CharStack cs) throws FormatException {
        
        if (cs.peek() != '(') throw new FormatException("Attribute must start with a (");
        cs.pop();
        
        // Read type.
        final long v = readValue(cs);
        // Decimal input never yields a negative value. The upper bound keeps the cast to byte
        // within 0..127.
        if (v > Byte.MAX_VALUE) throw new FormatException("Attribute type is too large: " + v);
        final byte t =  (byte) v;
        
        // Read field...
        BindingAttribute attr = null;
        // A ')' right after the type means a type with no data. BindingAttribute keeps only the
        // type, and its attribute stays null.
        if (cs.peek() == ')') attr = new BindingAttribute(t);
        else {
            
            // Read field delimiter.
            if (cs.peek() != ':') throw new FormatException("Attribute must be delimited with a :");
            cs.pop();
            
            // Read hex or OID...
            byte[] data = null;
            // A value beginning with '[' is parsed as a format OID and stored as that OID's
            // encoded bytes.
            if (cs.peek() == '[') data = readFormatOID(cs).getBytes();
            else data = readAVPField(cs);
            attr = new BindingAttribute(Attribute.create(t, data));
        }
        
        // Read terminal.
        if (cs.peek() != ')') throw new FormatException("Attribute must end with a )");
        cs.pop();
        
        return attr;
    }
    
    /**
     * Read the AVP.
     * @param cs The character stack.
     * @return The AVP.
     * @throws FormatException If a format error occurs.
     */
    static Attribute readAvp(CharStack cs) throws FormatException {
        
        // Read the start delimiter.
        char c = cs.peek();
        // The list opens with '(' and each later pair opens with the '|' left by the previous
        // call. Either one is consumed as the start delimiter.
        if (c != '(' && c != '|') throw new FormatException("AVP must start with a ( or |");
        cs.pop();
        
        // Read type.
        final long value = readValue(cs);
        if (value > Attribute.MAX_IDENTIFIER || value < 0) throw new FormatException("Attribute identifier must be positive and no more than DOFObjectID.Attribute.MAX_IDENTIFIER");
        byte type = (byte) value;
        
        // Read field delimiter.
        if (cs.peek() != ':') throw new FormatException("AVP must be delimited with a :");
        cs.pop();

        // Read hex or OID...
        byte[] data = null;
        if (cs.peek() == '[') data = readFormatOID(cs).getBytes();
        else data = readAVPField(cs);

        // Read terminal.
        c = cs.peek();
        // A '|' is left in place as the start of the next pair. A ')' closes the whole list and is
        // popped here.
        if (c != ')' && c != '|') throw new FormatException("AVP must end with a ) or |");
        if (c == ')') cs.pop();

        
        return Attribute.create(type, data);
    }
    
    /**
     * Read ascii decimal number into long value.
     * @param cs The character stack.
     * @return The number.
     * @throws FormatException If a format error occurs.
     */
    static long readAsciiNumber(CharStack cs) throws FormatException {
        
        final StringBuilder number = new StringBuilder();
        while (cs.peek() >= '0' && cs.peek() <= '9') number.append(cs.pop());
        if (number.length() == 0) throw new FormatException("Empty number string.");
        
        try {
            
            // Only the digits 0-9 are collected, so the result is never negative. A value longer
            // than a long can hold fails in parseLong.
            return Long.parseLong(number.toString());

        } catch (Exception e) {

            // The result is a NumberFormatException, not a FormatException. Callers get it as a
            // FormatException only through the wrapping catch in the public methods.
            throw new NumberFormatException("Invalid number format: " + e.getMessage());
        }
    }
    
    /**
     * Read hex decimal number into long value.
     * @param cs The character stack.
     * @return The number.
     * @throws FormatException If a format error occurs.
     */
    static long readHexNumber(CharStack cs) throws FormatException {
        
        if (cs.peek() != '{') throw new FormatException("Hex number must start with a {");
        cs.pop();
        
        final StringBuilder hex = new StringBuilder();
        while (cs.peek() != '}') hex.append(cs.pop());
        cs.pop();
        
        // The characters between the braces are not checked here. Long.parseLong rejects bad
        // digits or values past Long.MAX_VALUE with NumberFormatException. The public entry points
        // wrap that in FormatException.
        return Long.parseLong(hex.toString(), 16);
    }
    
    /**
     * Read hex into a byte array, delimited
     * by the hex chars {}.
     * @param cs The character stack.
     * @return The bytes of the hex.
     * @throws FormatException If a format error occurs.
     */
    static byte [] readHex(CharStack cs) throws FormatException {
        
        if (cs.pop() != '{') throw new FormatException("Hex string must start with a {");
        
        final StringBuilder hex = new StringBuilder();
        while (cs.peek() != '}') {
            
            // Every character up to '}' must be 0-9, A-F or a-f. A missing '}' ends in pop's
            // end-of-string exception.
            if (!isValidHex(cs.peek())) throw new FormatException("Illegal hex char: " + cs.peek());
            hex.append(cs.pop());
        }
        cs.pop();
        
        return DOFUtil.hexStringToBytes(hex.toString());
    }
    
    /**
     * Read ascii into a byte array.
     * @param cs The character stack.
     * @param otherTerminals The terminals that end the ascii.
     * @return The bytes of the ascii.
     * @throws FormatException If a format error occurs.
     */
    static byte [] readAscii(CharStack cs, char [] otherTerminals) throws FormatException {
        
        final ArrayList<Character> terms = new ArrayList<>();
        for (final char c : otherTerminals) terms.add(c);
        
        final StringBuilder ascii = new StringBuilder();
        char c = cs.peek();
        // The loop runs until the next character is one of the terminals. The terminal itself is
        // left unread for the caller to check. At end of input peek gives 0, which is never a
        // terminal, so pop throws "Unexpected end of string." instead of looping forever.
        while (!terms.contains(c)) {
        
            c = cs.pop();
            if (!isValidAscii(c)) throw new FormatException("Illegal ascii char: " + c);
            // A backslash takes the next character literally and drops the backslash itself. Only
            // the characters listed in isEscapedAscii may follow it, so "\>" is rejected. A '>'
            // can therefore never appear inside a field that ends at '>'.
            if (c == '\\') {
                c = cs.pop();
                if (!isEscapedAscii(c)) throw new FormatException("Illegal escaped ascii char: " + c);
                ascii.append(c);
                
            // Append.
            } else ascii.append(c);
            
            c = cs.peek();
        }
        
        return DOFUtil.asciiStringToBytes(ascii.toString());
    }
    
    /**
     * Check if the character is a valid ascii char.
     * @param c The character.
     * @return True if valid.
     */
    static boolean isValidAscii(char c) {
        // Only printable ASCII, 0x20 (space) through 0x7E ('~'), is accepted.
        return (c >= 0x20 && c <= 0x7E);
    }
    
    /**
     * Check if the character is a valid hex char.
     * @param c The character.
     * @return True if valid.
     */
    static boolean isValidHex(char c) {
        
        if (c >= '0' && c <= '9') return true;
        if (c >= 'A' && c <= 'F') return true;
        if (c >= 'a' && c <= 'f') return true;
        return false;
    }
    
    /**
     * Check if the character is a valid escaped ascii char.
     * @param c The character.
     * @return True if valid.
     */
    static boolean isEscapedAscii(char c) {
        
        switch (c) {
        case ']':
        case '[':
        case '}':
        case '{':
        case ')':
        case '(':
        case '|':
        case '\\':
            return true;
            
        default:
            return false;
        }
    }
    
    /**
     * A binding attribute.
     */
    static class BindingAttribute {
        
        /** The type. */
        public final byte type;
        
        /** The attribute. */
        public final Attribute attribute;
        
        /**
         * Constructor.
         * @param type The type.
         */
        BindingAttribute(byte type) {
            
            this.type = type;
            this.attribute = null;
        }
        
        /**
         * Constructor.
         * @param attribute The attribute.
         */
        BindingAttribute(Attribute attribute) {
            
            // The type comes from the attribute, so both constructors leave type set, and only a
            // wildcard has a null attribute.
            this.type = attribute.getType();
            this.attribute = attribute;
        }
    }
    /** {@inheritDoc} */
    @Override
    public String getGroupConfigHelpMessage() {
        
        final StringBuilder sb = new StringBuilder();
        sb.append("-- DefaultFactory - GroupConfig --\n\n");
        sb.append("<min_period;max_period;heartbeat;mode>\n\n");
        sb.append("Examples:\n\n");
        sb.append("<5;60;50>\n");
        sb.append("<5;60;50;{026001030101C9}>\n");
        return sb.toString();
    }
    
    /** {@inheritDoc} */
    @Override
    public String getCredentialsHelpMessage() {
        
        final StringBuilder sb = new StringBuilder();
        sb.append("-- DefaultFactory - Credentials --\n\n");
        sb.append("<cred_type:identity;secret>\n\n");
        sb.append("Examples:\n\n");
        sb.append("<1:[3:001@test.com];{0000000000000000000000000000000000000000000000000000000000000000}>\n");
        sb.append("<2:[3:001@test.com];myPassword72>\n");
        return sb.toString();
    }
    
    /** {@inheritDoc} */
    @Override
    public String getPermissionHelpMessage() {
        
        final StringBuilder sb = new StringBuilder();
        sb.append("-- DefaultFactory - Permission --\n\n");
        sb.append("<perm_type> or <perm_type : perm_data>\n\n");
        sb.append("Where each permission type has the following constraints:\n");
        sb.append("Binding: perm_data is: actions;oids;iids;attributes\n");
        sb.append("I Am: perm_data is * or an OID\n");
        sb.append("Act As: perm_data is * or an OID\n");
        sb.append("Requestor: No perm_data\n");
        sb.append("Provider: No perm_data\n");
        sb.append("Define: perm_data is * or an OID.\n");
        sb.append("Tunnel Domain: perm_data is * or a number.\n\n");
        sb.append("Examples:\n\n");
        sb.append("<1:*;*;*;*>\n");
        sb.append("<1:rwxsp;*;*;*>\n");
        sb.append("<1:r;*;*;*>\n");
        sb.append("<1:*;[3:001@test.com];*;*>\n");
        sb.append("<1:*;[3:001@test.com][3:002@test.com];*;*>\n");
        sb.append("<1:*;*;[1:{01000001}];*>\n");
        sb.append("<1:*;*;[1:{01000001}][1:{01000002}];*>\n");
        sb.append("<1:r;*;*;(3:{112233})>\n");
        sb.append("<1:r;*;*;(3:{112233})(1:{212233})>\n");
        sb.append("<1:r;*;*;(0)(1:{212233})>\n");
        sb.append("<3:[3:001@test.com]>\n");
        sb.append("<5:[3:001@test.com]>\n");
        sb.append("<5:*>\n");
        sb.append("<128>\n");
        sb.append("<130>\n");
        sb.append("<131:[1:{01000001}]>\n");
        sb.append("<131:*>\n");
        sb.append("<133:1>\n");
        sb.append("<133:*>\n");
        return sb.toString();
    }
}
