/*
 * Runs the XMPP session behind XXService. It connects, logs in, and stores each accepted incoming
 * or outgoing chat or room message as a chat row plus a conversation (roster) row, which the list
 * and chat screens read. Both directions go through updateRoster and then refreshLists, whose
 * broadcasts make the lists reload; incoming messages also reach XXService.newMessage for the
 * notification. Rooms are MultiUserChat objects cached per room jid in mRooms and rejoined after
 * login, and a kick or a room's destruction is read from this user's own unavailable room
 * presence. Only the newest instance, tracked in sCurrent, keeps its connection.
 */
package com.zenmetro.doctor.c1x.im.smack;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.ChatDBUtil;
import com.zenmetro.doctor.c1x.im.db.ChatProvider;
import com.zenmetro.doctor.c1x.im.db.RoomDBUtil;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.zenmetro.doctor.c1x.im.db.RosterProvider;
import com.zenmetro.doctor.c1x.im.db.UsersDBUtil;
import com.zenmetro.doctor.c1x.im.extension.AcceptCasePacketExtension;
import com.zenmetro.doctor.c1x.im.extension.AcceptExtPacketExtension;
import com.zenmetro.doctor.c1x.im.extension.AcceptMediaPacketExtension;
import com.zenmetro.doctor.c1x.im.extension.AcceptUserPacketExtension;
import com.zenmetro.doctor.c1x.im.extension.CaseExtensionProvider;
import com.zenmetro.doctor.c1x.im.extension.ExtExtensionProvider;
import com.zenmetro.doctor.c1x.im.extension.MediaExtensionProvider;
import com.zenmetro.doctor.c1x.im.extension.SendCasePacketExtension;
import com.zenmetro.doctor.c1x.im.extension.SendUserPacketExtension;
import com.zenmetro.doctor.c1x.im.extension.UserExtensionProvider;
import com.zenmetro.doctor.c1x.im.listener.UcGroupChatManagerListener;
import com.zenmetro.doctor.c1x.im.listener.UcParticipantStatusListener;
import com.zenmetro.doctor.c1x.im.listener.UcPresenceInterceptor;
import com.zenmetro.doctor.c1x.im.listener.UcSubjectUpdatedListener;
import com.zenmetro.doctor.c1x.im.listener.UcUserStatusListener;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.im.utils.XXException;
import com.zenmetro.doctor.c1x.utils.AppLog;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.packet.MUCUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The XMPP session of XXService (Smack 3.2.1): plain c2s on port 5222 without TLS, 1:1 and room
 * messages with the com:zenmetro extensions, rooms on the MUC service and the local chat store
 * (chats, roster, rooms) that the list and chat screens read.
 */
public class SmackImpl implements Smack {

    public static final int PORT = 5222;
    /**
     * The resource part of the full jid used at login; mOwnJid drops it.
     */
    private static final String RESOURCE = "mobile";
    /**
     * Namespace of the MUC user extension, read from this user's own unavailable room presence to
     * detect that the room was destroyed.
     */
    private static final String MUC_USER_NAMESPACE = "http://jabber.org/protocol/muc#user";

    /** The instance that holds the connection; a new one closes the previous one. */
    private static SmackImpl sCurrent;

    private final XXService mService;
    private final String mHost;
    private XMPPConnection mXMPPConnection;
    /**
     * Bare jid of the logged-in user, set after login. It is also the nickname in every room,
     * which is how this user's own room messages and presences are recognised.
     */
    private String mOwnJid;
    /**
     * Maps each room jid to its MultiUserChat on the current connection. logout empties it,
     * because those objects are bound to the old connection.
     */
    private final Map<String, MultiUserChat> mRooms = new ConcurrentHashMap<String, MultiUserChat>();
    /**
     * Holds the room jids this client is destroying itself, so roomDestroyed returns early for
     * them. It is a synchronized set because the destroy call and the presence listener run on
     * different threads.
     */
    private final Set<String> mDissolving = Collections.synchronizedSet(new HashSet<String>());

    private final ChatDBUtil mChatDB;
    private final RosterDBUtil mRosterDB;
    private final RoomDBUtil mRoomDB;
    private final UsersDBUtil mUsersDB;

    public SmackImpl(XXService service, String openfireIp) {
        mService = service;
        mHost = openfireIp;
        mChatDB = ChatDBUtil.getInstance(service);
        mRosterDB = RosterDBUtil.getInstance(service);
        mRoomDB = RoomDBUtil.getInstance(service);
        mUsersDB = UsersDBUtil.getInstance(service);
        // Registers parsers for the four incoming extensions on the process-wide ProviderManager,
        // so received messages carry the typed Accept* extensions that processMessage casts to.
        // Registering again under the same element and namespace replaces the earlier parser.
        ProviderManager pm = ProviderManager.getInstance();
        pm.addExtensionProvider(AcceptUserPacketExtension.ELEMENT_USER, AcceptUserPacketExtension.NMAE_SPACE, new UserExtensionProvider());
        pm.addExtensionProvider(AcceptExtPacketExtension.ELEMENT_EXT, AcceptExtPacketExtension.NMAE_SPACE, new ExtExtensionProvider());
        pm.addExtensionProvider(AcceptMediaPacketExtension.ELEMENT_MEDIA, AcceptMediaPacketExtension.NMAE_SPACE, new MediaExtensionProvider());
        pm.addExtensionProvider(AcceptCasePacketExtension.ELEMENT_CASE, AcceptCasePacketExtension.NMAE_SPACE, new CaseExtensionProvider());
        SmackImpl previous;
        // The swap is made under the class lock, so two constructors running at once each see a
        // different previous instance.
        synchronized (SmackImpl.class) {
            previous = sCurrent;
            sCurrent = this;
        }
        // outside the lock, and after the swap: a disconnect that blocks or fails holds up no later instance
        if (previous != null) {
            previous.logout();
        }
    }

