package com.zendato.email.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zendato.email.mail.MailAddress;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

/**
 * Base of the rows kept by EmailProvider: each subclass maps one table, reads itself from a
 * "SELECT *" cursor by column name and writes itself back as ContentValues.
 */
public abstract class EmailContent {
    public static final String AUTHORITY = "com.zendato.email.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /** The application context, recorded when the provider starts. */
    static Context context;

    /**
     * The application context. A host that creates the provider only on its first use (the
     * Robolectric host) has not recorded it yet, so it is taken from the running application.
     */
    static Context appContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }

    public long id = -1;
    public long mId = -1;

    abstract Uri baseUri();

    abstract String tableName();

    abstract EmailContent restore(Cursor c);

    public abstract ContentValues toContentValues();

    public boolean isSaved() {
        return getId() != -1;
    }

    public long getId() {
        return id;
    }

    final void setId(long rowId) {
        id = rowId;
        mId = rowId;
    }

    public Uri save(Context context) {
        if (isSaved()) {
            throw new UnsupportedOperationException();
        }
        Uri uri = context.getContentResolver().insert(baseUri(), toContentValues());
        setId(Long.parseLong(uri.getLastPathSegment()));
        return uri;
    }

    public int update(Context context, ContentValues values) {
        if (!isSaved()) {
            throw new UnsupportedOperationException();
        }
        return context.getContentResolver().update(ContentUris.withAppendedId(baseUri(), getId()), values, null, null);
    }

    public static EmailContent fromCursor(Cursor c, Class<? extends EmailContent> klass) {
        try {
            EmailContent content = klass.newInstance();
            content.restore(c);
            return content;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
    }

    public static EmailContent getContent(Cursor c, Class<? extends EmailContent> klass) {
        return fromCursor(c, klass);
    }

    /**
     * Turns a provider attachment uri (a saved copy's uri, or attachment/# whose content uri
     * names the copy) into the file uri of the stored file.
     */
    public static Uri resolveUri(Uri uri) {
        File file = AttachmentPaths.toFile(uri.toString());
        if (file == null && uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            Attachment attachment = Attachment.restore(ContentUris.parseId(uri));
            file = attachment == null ? null : AttachmentPaths.toFile(attachment.contentUri);
        }
        return file == null ? uri : Uri.fromFile(file);
    }

    static ContentResolver resolver() {
        return appContext().getContentResolver();
    }

    /** Runs a whole SQL statement through the provider (its query takes the selection as SQL). */
    static Cursor rawQuery(String sql, String... args) {
        return resolver().query(CONTENT_URI, null, sql, args, null);
    }

    static <T extends EmailContent> T restoreWhere(Class<T> klass, String sql, String... args) {
        Cursor c = rawQuery(sql, args);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? klass.cast(fromCursor(c, klass)) : null;
        } finally {
            c.close();
        }
    }

    static <T extends EmailContent> T restoreContent(Class<T> klass, String table, long id) {
        return restoreWhere(klass, "SELECT * FROM " + table + " WHERE _id=?", String.valueOf(id));
    }

    static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    static int num(Cursor c, String column) {
        return (int) lng(c, column);
    }

    static boolean bool(Cursor c, String column) {
        return lng(c, column) != 0;
    }

    final void restoreId(Cursor c) {
        setId(lng(c, "_id"));
    }

    /**
     * An e-mail account: names, signature, flags, sync settings and the keys of its receive and
     * send HostAuth rows.
     */
    public static class Account extends EmailContent implements Parcelable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/account");
        public static final Uri ADD_TO_FIELD_URI = Uri.parse("content://" + AUTHORITY + "/accountIdAddToField");

        public String displayName;
        public String mDisplayName;
        public String emailAddress;
        public String mEmailAddress;
        public String senderName;
        public String signature;
        public String replyTo;
        public int flags;
        public int syncInterval;
        public int syncLookback;
        public boolean isDefault;
        public String ringtoneUri = "content://settings/system/notification_sound";
        public int newMessageCount;
        public long hostAuthKeyRecv;
        public long hostAuthKeySend;
        public int color = -1;
        public int fetchMessageSize;
        public boolean notifyEnabled;
        public long aliasId = -1;
        public int statusFlags;
        public int sendingCount;

        public HostAuth hostAuthRecv;
        public HostAuth hostAuthSend;

        public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
            @Override
            public Account createFromParcel(Parcel in) {
                Account account = new Account();
                account.setId(in.readLong());
                account.setDisplayName(in.readString());
                account.setEmailAddress(in.readString());
                account.senderName = in.readString();
                account.signature = in.readString();
                account.replyTo = in.readString();
                account.flags = in.readInt();
                account.syncInterval = in.readInt();
                account.syncLookback = in.readInt();
                account.isDefault = in.readInt() != 0;
                account.ringtoneUri = in.readString();
                account.newMessageCount = in.readInt();
                account.hostAuthKeyRecv = in.readLong();
                account.hostAuthKeySend = in.readLong();
                account.color = in.readInt();
                account.fetchMessageSize = in.readInt();
                account.notifyEnabled = in.readInt() != 0;
                account.aliasId = in.readLong();
                account.statusFlags = in.readInt();
                account.hostAuthRecv = in.readParcelable(HostAuth.class.getClassLoader());
                account.hostAuthSend = in.readParcelable(HostAuth.class.getClassLoader());
                return account;
            }

            @Override
            public Account[] newArray(int size) {
                return new Account[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int parcelFlags) {
            dest.writeLong(id);
            dest.writeString(displayName);
            dest.writeString(emailAddress);
            dest.writeString(senderName);
            dest.writeString(signature);
            dest.writeString(replyTo);
            dest.writeInt(flags);
            dest.writeInt(syncInterval);
            dest.writeInt(syncLookback);
            dest.writeInt(isDefault ? 1 : 0);
            dest.writeString(ringtoneUri);
            dest.writeInt(newMessageCount);
            dest.writeLong(hostAuthKeyRecv);
            dest.writeLong(hostAuthKeySend);
            dest.writeInt(color);
            dest.writeInt(fetchMessageSize);
            dest.writeInt(notifyEnabled ? 1 : 0);
            dest.writeLong(aliasId);
            dest.writeInt(statusFlags);
            dest.writeParcelable(hostAuthRecv, parcelFlags);
            dest.writeParcelable(hostAuthSend, parcelFlags);
        }

        @Override
        Uri baseUri() {
            return CONTENT_URI;
        }

        @Override
        String tableName() {
            return "ACCOUNT";
        }

        @Override
        public Account restore(Cursor c) {
            restoreId(c);
            displayName = str(c, "displayName");
            mDisplayName = displayName;
            emailAddress = str(c, "emailAddress");
            mEmailAddress = emailAddress;
            senderName = str(c, "senderName");
            signature = str(c, "signature");
            replyTo = str(c, "replyTo");
            flags = num(c, "flags");
            syncInterval = num(c, "syncInterval");
            syncLookback = num(c, "syncLookback");
            isDefault = bool(c, "isDefault");
            ringtoneUri = str(c, "ringtoneUri");
            newMessageCount = num(c, "newMessageCount");
            hostAuthKeyRecv = lng(c, "hostAuthKeyRecv");
            hostAuthKeySend = lng(c, "hostAuthKeySend");
            color = num(c, "chipColor");
            fetchMessageSize = num(c, "fetchMessageSize");
            notifyEnabled = (flags & 0x1) != 0;
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("displayName", displayName);
            values.put("emailAddress", emailAddress);
            values.put("senderName", senderName);
            values.put("signature", signature);
            values.put("replyTo", replyTo);
            values.put("flags", flags);
            values.put("syncInterval", syncInterval);
            values.put("syncLookback", syncLookback);
            values.put("isDefault", isDefault);
            values.put("ringtoneUri", ringtoneUri);
            values.put("newMessageCount", newMessageCount);
            values.put("hostAuthKeyRecv", hostAuthKeyRecv);
            values.put("hostAuthKeySend", hostAuthKeySend);
            values.put("chipColor", color);
            values.put("fetchMessageSize", fetchMessageSize);
            return values;
        }

        /** Saves the host auths first, then the account that points at them. */
        @Override
        public Uri save(Context context) {
            if (hostAuthRecv != null) {
                if (!hostAuthRecv.isSaved()) {
                    hostAuthRecv.save(context);
                }
                hostAuthKeyRecv = hostAuthRecv.getId();
            }
            if (hostAuthSend != null) {
                if (!hostAuthSend.isSaved()) {
                    hostAuthSend.save(context);
                }
                hostAuthKeySend = hostAuthSend.getId();
            }
            return super.save(context);
        }

        public static Account restore(long id) {
            Account account = restoreContent(Account.class, "ACCOUNT", id);
            if (account != null) {
                account.hostAuthRecv = HostAuth.restore(account.hostAuthKeyRecv);
                account.hostAuthSend = HostAuth.restore(account.hostAuthKeySend);
            }
            return account;
        }

        public static Account restoreWithId(long id) { return restore(id); }
        public static Account restoreAccountWithId(long id) { return restore(id); }
        public static Account restoreAccount(long id) { return restore(id); }
        public static Account load(long id) { return restore(id); }
        public static Account loadById(long id) { return restore(id); }
        public static Account findById(long id) { return restore(id); }
        public static Account getById(long id) { return restore(id); }

        /** The default account's id, else the first account's, else -1. */
        public static long getDefaultAccountId() {
            Cursor c = rawQuery("SELECT _id FROM ACCOUNT ORDER BY isDefault DESC, _id ASC LIMIT 1");
            try {
                return c.moveToFirst() ? c.getLong(0) : -1;
            } finally {
                c.close();
            }
        }

        public String getDisplayName() { return displayName; }
        public void setDisplayName(String name) { displayName = name; mDisplayName = name; }
        public void setAccountName(String name) { setDisplayName(name); }
        public String getTitle() { return displayName; }
        public String getEmailAddress() { return emailAddress; }
        public void setEmailAddress(String address) { emailAddress = address; mEmailAddress = address; }
        public String getSenderAddress() { return emailAddress; }
        public String getSenderName() { return senderName; }
        public void setSenderName(String name) { senderName = name; }
        public void setUserName(String name) { senderName = name; }
        public String getSignature() { return signature; }
        public int getFlags() { return flags; }
        public void setFlags(int newFlags) { flags = newFlags; }
        public int getSyncInterval() { return syncInterval; }
        public void setSyncInterval(int minutes) { syncInterval = minutes; }
        public int getSyncLookback() { return syncLookback; }
        public void setSyncLookback(int value) { syncLookback = value; }
        public void setDefaultAccount(boolean value) { isDefault = value; }
        public int getMaxSize() { return fetchMessageSize; }

        public String getStoreUri() {
            return hostAuthRecv == null ? null : hostAuthRecv.getStoreUri();
        }

        public void setStoreUri(String uri) {
            if (hostAuthRecv == null) {
                hostAuthRecv = new HostAuth();
            }
            hostAuthRecv.setStoreUri(uri);
        }

        public String getSenderUri() {
            return hostAuthSend == null ? null : hostAuthSend.getStoreUri();
        }

        public void setSenderUri(String uri) {
            if (hostAuthSend == null) {
                hostAuthSend = new HostAuth();
            }
            hostAuthSend.setStoreUri(uri);
        }

        /** The receive protocol: "pop3", "imap" or "eas". */
        public String getProtocol() {
            return hostAuthRecv == null ? null : hostAuthRecv.protocol;
        }

        public boolean isPop3() { return "pop3".equals(getProtocol()); }
        public boolean isPop() { return isPop3(); }
        public boolean isImap() { return "imap".equals(getProtocol()); }
        public boolean isExchangeAccount() { return "eas".equals(getProtocol()); }
        public boolean hasServerFolders() { return !isPop3(); }
        /** IMAP accounts with a path prefix keep their folders below it. */
        public boolean isNamespaced() {
            return isImap() && hostAuthRecv.path != null && hostAuthRecv.path.length() > 1;
        }
        /** POP3 and partial IMAP loads fetch whole bodies only for POP3. */
        public boolean shouldLoadFullBody() { return isPop3(); }
        public boolean hasNeverDeletePolicy() { return (flags & 0x100) != 0; }
        public boolean isDeletePolicyNever() { return hasNeverDeletePolicy(); }
        public boolean usesNeverPolicy() { return hasNeverDeletePolicy(); }
        /** Accounts on security hold (bit 0x20) load nothing. */
        public boolean isDisabled() { return ((flags | statusFlags) & 0x20) != 0; }
        /** POP3 accounts keep only an inbox on the server; their other folders are local. */
        public boolean isInbox() { return isPop3(); }
        public boolean isPrefixEnabled() { return isNamespaced(); }
        public boolean usesDefaultDelimiter() { return hasServerFolders(); }
        public void setStatus(int status) { statusFlags = status; }
        public int getSettings() { return flags; }

        /** The sender as "name <address>", taken from the chosen alias when there is one. */
        public String getIdentity() {
            EmailAlias alias = aliasId != -1 ? EmailAlias.restoreWithId(aliasId) : null;
            if (alias != null) {
                return new MailAddress(alias.email, alias.name).toString();
            }
            return new MailAddress(emailAddress, senderName).toString();
        }
    }

    /**
     * Server settings of one direction of an account: protocol, address, port, security flags
     * (1 SSL, 2 TLS, 8 trust all certificates), login, password and authentication type.
     */
    public static class HostAuth extends EmailContent implements Parcelable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/hostauth");

        public String protocol;
        public String serverAddress;
        public int port;
        public int flags;
        public String login;
        public String password;
        public String path;
        public String auth = "AUTOMATIC";
        public String certAlias;
        public byte[] serverCert;

        public static final Parcelable.Creator<HostAuth> CREATOR = new Parcelable.Creator<HostAuth>() {
            @Override
            public HostAuth createFromParcel(Parcel in) {
                HostAuth auth = new HostAuth();
                auth.setId(in.readLong());
                auth.protocol = in.readString();
                auth.serverAddress = in.readString();
                auth.port = in.readInt();
                auth.flags = in.readInt();
                auth.login = in.readString();
                auth.password = in.readString();
                auth.path = in.readString();
                auth.auth = in.readString();
                auth.certAlias = in.readString();
                auth.serverCert = in.createByteArray();
                return auth;
            }

            @Override
            public HostAuth[] newArray(int size) {
                return new HostAuth[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int parcelFlags) {
            dest.writeLong(id);
            dest.writeString(protocol);
            dest.writeString(serverAddress);
            dest.writeInt(port);
            dest.writeInt(flags);
            dest.writeString(login);
            dest.writeString(password);
            dest.writeString(path);
            dest.writeString(auth);
            dest.writeString(certAlias);
            dest.writeByteArray(serverCert);
        }

        @Override
        Uri baseUri() {
            return CONTENT_URI;
        }

        @Override
        String tableName() {
            return "HOSTAUTH";
        }

        @Override
        public HostAuth restore(Cursor c) {
            restoreId(c);
            protocol = str(c, "protocol");
            serverAddress = str(c, "address");
            port = num(c, "port");
            flags = num(c, "flags");
            login = str(c, "login");
            password = str(c, "password");
            path = str(c, "path");
            auth = str(c, "auth");
            certAlias = str(c, "certAlias");
            int i = c.getColumnIndex("serverCert");
            serverCert = i < 0 ? null : c.getBlob(i);
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("protocol", protocol);
            values.put("address", serverAddress);
            values.put("port", port);
            values.put("flags", flags);
            values.put("login", login);
            values.put("password", password);
            values.put("path", path);
            values.put("auth", auth);
            values.put("certAlias", certAlias);
            values.put("serverCert", serverCert);
            return values;
        }

        public static HostAuth restore(long id) {
            return restoreContent(HostAuth.class, "HOSTAUTH", id);
        }

        public static HostAuth restoreById(long id) { return restore(id); }
        public static HostAuth restoreWithId(long id) { return restore(id); }
        public static HostAuth restoreHostAuthWithId(long id) { return restore(id); }
        public static HostAuth restoreHostAuth(long id) { return restore(id); }

        /** The uri form, e.g. imap+ssl+://user:password@host:993/prefix. */
        public String getStoreUri() {
            String scheme = protocol;
            if ((flags & 1) != 0) {
                scheme += "+ssl+";
            } else if ((flags & 2) != 0) {
                scheme += "+tls+";
            }
            if ((flags & 8) != 0) {
                scheme += "trustallcerts";
            }
            String userInfo = null;
            if (login != null) {
                userInfo = login + (password != null ? ":" + password : "");
                if (!"AUTOMATIC".equals(auth) && auth != null) {
                    userInfo += ":" + auth;
                }
            }
            try {
                return new URI(scheme, userInfo, serverAddress, port, path, null, null).toString();
            } catch (Exception e) {
                return null;
            }
        }

        public void setStoreUri(String uriString) {
            try {
                URI uri = new URI(uriString);
                String scheme = uri.getScheme();
                String[] parts = scheme.split("\\+");
                protocol = parts[0];
                flags &= ~(1 | 2 | 8);
                if (parts.length > 1) {
                    if ("ssl".equals(parts[1])) {
                        flags |= 1;
                    } else if ("tls".equals(parts[1])) {
                        flags |= 2;
                    }
                }
                if (parts.length > 2 && parts[2].startsWith("trustallcerts")) {
                    flags |= 8;
                }
                serverAddress = uri.getHost();
                port = uri.getPort();
                path = uri.getPath();
                login = null;
                password = null;
                auth = "AUTOMATIC";
                String userInfo = uri.getUserInfo();
                if (userInfo != null) {
                    String[] info = userInfo.split(":", 3);
                    login = info[0];
                    if (info.length > 1) {
                        password = info[1];
                    }
                    if (info.length > 2) {
                        auth = info[2];
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(uriString, e);
            }
        }

        @Override
        public String toString() {
            return getStoreUri();
        }
    }

    /**
     * A message part stored as an attachment: name, type, size, content id, stored uri and the
     * part location on the server.
     */
    public static class Attachment extends EmailContent implements Parcelable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/attachment");

        public long messageKey;
        public String fileName;
        public String mFileName;
        public String mimeType;
        public String mMimeType;
        public long size;
        public String contentId;
        public String contentUri;
        public String location;
        public int flags;
        public String storageUri;

        public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
            @Override
            public Attachment createFromParcel(Parcel in) {
                Attachment attachment = new Attachment();
                attachment.setId(in.readLong());
                attachment.messageKey = in.readLong();
                attachment.fileName = in.readString();
                attachment.mFileName = attachment.fileName;
                attachment.mimeType = in.readString();
                attachment.mMimeType = attachment.mimeType;
                attachment.size = in.readLong();
                attachment.contentId = in.readString();
                attachment.contentUri = in.readString();
                attachment.location = in.readString();
                attachment.flags = in.readInt();
                attachment.storageUri = in.readString();
                return attachment;
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int parcelFlags) {
            dest.writeLong(id);
            dest.writeLong(messageKey);
            dest.writeString(fileName);
            dest.writeString(mimeType);
            dest.writeLong(size);
            dest.writeString(contentId);
            dest.writeString(contentUri);
            dest.writeString(location);
            dest.writeInt(flags);
            dest.writeString(storageUri);
        }

        @Override
        Uri baseUri() {
            return CONTENT_URI;
        }

        @Override
        String tableName() {
            return "ATTACHMENT";
        }

        @Override
        public Attachment restore(Cursor c) {
            restoreId(c);
            messageKey = lng(c, "messageKey");
            fileName = str(c, "fileName");
            mFileName = fileName;
            mimeType = str(c, "mimeType");
            mMimeType = mimeType;
            size = lng(c, "size");
            contentId = str(c, "contentId");
            contentUri = str(c, "contentUri");
            location = str(c, "location");
            flags = num(c, "flags");
            storageUri = str(c, "storageUri");
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("messageKey", messageKey);
            values.put("fileName", fileName);
            values.put("mimeType", mimeType);
            values.put("size", size);
            values.put("contentId", contentId);
            values.put("contentUri", contentUri);
            values.put("location", location);
            values.put("flags", flags);
            values.put("storageUri", storageUri);
            return values;
        }

        public static Attachment restore(long id) {
            return restoreContent(Attachment.class, "ATTACHMENT", id);
        }

        public static Attachment restoreWithId(long id) { return restore(id); }
        public static Attachment restoreAttachmentWithId(long id) { return restore(id); }
        public static Attachment findById(long id) { return restore(id); }
        public static Attachment[] loadForMessage(long messageId) { return restoreWithMessageId(messageId); }

        public static Attachment[] restoreWithMessageId(long messageId) {
            Cursor c = rawQuery("SELECT * FROM ATTACHMENT WHERE messageKey=? ORDER BY _id", String.valueOf(messageId));
            ArrayList<Attachment> list = new ArrayList<Attachment>();
            try {
                while (c.moveToNext()) {
                    list.add((Attachment) fromCursor(c, Attachment.class));
                }
            } finally {
                c.close();
            }
            return list.toArray(new Attachment[list.size()]);
        }

        public static Attachment[] restoreAttachmentsWithMessageId(long messageId) {
            return restoreWithMessageId(messageId);
        }
    }

    /**
     * Another sender identity of an account: name, address, reply address and signature.
     */
    public static class EmailAlias extends EmailContent {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/emailAlias");

        public long accountKey;
        public String name;
        public String email;
        public String replyAddress;
        public String signature;
        public boolean isDefault;

        @Override
        Uri baseUri() {
            return CONTENT_URI;
        }

        @Override
        String tableName() {
            return "EMAIL_ALIAS";
        }

        @Override
        public EmailAlias restore(Cursor c) {
            restoreId(c);
            accountKey = lng(c, "accountKey");
            name = str(c, "name");
            email = str(c, "email");
            replyAddress = str(c, "replyAddress");
            signature = str(c, "signature");
            isDefault = bool(c, "isDefault");
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("accountKey", accountKey);
            values.put("name", name);
            values.put("email", email);
            values.put("replyAddress", replyAddress);
            values.put("signature", signature);
            values.put("isDefault", isDefault);
            return values;
        }

        public static EmailAlias restoreWithId(long id) {
            return restoreContent(EmailAlias.class, "EMAIL_ALIAS", id);
        }
    }
}
