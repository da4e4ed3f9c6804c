/*
 * Wraps a SQLite database with two tables: Channel has one row per channel keyed by its "type_id"
 * name, and Message holds messages keyed by channel name plus sequence id. ChannelManager reads
 * every channel through getChannels on its first use. ChatChannel writes through insertChannel and
 * insertMsg when a confirmed message arrives, and pages older messages back through getMsgs. Each
 * method catches and logs its own exceptions, so a failed write is dropped and a failed read
 * returns whatever it had read so far.
 */
package com.dalrolio.chatservice.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.util.LogUtil;
import com.talvidor.chatservicev2.CSApplication;

import java.util.ArrayList;
import java.util.Arrays;

/** The chat database: the channels and their confirmed messages. */
public class DBManager {
    public static final String DB_NAME = "chatservice.db";
    public static final int DB_VERSION = 1;
    static final String CREATE_CHANNEL = "CREATE TABLE Channel (ChannelName TEXT PRIMARY KEY,"
            + " ChannelType INTEGER, ChannelID TEXT, LatestId TEXT, LatestTime INTEGER,"
            + " NameText TEXT, Settings TEXT, Members TEXT)";
    /**
     * The composite key means a message stored again with the same channel and sequence id
     * replaces the earlier row instead of adding a second one.
     */
    static final String CREATE_MESSAGE = "CREATE TABLE Message (ChannelName TEXT, SequenceId INTEGER,"
            + " Uid TEXT, Msg TEXT, Media TEXT, CreateTime INTEGER, PRIMARY KEY (ChannelName, SequenceId))";

    private static DBManager instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private DBManager(Context context) {
        this.context = context;
        // The file is opened lazily at the first getReadableDatabase or getWritableDatabase call;
        // onCreate runs only when the file does not exist yet.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_CHANNEL);
                db.execSQL(CREATE_MESSAGE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database of the chat application context (a new one when that context changed). */
    public static synchronized DBManager getInstance() {
        Context c = CSApplication.applicationContext;
        // Compares by reference: when the application context object differs, the old helper is
        // closed and a new one is built on the current context.
        if (instance == null || instance.context != c) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new DBManager(c);
        }
        return instance;
    }

    public void insertChannel(ChatChannel channel) {
        try {
            ContentValues values = new ContentValues();
            values.put("ChannelName", channel.getChatTable().getChannelName());
            values.put("ChannelType", channel.channelType);
            values.put("ChannelID", channel.channelID);
            values.put("LatestId", channel.latestId);
            values.put("LatestTime", channel.latestTime);
            values.put("NameText", channel.nameText);
            values.put("Settings", channel.settings);
            // getChannels splits this on commas, so the list comes back as it went in only while
            // no uid holds a comma.
            values.put("Members", TextUtils.join(",", channel.memberUidArray));
            // CONFLICT_REPLACE makes this an upsert on ChannelName, so a channel already stored
            // has its whole row replaced.
            helper.getWritableDatabase().insertWithOnConflict("Channel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public ArrayList<ChatChannel> getChannels() {
        ArrayList<ChatChannel> result = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor c = helper.getReadableDatabase().query("Channel", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ChatChannel channel = new ChatChannel(c.getInt(c.getColumnIndexOrThrow("ChannelType")),
                        c.getString(c.getColumnIndexOrThrow("ChannelID")));
                channel.latestId = c.getString(c.getColumnIndexOrThrow("LatestId"));
                channel.latestTime = c.getLong(c.getColumnIndexOrThrow("LatestTime"));
                channel.nameText = c.getString(c.getColumnIndexOrThrow("NameText"));
                channel.settings = c.getString(c.getColumnIndexOrThrow("Settings"));
                String members = c.getString(c.getColumnIndexOrThrow("Members"));
                // An empty or null Members column gives an empty list, where "".split(",") would
                // give one empty uid.
                if (!TextUtils.isEmpty(members)) {
                    channel.memberUidArray.addAll(Arrays.asList(members.split(",")));
                }
                result.add(channel);
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return result;
    }

    /** Deletes the channel's row and its messages. */
    public void deleteChannel(ChatTable table) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String[] args = new String[]{table.getChannelName()};
            // Both tables use the same channel name, so one argument array serves both deletes;
            // the two deletes do not run in one transaction.
            db.delete("Channel", "ChannelName = ?", args);
            db.delete("Message", "ChannelName = ?", args);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public void insertMsg(ChatTable table, MsgItem item) {
        try {
            ContentValues values = new ContentValues();
            values.put("ChannelName", table.getChannelName());
            values.put("SequenceId", item.sequenceId);
            values.put("Uid", item.uid);
            values.put("Msg", item.msg);
            values.put("Media", item.media);
            values.put("CreateTime", item.createTime);
            helper.getWritableDatabase().insertWithOnConflict("Message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /** Up to count stored messages older than beforeSequenceId, oldest first. */
    public ArrayList<MsgItem> getMsgs(ChatTable table, int beforeSequenceId, int count) {
        ArrayList<MsgItem> result = new ArrayList<>();
        // Example: with ids 1 to 50 stored, before 41 and count 20, the descending query yields 40
        // down to 21. loadMoreMsg on an empty list passes Integer.MAX_VALUE, which selects the
        // newest 20.
        try (Cursor c = helper.getReadableDatabase().query("Message", null,
                "ChannelName = ? AND SequenceId < ?",
                new String[]{table.getChannelName(), String.valueOf(beforeSequenceId)},
                null, null, "SequenceId DESC", String.valueOf(count))) {
            while (c.moveToNext()) {
                MsgItem item = new MsgItem(c.getInt(c.getColumnIndexOrThrow("SequenceId")),
                        c.getString(c.getColumnIndexOrThrow("Uid")),
                        c.getString(c.getColumnIndexOrThrow("Msg")),
                        c.getInt(c.getColumnIndexOrThrow("CreateTime")));
                item.media = c.getString(c.getColumnIndexOrThrow("Media"));
                // Inserting each row at the front turns the descending query order into ascending,
                // so the 40..21 of the example come back as 21..40.
                result.add(0, item);
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return result;
    }
}