    /**
     * Connects to openfireIp:5222 and logs in as the local part of account on its domain, then
     * sends the initial presence (the server delivers offline messages after it) and rejoins the
     * stored rooms.
     */
    @Override
    public boolean login(String account, String password, String openfireIp) {
        try {
            // The openfireIp argument wins over the constructor's host when it is given. The
            // service name is the domain of account: for account "a@b", the service is b and the
            // login name is a.
            ConnectionConfiguration config = new ConnectionConfiguration(openfireIp != null ? openfireIp : mHost,
                    PORT, StringUtils.parseServer(account));
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            // XXService reconnects itself, and the presence goes out once the listeners are added.
            config.setReconnectionAllowed(false);
            config.setSendPresence(false);
            mXMPPConnection = new XMPPConnection(config);
            mXMPPConnection.connect();
            // Listeners are added after connect but before login, so messages that arrive as soon
            // as the session starts are caught.
            mXMPPConnection.addConnectionListener(mConnectionListener);
            mXMPPConnection.addPacketListener(mMessageListener, new PacketTypeFilter(Message.class));
            MultiUserChat.addInvitationListener(mXMPPConnection, mInvitationListener);
            mXMPPConnection.login(StringUtils.parseName(account), password, RESOURCE);
            // getUser() returns the full jid including the resource; only the bare part is kept,
            // for the room nickname and for self checks.
            mOwnJid = StringUtils.parseBareAddress(mXMPPConnection.getUser());
            mXMPPConnection.getRoster().addRosterListener(mRosterListener);
            // The initial presence is sent only here, after all listeners are in place, because
            // sendPresence is disabled in the config.
            setStatusFromConfig();
            rejoinRooms();
        } catch (Exception e) {
            AppLog.e("login failed: " + e.getMessage());
            // Only a connection that never authenticated is torn down. If the failure comes after
            // login, for example while rejoining rooms, the session is kept and the method still
            // returns true.
            if (mXMPPConnection != null && !mXMPPConnection.isAuthenticated()) {
                mXMPPConnection.removeConnectionListener(mConnectionListener);
                mXMPPConnection.disconnect();
            }
        }
        // The result reflects the connection state, not whether the try block finished.
        return isAuthenticated();
    }

    @Override
    public boolean logout() {
        // Copied to a local variable so the field can be cleared before the blocking disconnect; a
        // second call then finds null and returns false.
        XMPPConnection connection = mXMPPConnection;
        if (connection == null) {
            return false;
        }
        // Listeners are detached before disconnecting, so no callback from this connection reaches
        // the service afterwards.
        connection.removeConnectionListener(mConnectionListener);
        connection.removePacketListener(mMessageListener);
        MultiUserChat.removeInvitationListener(connection, mInvitationListener);
        // The cached room objects belong to this connection; a later login builds new ones through
        // joinChatRoom.
        mRooms.clear();
        mXMPPConnection = null;
        connection.disconnect();
        return true;
    }

    @Override
    public boolean isAuthenticated() {
        return mXMPPConnection != null && mXMPPConnection.isAuthenticated();
    }

    /**
     * Prefers the doctor account's token. The hospital's token is used only when no doctor bean is
     * stored, and the result is null when neither bean is stored.
     */
    public String getUserToken() {
        DoctorBean doctor = mService.getDoctorBean();
        if (doctor != null) {
            return doctor.getToken();
        }
        HospitalBean hospital = mService.getHospitalBean();
        return hospital != null ? hospital.getToken() : null;
    }

    /** The id of the logged-in doctor or hospital, the uid of every stored row. */
    public static String getUserUid() {
        DoctorBean doctor = (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
        if (doctor != null) {
            return doctor.getId();
        }
        HospitalBean hospital = (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
        return hospital != null ? hospital.getId() : null;
    }

    @Override
    public void sendServerPing() {
        if (!isAuthenticated()) {
            return;
        }
        // An IQ get carrying the ping element; the server answers with a packet that has the same
        // packet id.
        IQ ping = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<ping xmlns='urn:xmpp:ping'/>";
            }
        };
        ping.setTo(mXMPPConnection.getServiceName());
        // The collector is created before sending, so even a very fast reply is caught.
        PacketCollector collector = mXMPPConnection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        mXMPPConnection.sendPacket(ping);
        // Blocks the calling thread for up to the Smack reply timeout. Any packet with that id
        // counts as an answer, an error reply included.
        Packet pong = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        if (pong == null) {
            // Only a missing reply is reported, and it reaches XXService as PONG_TIMEOUT.
            mService.postConnectionFailed(XXService.PONG_TIMEOUT);
        }
    }

    /**
     * Sends a 1:1 message. name/header are the partner's (the conversation's title and avatar),
     * contentType the media kind (action 0) or the request kind (actions 1-3); a non-null packId
     * resends the stored row with that id.
     */
    @Override
    public void sendMessage(String name, String header, int userType, int action, int contentType, String user, String message,
                            String attUrl, String thumbUrl, String nativeUrl, int width, int height, int duration, int listType, String packId) {
        send(null, name, header, userType, action, contentType, user, message, attUrl, thumbUrl, nativeUrl, width, height,
                duration, listType, null, packId);
    }

    /** A case message to a person (roomName null) or to the room roomName. */
    @Override
    public void sendCaseMessage(String roomName, String name, String header, int userType, int actionType, int contentType,
                                String toJID, String body, String attUrl, String thumbUrl, String nativeUrl, int width, int height,
                                int duration, int listType, String cid, String pname, String pheader, String packId) {
        // send puts this extension on the outgoing message and copies cid, patient name and
        // patient header into the stored chat row.
        SendCasePacketExtension caseExtension = new SendCasePacketExtension();
        caseExtension.setCid(cid);
        caseExtension.setPname(pname);
        caseExtension.setPheader(pheader);
        send(roomName, name, header, userType, actionType, contentType, toJID, body, attUrl, thumbUrl, nativeUrl, width,
                height, duration, listType, caseExtension, packId);
    }

