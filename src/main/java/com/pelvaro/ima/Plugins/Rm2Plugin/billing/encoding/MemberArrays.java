/*
 * The constructor walks the member list once and appends one value to each of the eight vectors
 * per member, so index i is the same member in every array. Each getter returns a fresh Object
 * array copied from its vector.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.encoding;

import com.pelvaro.ima.Ext.UserSAL.UserEntry;

import java.util.Vector;

/**
 * A cost centre's members (UserEntry) as the eight parallel arrays the add and edit requests
 * send: element i of each belongs to member i (names as strings, types as ints, flags as booleans).
 */
public class MemberArrays {
    private final Vector names = new Vector();
    private final Vector types = new Vector();
    private final Vector orgMemberFlags = new Vector();
    private final Vector qualifiedByFlags = new Vector();
    private final Vector highlightFlags = new Vector();
    private final Vector qualifiedByNames = new Vector();
    private final Vector validFlags = new Vector();
    private final Vector userFlags = new Vector();

    public MemberArrays(Vector members) {
        for (int i = 0; i < members.size(); i++) {
            UserEntry m = (UserEntry) members.get(i);
            // The qualifier text decides both qualifiedByFlags (true when it is non-empty) and the
            // name stored in qualifiedByNames.
            String qualifiedBy = m.getField(UserEntry.QUALIFIED_BY);
            names.add(m.getName());
            types.add(Integer.valueOf(m.getType()));
            // True only for groups. Example: a group "Staff" with no qualifier gives its type,
            // true, false, false, "", true, false across the eight arrays in field order.
            orgMemberFlags.add(Boolean.valueOf(m.getType() == UserEntry.TYPE_GROUP));
            qualifiedByFlags.add(Boolean.valueOf(qualifiedBy.length() > 0));
            // Highlight is always false and valid is always true for every member.
            highlightFlags.add(Boolean.FALSE);
            qualifiedByNames.add(qualifiedBy);
            validFlags.add(Boolean.TRUE);
            // True only for users, so a server has both this flag and the org-member flag false.
            userFlags.add(Boolean.valueOf(m.getType() == UserEntry.TYPE_USER));
        }
    }

    /**
     * toArray builds a new array on each call, so changing the returned array leaves the vectors
     * untouched.
     */
    public Object[] getMemberNames() { return names.toArray(); }
    public Object[] getMemberTypes() { return types.toArray(); }
    public Object[] getOrgMemberFlags() { return orgMemberFlags.toArray(); }
    public Object[] getQualifiedByFlags() { return qualifiedByFlags.toArray(); }
    public Object[] getHighlightFlags() { return highlightFlags.toArray(); }
    public Object[] getQualifiedByNames() { return qualifiedByNames.toArray(); }
    public Object[] getValidFlags() { return validFlags.toArray(); }
    public Object[] getUserFlags() { return userFlags.toArray(); }
}
