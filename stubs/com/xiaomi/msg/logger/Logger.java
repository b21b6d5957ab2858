/** Stand-in for the Xiaomi MIMC SDK's Logger (not served here): where MIMCLog prints. */
package com.xiaomi.msg.logger;

public interface Logger {

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