    /** A message to the room roomName; name/header are the room's. */
    public void sendRoomMessage(String roomName, String name, String header, int userType, int actionType, int contentType,
                                String toJID, String body, String attUrl, String thumbUrl, String nativeUrl, int width, int height,
                                int duration, int listType, String packId) {
        send(roomName, name, header, userType, actionType, contentType, toJID, body, attUrl, thumbUrl, nativeUrl, width,
                height, duration, listType, null, packId);
    }

    /**
     * Builds, sends and stores one outgoing message. The message is stored even when it cannot be
     * sent: being offline, or having a room that cannot be joined, gives im state 2 instead of 1,
     * and the conversation row and the list broadcasts follow in both cases. A resend (packId set)
     * reuses that packet id and only updates the state and date of the existing chat row.
     */
    private void send(String roomJid, String name, String header, int userType, int action, int contentType, String toJid,
                      String body, String attUrl, String thumbUrl, String nativeUrl, int width, int height, int duration,
                      int listType, SendCasePacketExtension caseExtension, String packId) {
        boolean isRoom = roomJid != null;
        // The conversation key is the room jid, or the partner's bare jid with any resource
        // dropped; for example, "a@b/mobile" becomes "a@b".
        String conversation = isRoom ? roomJid : StringUtils.parseBareAddress(toJid);
        // Only plain messages (the SEND_IM_MESSAGE action) carry a media type, copied from
        // contentType. For request actions, contentType is a request kind, mediaType stays 0 and
        // no media element is added.
        int mediaType = action == Const.SEND_IM_MESSAGE_ACTIONTYPE ? contentType : 0;
        Message message = new Message(conversation, isRoom ? Message.Type.groupchat : Message.Type.chat);
        if (packId != null) {
            // Reusing the stored id lets the receiver's packet-id check drop a copy it has already
            // stored.
            message.setPacketID(packId);
        }
        // Media messages have no text; the label keeps the body non-empty for the server and
        // the receiver's notification.
        message.setBody(label(contentType, body));
        // The sender's own name, avatar and user type go with each message; the receiver files
        // senders of user type 1 into the inquiry list.
        message.addExtension(ownUserExtension(userType));
        // Both attributes are boxed ints and never null, so put always writes them.
        message.addExtension(new AttributeExtension(AcceptExtPacketExtension.ELEMENT_EXT, AcceptExtPacketExtension.NMAE_SPACE)
                .put("actionType", action).put("contentType", contentType));
        if (mediaType != 0) {
            message.addExtension(new AttributeExtension(AcceptMediaPacketExtension.ELEMENT_MEDIA, AcceptMediaPacketExtension.NMAE_SPACE)
                    .put("type", mediaType).put("att", attUrl).put("thumb", thumbUrl).put("width", width)
                    .put("height", height).put("duration", duration));
        }
        if (caseExtension != null) {
            message.addExtension(caseExtension);
        }
        boolean sent = false;
        // A room must be joined on this connection first. joinChatRoom rejoins it with the stored
        // password when needed and returns null on failure, which stores the message as failed.
        if (isAuthenticated() && (!isRoom || joinChatRoom(roomJid, "") != null)) {
            mXMPPConnection.sendPacket(message);
            sent = true;
        }

        String uid = getUserUid();
        // Times are stored in seconds since the epoch, the same unit used for incoming messages.
        long now = System.currentTimeMillis() / 1000;
        ChatMessage chat = new ChatMessage();
        chat.setMessageId(message.getPacketID());
        chat.setIsfromme(1);
        chat.setSenderJid(conversation);
        chat.setName(name);
        chat.setHeader(header);
        chat.setMessageContent(body == null ? "" : body);
        chat.setAction(action);
        chat.setDateCreated(now);
        chat.setMessageType(contentType);
        chat.setMediaType(mediaType);
        chat.setUid(uid);
        chat.setUserType(userType);
        chat.setFilePath(nativeUrl);
        chat.setFileUrl(attUrl);
        chat.setFileThumbUrl(thumbUrl);
        chat.setDuration(duration);
        chat.setVideo_width(width);
        chat.setVideo_height(height);
        // An empty group name marks a 1:1 message, matching the '' roster_group of 1:1
        // conversation rows.
        chat.setGroupName(isRoom ? roomJid : "");
        // 1 means sent and 2 means failed; incoming rows use 0.
        chat.setImState(sent ? 1 : 2);
        if (caseExtension != null) {
            chat.setCid(caseExtension.getCid());
            chat.setPatient_name(caseExtension.getPname());
            chat.setPatient_header(caseExtension.getPheader());
        }
        if (packId != null) {
            // A resend updates the existing row, selected by packet id and account, instead of
            // inserting a second one; its stored content is left as it is.
            ContentValues values = new ContentValues();
            values.put("read", chat.getImState());
            values.put("date", now);
            mService.getContentResolver().update(ChatProvider.CONTENT_URI, values, "pid = ? AND uid = ?",
                    new String[]{packId, uid});
        } else {
            mChatDB.insterChatMessage(chat);
        }
        // Passing incoming false leaves the unread count alone and lets listType be written even
        // on an existing conversation.
        updateRoster(chat, conversation, isRoom, name, header, listType, false);
        refreshLists();
    }

    /**
     * Fills the sender extension from the doctor bean, or from the hospital bean when no doctor
     * bean is stored. With neither bean, name and avatar stay unset and only the user type and the
     * time are sent.
     */
    private SendUserPacketExtension ownUserExtension(int userType) {
        SendUserPacketExtension user = new SendUserPacketExtension();
        DoctorBean doctor = mService.getDoctorBean();
        HospitalBean hospital = doctor == null ? mService.getHospitalBean() : null;
        if (doctor != null) {
            user.setNameText(doctor.getDocName() != null ? doctor.getDocName() : "");
            user.setUrlText(doctor.getDocHeadUrl() != null ? doctor.getDocHeadUrl() : "");
            user.setLut(doctor.getLastUpdateTime());
        } else if (hospital != null) {
            user.setNameText(hospital.getHosName() != null ? hospital.getHosName() : "");
            user.setUrlText(hospital.getHosHeadUrl() != null ? hospital.getHosHeadUrl() : "");
            user.setLut(hospital.getLastUpdateTime());
        }
        user.setUserType(userType);
        user.setTimeText(System.currentTimeMillis() / 1000);
        return user;
    }

