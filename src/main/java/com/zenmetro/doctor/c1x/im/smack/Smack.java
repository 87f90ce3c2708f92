package com.zenmetro.doctor.c1x.im.smack;

import com.zenmetro.doctor.c1x.im.utils.XXException;

/**
 * Contract for the chat connection. Roster add, rename, move and remove declare XXException for
 * failures. Group rename, group add and the send methods have no return value or declared
 * exception. login and logout report their result as a boolean.
 */
public interface Smack {
    abstract public boolean login(String account, String password, String resource) throws XXException;

    abstract public boolean logout();

    abstract public boolean isAuthenticated();

    abstract public void sendServerPing();

    /**
     * The int arguments type and xmlType are meant to take the Const action and content codes.
     * Those code sets share numbers, so each argument must get a value from its own set.
     */
    abstract public void sendMessage(String user, String message, int type, int xmlType, int readFlag, String json, String lat, String lng, String address, String latLng, int width, int height,
                                     int voiceLength, int receiptTime, String resendMessage);

    abstract public void sendCaseMessage(String user, String caseTitle, String caseContent, int caseID, int caseType, int isSpecialPatient, String docName, String patientName, String caseDate, String doctorHospital, String doctorCategory, int doctorSex,
                                         int DoctorAge, int docID, int patientID, String caseHeaderUrl, String requestText, String patientBound, String resendMessage);

    abstract public String getNameForJID(String jid);

    abstract public void requestAuthorizationForRosterItem(String jid);

    abstract public void addRosterItem(String user, String alias, String group) throws XXException;

    abstract public void renameRosterItem(String jid, String newName) throws XXException;

    abstract public void moveRosterItemToGroup(String user, String group) throws XXException;

    abstract public void renameRosterGroup(String group, String newGroup);

    abstract public void removeRosterItem(String user) throws XXException;

    abstract public void addRosterGroup(String group);

    abstract public void setStatusFromConfig();
}
