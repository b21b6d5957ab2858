package com.prilenix.common.utils;

import android.text.TextUtils;

public class IpUtil {
    /**
     * IP to int
     */
    public static int StringToInt(String ipAddr) {
        int iIp = 0;
        String[] strIps = ipAddr.split("\\.");
        if (strIps.length != 4) {
            return 0;
        }
        byte[] bIp = new byte[strIps.length];
        for (int i = 0; i < bIp.length; i++) {
            // The cast keeps only the low 8 bits of each parsed number.
            bIp[i] = (byte) Integer.parseInt(strIps[i]);
        }
        iIp = byte2Int(bIp);
        return iIp;
    }

    public static String intToString(int iIp) {
        byte[] bIp = int2byte(iIp);
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff turns the signed byte back into 0..255, so byte 0xC8 prints as 200
            // rather than -56.
            strBuilder.append(bIp[i] & 0xff);
            if (i < 3) {
                strBuilder.append(".");
            }
        }
        return strBuilder.toString();
    }

    private static byte[] int2byte(int res) {
        byte[] targets = new byte[4];


        targets[0] = (byte) (res & 0xff);// lowest byte
        targets[1] = (byte) ((res & 0xff00) >> 8); // second byte
        targets[2] = (byte) ((res & 0xff0000) >> 16); // third byte
        targets[3] = (byte) ((res & 0xff000000) >> 24); // highest byte
        return targets;
    }

    /**
     * Masking after each shift stops sign extension of a negative byte from overwriting the higher
     * bytes; e.g. -1 in res[1] contributes only 0xff00.
     */
    private static int byte2Int(byte[] res) {
        // one byte once Shift
        int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00)
                | ((res[2] << 16) & 0xff0000) | ((res[3] << 24) & 0xff000000);
        return targets;
    }
    
    public static String formatIpAndPort(String inIp, String inPort){
        String isIp = null;
        if(!TextUtils.isEmpty(inIp) && !TextUtils.isEmpty(inPort)){
            isIp = inIp + ":" + inPort;
        }
        return isIp;
    }
    
    /**
     * Null or empty input gives null; any other input gives an Address, but ip and port are set
     * only when splitting on ':' yields exactly two parts, otherwise ip stays null and port 0. A
     * non-numeric port throws NumberFormatException.
     */
    public static Address parseIpAndPort(String inIp){
        Address isAddr = null;
        if(!TextUtils.isEmpty(inIp)){
            isAddr = new Address();
            String[] addrs = inIp.split(":");
            if(addrs != null && addrs.length == 2){
                isAddr.ip = addrs[0];
                isAddr.port = Long.valueOf(addrs[1]);
            }
        }
        return isAddr;
    }
    
    public static class Address{
        public String ip;
        public long port;
    }
}