    /**
     * Returns the body when it has text. Otherwise it returns a fixed placeholder for voice,
     * video, image or case content, and a single space for any other type, so the result is never
     * empty.
     */
    private static String label(int contentType, String body) {
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        switch (contentType) {
            case Const.SEND_IM_MESSAGE_VOICE_TYPE:
                return "[语音]";
            case Const.SEND_IM_MESSAGE_VIDEO_TYPE:
                return "[视频]";
            case Const.SEND_IM_MESSAGE_IMAGE_TYPE:
                return "[图片]";
            case Const.SEND_IM_MESSAGE_CASE_TYPE:
                return "[病历]";
            default:
                return " ";
        }
    }

    /**
     * Writes the conversation row of a message: keyed by the partner jid (1:1, roster_type 1) or
     * the room jid (roster_type 2); incoming messages add one to the unread count.
     */
    private void updateRoster(ChatMessage chat, String conversation, boolean isRoom, String name, String header,
                              int listType, boolean incoming) {
        String uid = chat.getUid();
        // With no logged-in account (uid null), there is no account to file the row under, so
        // nothing is written.
        if (uid == null) {
            return;
        }
        RosterBean roster = mRosterDB.queryRoster(conversation, uid);
        boolean isNew = roster == null;
        if (isNew) {
            roster = new RosterBean();
            // A new row's default title is the jid's local part, for example "a" for "a@b"; a
            // non-empty name below replaces it.
            roster.setName(StringUtils.parseName(conversation));
        }
        // An incoming message keeps the list that an existing conversation was filed in; a new row
        // or an own message sets the list.
        if (isNew || !incoming) {
            roster.setListType(listType);
        }
        if (!TextUtils.isEmpty(name)) {
            roster.setName(name);
        }
        if (!TextUtils.isEmpty(header)) {
            roster.setHeadImage(header);
        }
        // The row's id holds the packet id of the latest message.
        roster.setId(chat.getMessageId());
        roster.setUid(uid);
        roster.setSenderJid(conversation);
        roster.setGroupName(isRoom ? conversation : "");
        roster.setType(isRoom ? 2 : 1);
        roster.setRecentMessage(chat.getMessageContent());
        roster.setLastTime(chat.getDateCreated());
        roster.setMessageType(chat.getMessageType());
        roster.setMediaType(chat.getMediaType());
        roster.setActionType(chat.getAction());
        roster.setIsFromme(chat.getIsfromme());
        if (incoming) {
            // Only incoming messages raise the unread count, by one per stored message; sending
            // leaves the count unchanged.
            roster.setUnReadNum(roster.getUnReadNum() + 1);
        }
        if (isNew) {
            mRosterDB.instertRoster(roster);
        } else {
            mRosterDB.updateRoster(roster);
        }
    }

    private void refreshLists() {
        // The two broadcasts carry no extras; they only tell both list screens to reload.
        mService.sendBroadcast(new Intent(Const.ACTION_REFESH_ROSTER_LIST));
        mService.sendBroadcast(new Intent(Const.ACTION_REFESH_SICK_ROSTER_LIST));
    }

