package com.dorlalor.update.download;

/**
 * Timeouts for the download connections, in milliseconds.
 */
public class HttpConstants {
    
    /**
     * the read timeout of http connection (in millisecond)
     */
    public static final int READ_TIME_OUT = 15000;
    
    /**
     * the connection timeout of http connection (in millisecond)
     */
    
    public static final int CONNECTION_TIME_OUT = 15000;
    
    /**
     * the default charset of http request
     */
    public static final String ENCODING = "utf-8";
    
    /**
     * the default retry times of a http request
     */
    public static final int RETRY_TIMES = 3;
    
}
