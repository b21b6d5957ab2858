/*
 * Shared constants for the chat code: message version numbers that choose how a payload is read,
 * the SQLite database and table definitions for stored messages, preference keys, message type
 * tags, and audio and video defaults.
 */
package com.prilenix.common.im;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public final class Constant {
    public static final String code_guojia = "18780683565006848";

    /**
     * Version 0 payloads are shown as plain text by ChatAdapter.
     */
    public static final int VERSION = 0;

    public static final int VERSIONIM = 1;

    /**
     * Equal to VERSIONIM. ChatAdapter compares against the literal 1 and treats that version as a
     * Target.
     */
    public static final int TARGE_VERSION = 1;
    public static final int ROUTE_VERSION = 2;

    public static final String DB_NAME = "immsg_db";
    public static final String TABLE_NAME = "immsg";

    /**
     * One row per message: an autoincrement id and the serialized message in the chatmsg column.
     * The table name is written into the SQL, so changing TABLE_NAME also requires changing this
     * statement.
     */
    public static final String CREATE_TABLE_SQL_V1 =
            "create table immsg(id INTEGER primary key AUTOINCREMENT,chatmsg varchar(10240))";

    /**
     * Preference file and key that MsgDB.onCreate writes when the database is first created.
     */
    public static final String PREF_NAME = "db_msg";
    public static final String MAX_ID = "max_id";
    public static final String chatmsg = "chatmsg";

    public static final String Target = "Target";
    public static final String TEXT = "TEXT";
    public static final String ROUTE = "ROUTE";

    public static final String PING = "PING";
    public static final String PONG = "PONG";

    public static final String PIC_FILE = "PIC_FILE";

    public static final String TEXT_RECALL = "TEXT_RECALL";
    public static final String TEXT_READ = "TEXT_READ";

    public static final String ADD_FRIEND_REQUEST = "ADD_FRIEND_REQUEST";
    public static final String ADD_FRIEND_RESPONSE = "ADD_FRIEND_RESPONSE";



    /**
     * Audio capture uses 44100 Hz, 16-bit PCM, and mono input.
     */
    public static final int DEFAULT_AUDIO_SAMPLE_RATE = 44100;
    public static final int DEFAULT_AUDIO_RECORD_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    public static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    public static final int DEFAULT_AUDIO_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public static final int DEFAULT_CODEC_CHANNEL_COUNT = 2;

    public static final int DEFAULT_VIDEO_FRAME_RATE = 30;
    /**
     * Bit rates in bits per second: 256000 for video and 64000 for the encoder.
     */
    public static final int DEFAULT_VIDEO_BIT_RATE = 256000;
    public static final int DEFAULT_ENCODER_BIT_RATE = 64000;

    public static final int DEFAULT_PLAY_MODE = 1;
    public static final int DEFAULT_PLAY_STREAM_TYPE = 0;
    public static final int DEFAULT_PLAY_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;

}