    /** Stores an incoming 1:1 or room message (once per packet id) and tells the service. */
    private void processMessage(Message message) {
        // Only chat and groupchat messages are stored; normal, headline and error messages return
        // here.
        boolean isRoom = message.getType() == Message.Type.groupchat;
        if (!isRoom && message.getType() != Message.Type.chat) {
            return;
        }
        AcceptExtPacketExtension ext = (AcceptExtPacketExtension) message.getExtension(
                AcceptExtPacketExtension.ELEMENT_EXT, AcceptExtPacketExtension.NMAE_SPACE);
        // Without an account uid, the message has nowhere to be filed. A packet id already stored
        // for this uid is a repeat delivery, such as room history after a rejoin. Both cases are
        // dropped.
        String uid = getUserUid();
        // Chat states and room subjects carry neither the extension nor a body.
        if ((ext == null && message.getBody() == null) || uid == null
                || mChatDB.checkPacketId(message.getPacketID(), uid)) {
            return;
        }
        // For rooms, the sender address is room@service/nickname, and its bare part is the
        // conversation key.
        String roomJid = isRoom ? StringUtils.parseBareAddress(message.getFrom()) : "";
        // In a room the nickname is the sender's bare jid; own messages come back from the room.
        String sender = isRoom ? StringUtils.parseResource(message.getFrom()) : StringUtils.parseBareAddress(message.getFrom());
        // An empty resource means the room itself sent the message rather than an occupant, so it
        // is skipped.
        if (TextUtils.isEmpty(sender) || sender.equals(mOwnJid)) {
            return;
        }
        AcceptUserPacketExtension user = (AcceptUserPacketExtension) message.getExtension(
                AcceptUserPacketExtension.ELEMENT_USER, AcceptUserPacketExtension.NMAE_SPACE);
        AcceptMediaPacketExtension media = (AcceptMediaPacketExtension) message.getExtension(
                AcceptMediaPacketExtension.ELEMENT_MEDIA, AcceptMediaPacketExtension.NMAE_SPACE);
        AcceptCasePacketExtension caseExtension = (AcceptCasePacketExtension) message.getExtension(
                AcceptCasePacketExtension.ELEMENT_CASE, AcceptCasePacketExtension.NMAE_SPACE);
        // Offline and room-history messages carry a delay stamp, and its time becomes the message
        // time. If no stamp is present, or the extension under that name is not DelayInformation,
        // the arrival time is used instead.
        PacketExtension delay = message.getExtension("delay", "urn:xmpp:delay");

        ChatMessage chat = new ChatMessage();
        chat.setMessageId(message.getPacketID());
        chat.setIsfromme(0);
        chat.setSenderJid(sender);
        // Without the sender extension, the name falls back to the jid's local part, the avatar to
        // null and the user type to 0.
        chat.setName(user != null ? user.getNameText() : StringUtils.parseName(sender));
        chat.setHeader(user != null ? user.getUrlText() : null);
        chat.setUserType(user != null ? user.getUserType() : 0);
        chat.setMessageContent(message.getBody() != null ? message.getBody() : "");
        chat.setAction(ext != null ? ext.getActionType() : 0);
        chat.setMessageType(ext != null ? ext.getContentType() : 0);
        if (media != null) {
            chat.setMediaType(media.getType());
            chat.setFileUrl(media.getAttUrl());
            chat.setFileThumbUrl(media.getThumbUrl());
            chat.setVideo_width(media.getWidth());
            chat.setVideo_height(media.getHeight());
        }
        if (caseExtension != null) {
            chat.setCid(caseExtension.getCid());
            chat.setPatient_name(caseExtension.getPname());
            chat.setPatient_header(caseExtension.getPheader());
        }
        // Converted to seconds, so a stamp of 12,345 ms is stored as 12.
        long millis = delay instanceof DelayInformation ? ((DelayInformation) delay).getStamp().getTime()
                : System.currentTimeMillis();
        chat.setDateCreated(millis / 1000);
        chat.setUid(uid);
        chat.setGroupName(roomJid);
        // State 0 marks an incoming message.
        chat.setImState(0);
        mChatDB.insterChatMessage(chat);

        String name;
        if (isRoom) {
            // Room conversations take their name and icon from the stored room; without a stored
            // room, updateRoster keeps the row's existing title or derives one from the room jid.
            RoomBean room = mRoomDB.queryRoom(roomJid);
            name = room != null ? room.getRoom_name() : null;
            updateRoster(chat, roomJid, true, name, room != null ? room.getRoom_icon() : null, listTypeOf(room), true);
        } else {
            name = chat.getName();
            // Patients (user type 1) go to the inquiry list.
            updateRoster(chat, sender, false, name, chat.getHeader(), chat.getUserType() == 1 ? 1 : 0, true);
        }
        refreshLists();
        // The notification text is the body; for an empty body it is the placeholder for the
        // content type, or for the media type when the content type is 0.
        mService.newMessage(isRoom ? roomJid : sender, label(chat.getMessageType() == 0 ? chat.getMediaType()
                : chat.getMessageType(), message.getBody()), name, chat.getMessageType());
    }

    /** Rooms of type 2 (patient and doctors) are shown in the inquiry list. */
    private static int listTypeOf(RoomBean room) {
        // room_type is stored as text, so it is compared with "2"; a missing room gives list 0.
        return room != null && "2".equals(room.getRoom_type()) ? 1 : 0;
    }

    /**
     * Gives a jid's display name for notices: the stored user's doctor name or patient nickname,
     * otherwise the jid's local part. A null jid gives an empty string.
     */
    private String nameOf(String jid) {
        if (jid == null) {
            return "";
        }
        Object user = mUsersDB.queryUser(jid);
        if (user instanceof DoctorBean) {
            return ((DoctorBean) user).getDocName();
        } else if (user instanceof SickBean) {
            return ((SickBean) user).getNickName();
        }
        return StringUtils.parseName(jid);
    }

    /** A room notice (actions 4, 5, 7) in the room's chat and conversation row. */
    private void saveNotice(String roomJid, String memberJid, int actionType, String text, boolean incoming) {
        RoomBean room = mRoomDB.queryRoom(roomJid);
        ChatMessage chat = new ChatMessage();
        // The notice is not a received packet, so Packet.nextID supplies a fresh local id for it.
        chat.setMessageId(Packet.nextID());
        // incoming sets both flags together: 0 and 0 for notices about others' actions, or 1 (from
        // me) and 1 (sent) for this user's own actions, such as an invitation.
        chat.setIsfromme(incoming ? 0 : 1);
        chat.setSenderJid(memberJid);
        chat.setMessageContent(text);
        chat.setAction(actionType);
        chat.setDateCreated(System.currentTimeMillis() / 1000);
        chat.setUid(getUserUid());
        chat.setGroupName(roomJid);
        chat.setImState(incoming ? 0 : 1);
        mChatDB.insterChatMessage(chat);
        // incoming is passed through, so notices about others' actions raise the room's unread
        // count.
        updateRoster(chat, roomJid, true, room != null ? room.getRoom_name() : null,
                room != null ? room.getRoom_icon() : null, listTypeOf(room), incoming);
        refreshLists();
    }

    /**
     * Stores the notice of a kick seen by the room listeners: actionType 5 when this user was
     * kicked (the room is then dropped locally), 7 when memberJid was kicked by actor.
     */
    public void saveMsg(RoomBean room, String memberJid, int actionType, String actor) {
        if (room == null) {
            return;
        }
        // memberJid is used only when another member was kicked; for this user's own kick it may
        // be null.
        String text = actionType == Const.SEND_IM_KICKOUT_ROOM_ACTIONTYPE ? "您已被移出此群组" : nameOf(memberJid) + "已被移出群组";
        if (actionType == Const.SEND_IM_KICKOUT_ROOM_ACTIONTYPE) {
            // Not rejoined at the next login.
            mRoomDB.deleteRoom(room.getJid());
        }
        saveNotice(room.getJid(), memberJid, actionType, text, true);
    }

