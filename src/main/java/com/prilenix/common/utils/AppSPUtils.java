package com.prilenix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.dorsano.net.model.ZhanjiHuiyuanModel;
import com.dorsano.wxapi.WxShareManager;
import com.prilenix.common.coordinate.point.StandardPoint;
import com.prilenix.common.im.ChatMsg;
import com.prilenix.common.im.Constant;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.entity.Target;
import com.xiaomi.mimc.MIMCUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The app's preferences (user, membership flag, fee, record-id counters, settings) and the
 * helpers that go with them: request signing, usage statistics, sharing and logout. Static, on the
 * application context.
 */
public class AppSPUtils {
    /**
     * Every key below lives in this one private file. A key must always be read with the type it
     * was written with, or SharedPreferences throws ClassCastException.
     */
    private static final String SP_NAME = "prilenix";
    private static final String KEY_USERINFO = "userinfo";
    private static final String KEY_USERINFO_PRE = "userinfo_pre";
    private static final String KEY_ISHUIYUAN = "ishuiyuan";
    private static final String KEY_FEE = "fee";
    private static final String KEY_ROUTE_ID = "route_db_record_id";
    private static final String KEY_TARGET_ID = "target_db_record_id";
    private static final String KEY_TARGET_HAOYOU_ID = "targethaoyou_db_record_id";
    private static final String KEY_XIAOSHUDIAN = "zuobiao_xiaoshudian_weishu";
    private static final String KEY_RECORD_ROUTE = "is_record_route";
    private static final String KEY_LATITUDE = "location_latitude";
    private static final String KEY_LONGITUDE = "location_longitude";
    private static final String KEY_LOCATION_TIME = "location_time";
    private static final String KEY_PICK_HISTORY = "point_pick_history";
    private static final String KEY_MAPVIEW_ZOOM = "point_mapview_zoom";
    /** The key of the statistics requests, the one the app's own screens sign with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static SharedPreferences getSharedPreferences(String name) {
        return PrileNixApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return getSharedPreferences(SP_NAME);
    }

    public static String getValueFromPrefrences(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static int getValueFromPrefrences(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static boolean getValueFromPrefrences(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * This overload works on another preferences file, such as one returned by
     * getSharedPreferences(name).
     */
    public static int getValueFromPrefrences(SharedPreferences sp, String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void setValueToPrefrences(String key, String value) {
        // commit() writes synchronously, so the value is on disk when this returns. The calling
        // thread is blocked meanwhile.
        sp().edit().putString(key, value).commit();
    }

    public static void setValueToPrefrences(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static void setValueToPrefrences(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static void setValueToPrefrences(String key, float value) {
        sp().edit().putFloat(key, value).commit();
    }

    public static void setValueToPrefrences(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    // ---- user and membership

    /** The logged-in user, or null. */
    public static WxUserinfoModel readUserinfo() {
        return readModel(KEY_USERINFO);
    }

    /** Null logs the user out. */
    public static void writeUserinfo(WxUserinfoModel model) {
        writeModel(KEY_USERINFO, model);
    }

    /** The user of a login still waiting for its membership check, or null. */
    public static WxUserinfoModel readUserinfoPre() {
        return readModel(KEY_USERINFO_PRE);
    }

    public static void writeUserinfoPre(WxUserinfoModel model) {
        writeModel(KEY_USERINFO_PRE, model);
    }

    private static WxUserinfoModel readModel(String key) {
        String json = sp().getString(key, null);
        // The user is stored as the model's JSON; a missing key means no user.
        return json == null ? null : JSON.parseObject(json, WxUserinfoModel.class);
    }

    private static void writeModel(String key, WxUserinfoModel model) {
        if (model == null) {
            // The key is removed rather than storing "null", so readModel returns null afterwards.
            sp().edit().remove(key).commit();
        } else {
            sp().edit().putString(key, JSON.toJSONString(model)).commit();
        }
    }

    public static boolean readIshuiyuan() {
        // This is false until written.
        return sp().getBoolean(KEY_ISHUIYUAN, false);
    }

    public static void writeIshuiyuan(boolean ishuiyuan) {
        sp().edit().putBoolean(KEY_ISHUIYUAN, ishuiyuan).commit();
    }

    /** What the pending WeChat payment pays for: months of membership, or 500 for a shop order. */
    public static int readFee() {
        // This is 0 when never written.
        return sp().getInt(KEY_FEE, 0);
    }

    public static void writeFee(int fee) {
        sp().edit().putInt(KEY_FEE, fee).commit();
    }

    /** Clears the user, logs the messaging user out and opens the login screen. */
    public static void logout(Activity activity) {
        // The stored user is cleared first, so the login screen opened last finds no user.
        writeUserinfo(null);
        MIMCUser user = UserManager.getInstance().getUser();
        if (user != null) {
            user.logout();
        }
        JumpManager.goTologinActivity(activity);
    }

    /**
     * Asks the server whether the logged-in account may still use the app; logs it out when not.
     */
    public static void checkstate(final Activity activity) {
        WxUserinfoModel user = readUserinfo();
        if (user == null) {
            return;
        }
        new ZhanjiPresent().cxdenglu("" + user.getZhanjicode(), new BaseZhanjiPresent.ICallBack<ZhanjiHuiyuanModel>() {
            @Override
            public void onSuccess(ZhanjiHuiyuanModel model) {
                // Any state other than 1 logs the user out. A failed request leaves the user
                // logged in.
                if (model.getState() != 1) {
                    Toast.makeText(activity, "账号已退出，请重新登录", Toast.LENGTH_SHORT).show();
                    logout(activity);
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    // ---- signing: lower-case hex MD5 of the fields joined without separators, then the key

    public static String getStringMD5(String s) {
        return MD5Util.getStringMD5(s);
    }

    public static String md5signString(String data, String key) {
        // The key is appended last. For example, md5signString("abc", "k") hashes "abck".
        return getStringMD5(data + key);
    }

    public static String md5sign(String a, String rnd, String key) {
        return md5signString(a + rnd, key);
    }

    public static String md5sign(String a, String b, int n, String rnd, String key) {
        // n is written in decimal. For example, md5sign("a", "b", 7, "9", "k") hashes "ab79k".
        return md5signString(a + b + n + rnd, key);
    }

    // ---- statistics

    /** Posts one usage record (operation, content) for the logged-in call sign, "-1" without one. */
    public static void tongji(String caozuo, String content) {
        WxUserinfoModel user = readUserinfo();
        String huhao = user == null ? "-1" : "" + user.getZhanjicode();
        // This can be any int, including negative ones such as "-42". It goes into the signature,
        // so each record is signed differently.
        String rnd = "" + new Random().nextInt();
        // This is fire and forget: both callbacks are empty, so a failed record is neither retried
        // nor reported.
        new ZhanjiPresent().tongji(huhao, caozuo, content, rnd, md5sign(huhao, rnd, SIGN_KEY),
                new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
                    @Override
                    public void onSuccess(ZhanjiBaseModel result) {
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }

    /** Reports this device's position as a statistics record "位置" with "latitude,longitude". */
    public static void sedPositionToServer(Location location, Activity activity) {
        // A null location sends nothing.
        if (location != null) {
            // Double concatenation keeps full precision, e.g. "30.5,114.25".
            tongji("位置", location.getLatitude() + "," + location.getLongitude());
        }
    }

    // ---- record-id counters: the next id to give, starting at 1

    public static long getRouteDBRecordID() {
        // This is 1 when never stored. Reading does not advance the counter; the caller stores the
        // next value after using one.
        return sp().getLong(KEY_ROUTE_ID, 1);
    }

    public static void setRouteDBRecordID(long id) {
        sp().edit().putLong(KEY_ROUTE_ID, id).commit();
    }

    public static long getTargetDBRecordID() {
        return sp().getLong(KEY_TARGET_ID, 1);
    }

    public static void setTargetDBRecordID(long id) {
        sp().edit().putLong(KEY_TARGET_ID, id).commit();
    }

    public static long getTargetHAOYOUDBRecordID() {
        return sp().getLong(KEY_TARGET_HAOYOU_ID, 1);
    }

    public static void setTargetHAOYOUDBRecordID(long id) {
        sp().edit().putLong(KEY_TARGET_HAOYOU_ID, id).commit();
    }

    /** The number of a new target: the id it will get. */
    public static String readbianhao() {
        // This reads the same counter as getTargetDBRecordID without reserving it, so two reads
        // before a set give the same number.
        return String.valueOf(getTargetDBRecordID());
    }

    // ---- display, map and route settings

    public static int readZuobiaoXiaoshudianWeishu() {
        // This is 2 decimals when never set.
        return sp().getInt(KEY_XIAOSHUDIAN, 2);
    }

    public static void writeZuobiaoXiaoshudianWeishu(int digits) {
        sp().edit().putInt(KEY_XIAOSHUDIAN, digits).commit();
    }

    public static float getPointMapviewZoom() {
        // This is 18 when never set. It is stored as a float, so it must be written with the float
        // setter.
        return sp().getFloat(KEY_MAPVIEW_ZOOM, 18f);
    }

    /** Picked points, "A,B" entries joined by '|'; "" when none. */
    public static String getPointPickHistory() {
        return sp().getString(KEY_PICK_HISTORY, "");
    }

    public static void setPointPickHistory(String history) {
        sp().edit().putString(KEY_PICK_HISTORY, history).commit();
    }

    public static boolean readisRecordRoute() {
        return sp().getBoolean(KEY_RECORD_ROUTE, false);
    }

    public static void writeStartRecordRoute() {
        sp().edit().putBoolean(KEY_RECORD_ROUTE, true).commit();
    }

    public static void writeStopRecordRoute() {
        sp().edit().putBoolean(KEY_RECORD_ROUTE, false).commit();
    }

    // ---- last known position

    public static void writeLocation(Location location) {
        // Latitude and longitude are stored as strings to keep full double precision.
        // SharedPreferences has no double type, and a float would lose digits. location must not
        // be null.
        sp().edit().putString(KEY_LATITUDE, "" + location.getLatitude())
                .putString(KEY_LONGITUDE, "" + location.getLongitude())
                .putLong(KEY_LOCATION_TIME, location.getTime()).commit();
    }

    /** The last GPS fix written, or null. */
    public static Location readLocation() {
        SharedPreferences sp = sp();
        // Latitude marks a stored fix. Longitude and time are expected to have been written with
        // it by writeLocation.
        if (!sp.contains(KEY_LATITUDE)) {
            return null;
        }
        // The provider is always set to GPS, whatever produced the stored fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(sp.getString(KEY_LATITUDE, "0")));
        location.setLongitude(Double.parseDouble(sp.getString(KEY_LONGITUDE, "0")));
        location.setTime(sp.getLong(KEY_LOCATION_TIME, 0));
        return location;
    }

    // ---- IM

    /**
     * Sends the target (a position report) as a version-1 message to the call sign; with none, to
     * the national channel once it is joined ("isguopin").
     */
    public static void sendTarget(Target target, String huhao, Activity activity) {
        UserManager um = UserManager.getInstance();
        // The payload is built before the login check, so target must not be null even when
        // nothing is sent.
        byte[] payload = target.toString().getBytes();
        if (um.getUser() == null) {
            Toast.makeText(activity, "未登录，不能发送消息", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(huhao)) {
            um.sendMsg(huhao, payload, Constant.TARGE_VERSION);
        } else if (getValueFromPrefrences("isguopin", false)) {
            um.sendGroupMsg(Long.parseLong(Constant.code_guojia), payload, Constant.TARGE_VERSION);
        } else {
            Toast.makeText(activity, "请输入呼号，或加入国频后发送国频消息", Toast.LENGTH_SHORT).show();
        }
    }

    /** A chat message back from its stored form (writeChatMsg). */
    public static ChatMsg readChatMsg(String s) {
        // This relies on the no-argument constructors and setters of ChatMsg and Msg.
        return JSON.parseObject(s, ChatMsg.class);
    }

    /** A chat message as one string for the history table: its JSON, the payload in Base64. */
    public static String writeChatMsg(ChatMsg chatMsg) {
        return JSON.toJSONString(chatMsg);
    }

    // ---- helpers

    /** Length in metres of the path through the targets, in order. */
    public static double getDistanceFromTarget(List<Target> targets) {
        // Fewer than two targets give 0. Each leg is the WGS84 ellipsoid distance from
        // Location.distanceBetween, and the path is not closed back to the first target.
        double sum = 0;
        float[] result = new float[1];
        for (int i = 1; i < targets.size(); i++) {
            StandardPoint a = targets.get(i - 1).getPoint().getStandardPoint();
            StandardPoint b = targets.get(i).getPoint().getStandardPoint();
            Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
            // result[0] is a float in metres, reused for every leg.
            sum += result[0];
        }
        return sum;
    }

    /** "纬度:D° M' S", 经度:D° M' S"", seconds to 3 decimals. */
    public static String getdufenmiaoString(double latitude, double longitude) {
        // For example, 30.5 gives "30° 30' 0.000\"".
        return "纬度:" + dufenmiao(latitude) + ", 经度:" + dufenmiao(longitude);
    }

    private static String dufenmiao(double v) {
        // Casting truncates toward zero, so for negative values every part keeps the sign, e.g.
        // -30.5 gives "-30° -30' 0.000\"". Locale.US keeps the decimal point as '.'.
        int du = (int) v;
        double fen = (v - du) * 60;
        int f = (int) fen;
        return du + "° " + f + "' " + String.format(Locale.US, "%.3f", (fen - f) * 60) + "\"";
    }

    /** The export directory, created if missing. */
    public static String getFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // External storage can be unavailable, and the internal files directory is used in that
        // case.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String dateToString(Date date) {
        // A null date gives "". A new formatter is made per call because SimpleDateFormat is not
        // thread-safe, and it uses the default time zone.
        return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static Date stringToDate(String s) throws ParseException {
        // This throws ParseException when the text does not start with a yyyy-MM-dd date.
        return new SimpleDateFormat(DATE_FORMAT).parse(s);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // After recycle the bitmap can no longer be drawn, but the bytes have already been taken.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /** The version code of this app, 0 when unknown. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Opens a download link in the browser. */
    public static void downUrl(String url, Context context) {
        // An Activity context is expected, because FLAG_ACTIVITY_NEW_TASK is not set. This throws
        // ActivityNotFoundException when nothing can open the url.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Shares the app with a WeChat friend, with the text the moments share uses. */
    public static void wechatshare(Activity activity) {
        new WxShareManager(activity).shareUrl("我是战迹铁粉，我为战迹代言！",
                "欢迎在官网appsite.example下载【战迹】APP查看电话、价格以及使用导航等更多丰富功能", "appsite.example");
    }

    /** The notification sound for a message from someone else. */
    public static void playsound(Activity activity) throws IOException {
        Ringtone ringtone = RingtoneManager.getRingtone(activity,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone gives null when no sound can be played, and then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
