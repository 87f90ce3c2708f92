/*
 * Declares the operations an instant-messaging client offers. These cover the session (login to a
 * given server address, logout, an authentication check and a server ping), sending plain and case
 * messages that carry media URLs, size, duration and list-type codes, and editing roster contacts
 * and groups.
 */
package com.zenmetro.doctor.c1x.im.smack;

import com.zenmetro.doctor.c1x.im.utils.XXException;

public interface Smack {
    abstract public boolean login(String account, String password, String openfireIp) throws XXException;

    abstract public boolean logout();

    abstract public boolean isAuthenticated();

    abstract public void sendServerPing();

    /**
     * The int arguments action and contentType are meant to take the Const action and content codes.
     * Those code sets share numbers, so each argument must get a value from its own set.
     */
    abstract public void sendMessage(String name, String header, int userType, int action, int contentType, String user, String message, String attUrl, String thumbUrl, String nativeUrl, int width, int height,
                                     int duration, int listType, String packId);

    /**
     * Takes the same action, content and list codes as sendMessage, adding a room name, a target
     * JID and the cid, pname and pheader values.
     */
    abstract public void sendCaseMessage(String roomName, String name, String header, int userType, int actionType, int contentType, String toJID, String body, String attUrl, String thumbUrl, String nativeUrl, int width,
                                         int height, int duration, int listType, String cid, String pname, String pheader, String packId);

    abstract public String getNameForJID(String jid);

    abstract public void requestAuthorizationForRosterItem(String jid);

    /**
     * Item-level roster edits declare XXException, while renameRosterGroup and addRosterGroup
     * declare none, so callers need a failure path only around item operations.
     */
    abstract public void addRosterItem(String user, String alias, String group) throws XXException;

    abstract public void renameRosterItem(String jid, String newName) throws XXException;

    abstract public void moveRosterItemToGroup(String user, String group) throws XXException;

    abstract public void renameRosterGroup(String group, String newGroup);

    abstract public void removeRosterItem(String user) throws XXException;

    abstract public void addRosterGroup(String group);

    abstract public void setStatusFromConfig();
}