    /** Stores a text that could not be sent as a failed outgoing message, to be resent later. */
    public static void saveAsOfflineMessage(ContentResolver cr, String user, String message) {
        // The columns mirror a failed plain-text send: from_me 1, read 2, the SEND_IM_MESSAGE
        // action and the text content type.
        ContentValues values = new ContentValues();
        // A fresh packet id, so a later resend through send with this pid updates this row instead
        // of adding one.
        values.put("pid", Packet.nextID());
        values.put("from_me", 1);
        values.put("jid", StringUtils.parseBareAddress(user));
        values.put("message", message);
        values.put("action_type", Const.SEND_IM_MESSAGE_ACTIONTYPE);
        values.put("content_type", Const.SEND_IM_MESSAGE_TEXT_TYPE);
        values.put("media_type", 0);
        values.put("date", System.currentTimeMillis() / 1000);
        values.put("uid", getUserUid());
        values.put("group_name", "");
        values.put("read", 2);
        cr.insert(ChatProvider.CONTENT_URI, values);
    }

    // ---------------------------------------------------------------- rooms

    /**
     * Creates the room by joining it (the server creates a missing room for its first occupant
     * and makes it the owner), then configures it and sets its name as subject. Returns null
     * when the room cannot be joined.
     */
    public MultiUserChat createChatRoom(String roomJid, String maxUsers, String password) {
        // If the room is already joined, joinChatRoom returns the cached object, and the
        // configuration below is sent again.
        MultiUserChat muc = joinChatRoom(roomJid, password);
        if (muc == null) {
            return null;
        }
        RoomBean room = mRoomDB.queryRoom(roomJid);
        try {
            // Only the room owner gets the configuration form; for anyone else the XMPPException
            // goes to the catch below, and the joined room is still returned.
            Form form = muc.getConfigurationForm().createAnswerForm();
            // setAnswer skips fields that the server's form lacks, so these answers work against
            // forms that list different fields.
            setAnswer(form, "muc#roomconfig_persistentroom", "1");
            setAnswer(form, "muc#roomconfig_maxusers", maxUsers);
            if (!TextUtils.isEmpty(password)) {
                setAnswer(form, "muc#roomconfig_passwordprotectedroom", "1");
                setAnswer(form, "muc#roomconfig_roomsecret", password);
            }
            if (room != null) {
                setAnswer(form, "muc#roomconfig_roomname", room.getRoom_name());
            }
            muc.sendConfigurationForm(form);
            // Members that join get the subject, which the subject listener stores as room name.
            if (room != null && !TextUtils.isEmpty(room.getRoom_name())) {
                muc.changeSubject(room.getRoom_name());
            }
        } catch (XMPPException e) {
            // Not the owner: the room existed already.
            AppLog.e("configure room " + roomJid + ": " + e.getMessage());
        }
        return muc;
    }

    /**
     * Converts the value to the field's type: boolean fields take "1" as true and any other value
     * as false, and list fields take a one-item list (maxusers "30" becomes ["30"]); other fields
     * get the string. A missing field or a null value leaves the form unchanged, since
     * Form.setAnswer throws for an unknown variable.
     */
    private static void setAnswer(Form form, String variable, String value) {
        FormField field = form.getField(variable);
        if (field == null || value == null) {
            return;
        }
        if (FormField.TYPE_BOOLEAN.equals(field.getType())) {
            form.setAnswer(variable, "1".equals(value));
        } else if (FormField.TYPE_LIST_SINGLE.equals(field.getType()) || FormField.TYPE_LIST_MULTI.equals(field.getType())) {
            List<String> values = new ArrayList<String>();
            values.add(value);
            form.setAnswer(variable, values);
        } else {
            form.setAnswer(variable, value);
        }
    }

    /** Joins the room with the own bare jid as nickname; an empty password is taken from the stored room. */
    public MultiUserChat joinChatRoom(String roomJid, String password) {
        // A cached room that is still joined is returned without any network call.
        MultiUserChat muc = mRooms.get(roomJid);
        if (muc != null && muc.isJoined()) {
            return muc;
        }
        // Joining needs a live, authenticated session; null is returned otherwise.
        if (!isAuthenticated()) {
            return null;
        }
        // An empty or null password is replaced by the stored room's password, which may itself be
        // null for a room without one.
        if (TextUtils.isEmpty(password)) {
            RoomBean room = mRoomDB.queryRoom(roomJid);
            password = room != null ? room.getPassword() : null;
        }
        if (muc == null) {
            // One object per room and connection, so its listeners are added once.
            muc = new MultiUserChat(mXMPPConnection, roomJid);
            addRoomListeners(muc, roomJid);
            mRooms.put(roomJid, muc);
        }
        // Each join asks for at most the last 20 room messages. They arrive as delayed groupchat
        // messages through the connection's message listener, and the packet-id check in
        // processMessage keeps ones already stored from being stored twice.
        DiscussionHistory history = new DiscussionHistory();
        history.setMaxStanzas(20);
        try {
            // join blocks for up to the reply timeout; a null password joins without one.
            muc.join(mOwnJid, TextUtils.isEmpty(password) ? null : password, history,
                    SmackConfiguration.getPacketReplyTimeout());
        } catch (XMPPException e) {
            AppLog.e("join room " + roomJid + ": " + e.getMessage());
            // The object stays cached, so the next call retries join on the same object without
            // adding its listeners again.
            return null;
        }
        return muc;
    }

