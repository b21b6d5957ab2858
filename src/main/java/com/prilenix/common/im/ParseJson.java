/*
 * Each public method passes the reply to the single private parse, together with a fixed Chinese
 * title that names the request. parse gives either a failure line carrying the server's message or
 * the title followed by the pretty-printed data. The result is plain text for a dialog, so no
 * method here returns a structured object.
 */
package com.prilenix.common.im;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Turns the JSON replies of the IM group and history requests ({"code":200,"message":..,"data":..})
 * into text for GroupInfoDialog.
 */
public class ParseJson {

    public static String parseCreateGroupJson(Context context, String json) {
        return parse("创建群", json);
    }

    public static String parseQueryGroupInfoJson(Context context, String json) {
        return parse("群信息", json);
    }

    public static String parseQueryGroupsOfAccountJson(Context context, String json) {
        return parse("我的群", json);
    }

    public static String parseJoinGroupJson(Context context, String json) {
        return parse("加入群", json);
    }

    public static String parseQuitGroupJson(Context context, String json) {
        return parse("退出群", json);
    }

    public static String parseKickGroupJson(Context context, String json) {
        return parse("踢出群成员", json);
    }

    public static String parseUpdateGroupJson(Context context, String json) {
        return parse("修改群", json);
    }

    public static String parseDismissGroupJson(String json) {
        return parse("解散群", json);
    }

    public static String parseP2PHistoryJson(Context context, String json) {
        return parse("单聊记录", json);
    }

    public static String parseP2THistoryJson(Context context, String json) {
        return parse("群聊记录", json);
    }

    public static String parseDismissUnlimitedGroupJson(String json) {
        return parse("解散频道", json);
    }

    public static String parseQueryUnlimitedGroupJson(Context context, String json) {
        return parse("频道成员", json);
    }

    public static String parseQueryUnlimitedGroupsJson(Context context, String json) {
        return parse("我的频道", json);
    }

    public static String parseQueryUnlimitedGroupOnlineUsersJson(Context context, String json) {
        return parse("在线人数", json);
    }

    /**
     * "title: message" when code is not 200, else "title:" followed by the data, one field a line.
     */
    private static String parse(String title, String json) {
        JSONObject reply = JSON.parseObject(json);
        // fastjson's getIntValue gives 0 when "code" is missing, so such a reply is treated as a
        // failure. For example, {"code":500,"message":"x"} with the title 创建群 returns "创建群失败: x".
        if (reply.getIntValue("code") != 200) {
            // A missing "message" makes getString return null, which the concatenation prints as
            // "null".
            return title + "失败: " + reply.getString("message");
        }
        Object data = reply.get("data");
        // Pretty format puts each field of an object on its own indented line. A null or missing
        // data leaves only the header; for example, the title 群信息 yields "群信息:\n".
        return title + ":\n" + (data == null ? "" : JSON.toJSONString(data, true));
    }
}
