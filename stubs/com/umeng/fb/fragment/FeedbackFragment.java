/** Stand-in for the Umeng feedback SDK's FeedbackFragment (not served here; the feedback UI is not rebuilt): holds the handler that saved-image notices are sent to. */
package com.umeng.fb.fragment;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

public class FeedbackFragment extends Fragment {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