    /**
     * Called once per room object, just before it is cached, so each listener is registered once
     * per room on this connection.
     */
    private void addRoomListeners(final MultiUserChat muc, final String roomJid) {
        muc.addParticipantStatusListener(new UcParticipantStatusListener(this, roomJid, mService));
        muc.addUserStatusListener(new UcUserStatusListener(this, roomJid, mService));
        muc.addSubjectUpdatedListener(new UcSubjectUpdatedListener(this, roomJid, mService, getUserUid()));
        muc.addMessageListener(new UcGroupChatManagerListener(this, roomJid));
        muc.addPresenceInterceptor(new UcPresenceInterceptor());
        // Smack 3.2.1 reports no room destruction, and keeps only the last status code of a
        // presence, so it misses the own kick (307 followed by 110): both are read from the own
        // unavailable presence here.
        muc.addParticipantListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                // Only this user's own unavailable presence matters here; its resource is the
                // nickname, which is the own bare jid.
                if (((Presence) packet).getType() != Presence.Type.unavailable
                        || !StringUtils.parseResource(packet.getFrom()).equals(mOwnJid)) {
                    return;
                }
                MUCUser mucUser = (MUCUser) packet.getExtension("x", MUC_USER_NAMESPACE);
                if (mucUser != null && mucUser.getDestroy() != null) {
                    roomDestroyed(muc, roomJid);
                } else if (muc.isJoined()) {
                    // Still joined for Smack: removed by the room, not left by this user.
                    muc.leave();
                    // A null member marks the notice as being about this user; saveMsg also
                    // deletes the stored room, so it is not rejoined.
                    saveMsg(mRoomDB.queryRoom(roomJid), null, Const.SEND_IM_KICKOUT_ROOM_ACTIONTYPE, null);
                }
            }
        });
    }

    private void roomDestroyed(MultiUserChat muc, String roomJid) {
        // Leaves the room first if Smack still counts it as joined, so the cached object stops
        // counting as joined.
        if (muc.isJoined()) {
            muc.leave();
        }
        // A destruction started by dissolveRoom is consumed here once, and the method returns
        // before deleting local rows or broadcasting.
        if (mDissolving.remove(roomJid)) {
            return;
        }
        // Once the room row is deleted, the room is not rejoined at the next login, and deleting
        // the roster row removes the conversation from the list.
        mRoomDB.deleteRoom(roomJid);
        mRosterDB.deleteRoster(roomJid);
        refreshLists();
        mService.sendBroadcast(new Intent(Const.ROOM_DESTORY_ACTION));
    }

    /** Rejoins the rooms stored locally (created, invited to or opened). */
    private void rejoinRooms() {
        // The rows are read into a list first, so the cursor is closed before the blocking joins.
        List<String[]> rooms = new ArrayList<String[]>();
        Cursor cursor = mService.getContentResolver().query(RosterProvider.GROUPS_URI,
                new String[]{"jid", "password"}, null, null, null);
        while (cursor.moveToNext()) {
            rooms.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        cursor.close();
        for (String[] room : rooms) {
            // Rows without a jid are skipped, and a failed join is only logged inside
            // joinChatRoom, so the remaining rooms are still tried.
            if (room[0] != null) {
                joinChatRoom(room[0], room[1]);
            }
        }
    }

    /** Invites toJid; inviteeName is for the notice in the own room chat. */
    public void inviteChatRoom(String roomJid, String toJid, String reason, String inviteeName) {
        // An empty password makes joinChatRoom use the stored room's password.
        MultiUserChat muc = joinChatRoom(roomJid, "");
        if (muc != null) {
            muc.invite(toJid, reason);
            // The notice is stored as this user's own sent message (incoming false), so it adds no
            // unread count.
            saveNotice(roomJid, toJid, Const.SEND_IM_INVITER_ROOM_ACTIONTYPE, "您邀请" + (TextUtils.isEmpty(inviteeName) ? nameOf(toJid) : inviteeName) + "加入了群组", false);
        }
    }

    public void departChatRoom(String roomJid) {
        // Leaves without removing the cached object or any stored row, so a room still stored is
        // joined again at the next login.
        MultiUserChat muc = mRooms.get(roomJid);
        if (muc != null && muc.isJoined()) {
            muc.leave();
        }
    }

    /** Destroys the room (owner only); ownJid is the owner's jid. */
    public void dissolveRoom(String roomJid, String ownJid) {
        MultiUserChat muc = joinChatRoom(roomJid, "");
        if (muc == null) {
            return;
        }
        // Marked before destroy, so roomDestroyed recognises the own unavailable presence that the
        // room sends while being destroyed; the mark is removed again if destroy fails.
        mDissolving.add(roomJid);
        try {
            muc.destroy(null, null);
        } catch (XMPPException e) {
            mDissolving.remove(roomJid);
            AppLog.e("destroy room " + roomJid + ": " + e.getMessage());
        }
    }

    /** Kicks the member (its nickname is its bare jid); the member must be in the room. */
    public void kickOutRoom(String roomJid, String memberJid, String reason) {
        MultiUserChat muc = joinChatRoom(roomJid, "");
        if (muc == null) {
            return;
        }
        try {
            // Nicknames are bare jids, so a full jid such as "a@b/mobile" becomes "a@b"; an error
            // reply from the server, for example when no occupant has that nickname, goes to the
            // catch.
            muc.kickParticipant(StringUtils.parseBareAddress(memberJid), reason);
        } catch (XMPPException e) {
            AppLog.e("kick " + memberJid + " from " + roomJid + ": " + e.getMessage());
        }
    }

    /** Renames the room through its subject, which the members' subject listeners store. */
    public void updateRoomNikeName(String roomJid, String newName) {
        MultiUserChat muc = joinChatRoom(roomJid, "");
        if (muc == null) {
            return;
        }
        try {
            // changeSubject waits for the room to echo the new subject and throws XMPPException on
            // an error reply or a timeout.
            muc.changeSubject(newName);
        } catch (XMPPException e) {
            AppLog.e("rename room " + roomJid + ": " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- roster and presence

    @Override
    public void setStatusFromConfig() {
        if (isAuthenticated()) {
            // Sends a plain available presence; no setting is read from the config here.
            mXMPPConnection.sendPacket(new Presence(Presence.Type.available));
        }
    }

    @Override
    public String getNameForJID(String jid) {
        RosterEntry entry = isAuthenticated() ? mXMPPConnection.getRoster().getEntry(jid) : null;
        // Falls back to the jid itself when the session is offline, the jid is not in the roster,
        // or its entry has no name.
        return entry != null && !TextUtils.isEmpty(entry.getName()) ? entry.getName() : jid;
    }

    @Override
    public void requestAuthorizationForRosterItem(String jid) {
        // A subscribe presence asks the contact for permission to see its presence.
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(jid);
        mXMPPConnection.sendPacket(subscribe);
    }

    @Override
    public void addRosterItem(String user, String alias, String group) throws XXException {
        try {
            // An empty group creates the entry without any group.
            mXMPPConnection.getRoster().createEntry(user, alias, TextUtils.isEmpty(group) ? null : new String[]{group});
        } catch (XMPPException e) {
            throw new XXException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Throws XXException for a jid that is not in the server roster, so the callers below fail
     * with a message instead of acting on nothing.
     */
    private RosterEntry rosterEntry(String jid) throws XXException {
        RosterEntry entry = mXMPPConnection.getRoster().getEntry(jid);
        if (entry == null) {
            throw new XXException("not in roster: " + jid);
        }
        return entry;
    }

    @Override
    public void renameRosterItem(String jid, String newName) throws XXException {
        rosterEntry(jid).setName(newName);
    }

    @Override
    public void moveRosterItemToGroup(String user, String group) throws XXException {
        RosterEntry entry = rosterEntry(user);
        Roster roster = mXMPPConnection.getRoster();
        try {
            // The entry is removed from each of its current groups before being added to the
            // target, so it ends up in at most one group; an empty group name leaves it ungrouped.
            for (RosterGroup old : entry.getGroups()) {
                old.removeEntry(entry);
            }
            if (!TextUtils.isEmpty(group)) {
                // The target group is created when it does not exist yet.
                RosterGroup target = roster.getGroup(group);
                (target != null ? target : roster.createGroup(group)).addEntry(entry);
            }
        } catch (XMPPException e) {
            throw new XXException(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void renameRosterGroup(String group, String newGroup) {
        RosterGroup rosterGroup = mXMPPConnection.getRoster().getGroup(group);
        // A group that does not exist is ignored.
        if (rosterGroup != null) {
            rosterGroup.setName(newGroup);
        }
    }

    @Override
    public void removeRosterItem(String user) throws XXException {
        try {
            mXMPPConnection.getRoster().removeEntry(rosterEntry(user));
        } catch (XMPPException e) {
            throw new XXException(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void addRosterGroup(String group) {
        Roster roster = mXMPPConnection.getRoster();
        // An existing group is left as it is.
        if (roster.getGroup(group) == null) {
            roster.createGroup(group);
        }
    }

    // ---------------------------------------------------------------- listeners

    private final PacketListener mMessageListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            // The filter set up in login passes only Message packets, groupchat included, so the
            // cast holds and room messages are stored here as well.
            processMessage((Message) packet);
        }
    };

    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        // A normal close, such as one caused by logout, is not reported.
        @Override
        public void connectionClosed() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // Only a close caused by an error is passed on to XXService, with the exception's
            // message.
            mService.postConnectionFailed(e.getMessage());
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    };

    private final RosterListener mRosterListener = new RosterListener() {
        @Override
        public void entriesAdded(Collection<String> addresses) {
            // Each roster change, including a presence change below, only tells the service that
            // the roster changed.
            mService.rosterChanged();
        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {
            mService.rosterChanged();
        }

        @Override
        public void entriesDeleted(Collection<String> addresses) {
            mService.rosterChanged();
        }

        @Override
        public void presenceChanged(Presence presence) {
            mService.rosterChanged();
        }
    };

    /** An invitation joins the room, stores it and shows a notice in its conversation. */
    private final InvitationListener mInvitationListener = new InvitationListener() {
        @Override
        public void invitationReceived(Connection connection, String room, String inviter, String reason,
                                       String password, Message message) {
            // Only the bare room jid is stored and joined.
            String roomJid = StringUtils.parseBareAddress(room);
            // The room row is created only once; an existing row keeps its name and password.
            if (!mRoomDB.checkSender(roomJid)) {
                RoomBean roomBean = new RoomBean();
                roomBean.setJid(roomJid);
                // The default name is the room jid's local part until a subject arrives.
                roomBean.setRoom_name(StringUtils.parseName(roomJid));
                roomBean.setPassword(password);
                mRoomDB.instertRoom(roomBean);
            }
            // The notice below is saved even when this join fails, and the stored room is then
            // retried at the next login.
            joinChatRoom(roomJid, password);
            String inviterJid = StringUtils.parseBareAddress(inviter);
            // incoming true makes this notice raise the room's unread count.
            saveNotice(roomJid, inviterJid, Const.SEND_IM_INVITER_ROOM_ACTIONTYPE, nameOf(inviterJid) + "邀请您加入了群组", true);
        }
    };

    /** An empty extension element with attributes only (the ext and media elements). */
    private static class AttributeExtension implements PacketExtension {
        private final String mElement;
        private final String mNamespace;
        /**
         * Pre-rendered attribute text, where each entry starts with a space.
         */
        private final StringBuilder mAttributes = new StringBuilder();

        AttributeExtension(String element, String namespace) {
            mElement = element;
            mNamespace = namespace;
        }

        /**
         * Null values are left out and all others are escaped for XML, so put("att", "a&b") adds
         * att="a&amp;b".
         */
        AttributeExtension put(String name, Object value) {
            if (value != null) {
                mAttributes.append(' ').append(name).append("=\"")
                        .append(StringUtils.escapeForXML(String.valueOf(value))).append('"');
            }
            return this;
        }

        @Override
        public String getElementName() {
            return mElement;
        }

        @Override
        public String getNamespace() {
            return mNamespace;
        }

        @Override
        public String toXML() {
            // Renders a self-closing element; for element E and namespace N with actionType 0 and
            // contentType 1, it gives <E xmlns="N" actionType="0" contentType="1"/>.
            return "<" + mElement + " xmlns=\"" + mNamespace + "\"" + mAttributes + "/>";
        }
    }
}
