package com.dorsano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorsano.server.GeocoderServer;
import com.dorsano.server.UpdateServer;
import com.dorsano.server.ZhanjiServer;
import com.prilenix.common.QRcode.capture.util.QRCodeBitmapUtil;
import com.prilenix.common.im.Constant;
import com.prilenix.common.im.Msg;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.entity.Target;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCTokenFetcher;
import com.xiaomi.mimc.MIMCUser;
import com.zbar.lib.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user does, under Robolectric: starts the stand-in server, launches the launcher
 * activity, lets time pass, starts each activity that the app starts and hands results back, and
 * finds, fills and taps views by their id names or texts. The start and the job tests use it.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept parallel with requestCodes: index i of each is the same activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private String lastToast;
    private Object answeredHotspot;
    private Pair<Integer, Boolean> joinedNetwork;
    /**
     * Starts at the wall-clock time and grows 1 s per position, so every position is newer than
     * the last.
     */
    private long fixTime = System.currentTimeMillis();
    private final Map<String, Peer> peers = new HashMap<>();
    private final Map<ComponentName, ServiceConnection> startedServices = new HashMap<>();
    /** The name of the Wi-Fi hotspot that the host opens when the app asks for one. */
    public static final String HOTSPOT_SSID = "AndroidShare_2325";
    /**
     * The driver of the previous start in this JVM, whose screens the next start closes.
     */
    private static AppDriver last;
    /** Where each screen is printed, or null for silence. */
    public PrintStream log;

    /** Starts the stand-in servers and the launcher activity, with the manifest's permissions granted. */
    public static AppDriver start() {
        return start(new AppDriver());
    }

    public static AppDriver start(AppDriver d) {
        closeEarlierScreens();
        last = d;
        // Android binds the app's own services: the service that the intent names is created and its binder handed on.
        System.setProperty("robolectric.bindRealServices", "true");
        ZhanjiServer.start();
        GeocoderServer.start();
        UpdateServer.start();
        d.grantPermissions();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(d.app.getPackageName());
        // The first activity that resolves MAIN/LAUNCHER in this package; it throws if the
        // manifest declares none.
        ResolveInfo launcher = d.app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // -1 marks a screen started without a request code.
        d.open(main.setClassName(d.app, launcher.activityInfo.name), -1);
        return d.settle();
    }

    /** A new user's way in: the guide, consent, the privacy box, offline login; it ends on HomeActivity. */
    public static AppDriver newUserAtHome() {
        final AppDriver d = start().waitFor(14000).tap("private_sure").tap("renzheng").tap("btn_lixianlogin");
        return d.waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return d.current() instanceof HomeActivity;
            }
        });
    }

    /** A new user's way to the Baidu map tab: 我 → 设置 → 功能设置 → 地图切换 → 百度地图模式, a restart, the login. */
    public static AppDriver newUserWithBaiduMap() {
        final AppDriver d = newUserAtHome().tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi")
                .tap("layout_setting_switchmap").tap("百度地图模式").tap("single_button").restart()
                .waitFor(3000).tap("renzheng").tap("btn_lixianlogin");
        return d.waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return d.current() instanceof HomeActivity;
            }
        });
    }

    /** The user closes every screen and launches the app again: a new driver with the same log. */
    public AppDriver restart() {
        // Finishes the top screen only, and settle() destroys it and resumes the one below before
        // the next finish.
        while (current() != null) {
            current().finish();
            settle();
        }
        say("> restart");
        AppDriver d = new AppDriver();
        d.log = log;
        // Carries the last toast over so the new driver doesn't log it again.
        d.lastToast = lastToast;
        return start(d);
    }

    /** Follows the app until the condition holds: for answers that come from worker threads. At most 20 s. */
    public AppDriver waitUntil(BooleanSupplier condition) {
        // 400 steps of 50 ms give 20 s of real time; idle() runs what is due without moving the
        // looper's clock. If the condition never holds, this returns anyway and the caller's next
        // assertion fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }
        return settle();
    }

    /** The screens of an earlier test in this JVM are closed: their threads then stop showing toasts. */
    private static void closeEarlierScreens() {
        if (last != null) {
            // Top-most first; only the top screen was resumed, so only it is paused and stopped
            // before it is destroyed.
            for (int i = last.stack.size() - 1; i >= 0; i--) {
                try {
                    if (i == last.stack.size() - 1) {
                        last.stack.get(i).pause().stop();
                    }
                    last.stack.get(i).destroy();
                } catch (RuntimeException e) {
                    // a screen of an earlier test that can't close in this one is left alone
                }
            }
        }
    }

    public void grantPermissions() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // Only intents with a component reach here; follow() hands the others to the host.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            // The screen below is paused and stopped before the new one is set up, the order
            // Android uses.
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent));
        // Pushed with the screen to keep both lists at the same length.
        requestCodes.add(requestCode);
        stack.get(stack.size() - 1).setup();
    }

    /** Lets the given time pass on the app's clock, following the activities it starts and ends. */
    public AppDriver waitFor(long millis) {
        long step = 100;
        // For 1000 ms: a pass of 0 ms, then 10 passes of 100 ms, 1000 ms in all. Time is advanced
        // in whole steps, so 150 ms advances only 100 and anything below 100 advances none.
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t == 0 ? 0 : step));
            follow();
        }
        return settle();
    }

    /** Runs until the app is quiet: the main looper is idle and worker threads have had time to answer. */
    public AppDriver settle() {
        // Quiet means ten passes in a row with no change, each after a 30 ms sleep, so worker
        // threads get at least 300 ms.
        int quiet = 0;
        while (quiet < 10) {
            shadowOf(Looper.getMainLooper()).idle();
            if (follow()) {
                quiet = 0;
            } else {
                quiet++;
                sleep(30);
            }
        }
        printScreen();
        return this;
    }

    /** One pass: starts the activities asked for, ends the finished ones. True when something changed. */
    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            int code = -1;
            Activity from = current();
            if (from != null) {
                // The request code is taken only when the queued for-result start is this very
                // intent; otherwise it stays -1.
                ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    code = shadowOf(from).getNextStartedActivityForResult().requestCode;
                }
            }
            // No component, or no activity of this app: logged as handed to the host and never
            // opened.
            if (next.getComponent() == null || app.getPackageManager().resolveActivity(next, 0) == null) {
                say("(to the host: " + next + ")");
                continue;
            }
            open(next, code);
            changed = true;
        }
        // Top down, so removing index i leaves the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                int code = requestCodes.remove(i);
                // A screen the app finished but that isn't destroyed yet is stopped here (if it
                // was on top) and destroyed.
                if (!a.isDestroyed()) {
                    if (i == stack.size()) {
                        done.pause().stop();
                    }
                    done.destroy();
                }
                // It was the top screen when i equals the new size; only then is the screen below
                // brought back.
                boolean back = i == stack.size() && !stack.isEmpty();
                if (back) {
                    // Restart, then the result, then resume: onActivityResult arrives before
                    // onResume, as on Android.
                    stack.get(i - 1).restart();
                }
                // A request code with no screen below has no caller to receive the result.
                if (code != -1 && i > 0) {
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(code,
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (back) {
                    stack.get(i - 1).resume();
                }
                changed = true;
            }
        }
        changed |= answerHotspot();
        changed |= joinNetwork();
        changed |= keepStartedServices();
        String toast = ShadowToast.getTextOfLatestToast();
        // Each new toast text is logged once; the same text shown again is not logged again.
        if (toast != null && ShadowToast.getLatestToast() != null && !toast.equals(lastToast)) {
            lastToast = toast;
            say("(toast: " + toast + ")");
        }
        return changed;
    }

    /** The host's Wi-Fi service, which the shadow lacks: a local-only hotspot that the app asks for opens. */
    private boolean answerHotspot() {
        // A WifiManager field read by name; each new callback object in it is a new request,
        // answered once.
        Object request = ReflectionHelpers.getField(app.getSystemService(Context.WIFI_SERVICE), "mLOHSCallbackProxy");
        if (request == null || request == answeredHotspot) {
            return false;
        }
        answeredHotspot = request;
        ReflectionHelpers.callInstanceMethod(request, "onHotspotStarted", ClassParameter.from(
                SoftApConfiguration.class, new SoftApConfiguration.Builder().setSsid(HOTSPOT_SSID).build()));
        say("(the host opens the Wi-Fi hotspot " + HOTSPOT_SSID + ")");
        return true;
    }

    /**
     * A service that the app started runs on when the app unbinds, until it stops itself or is stopped: the host
     * holds a binding of its own to it meanwhile. Robolectric binds the app's own services for real (see start).
     */
    private boolean keepStartedServices() {
        boolean changed = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ComponentName c = started.getComponent();
            // Only this app's services, each held once however often it is started.
            if (c != null && c.getPackageName().equals(app.getPackageName()) && !startedServices.containsKey(c)) {
                ServiceConnection hold = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                startedServices.put(c, hold);
                // This binding keeps the started service alive after the app unbinds its own
                // connection.
                app.bindService(new Intent().setComponent(c), hold, Context.BIND_AUTO_CREATE);
                changed = true;
            }
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            changed |= release(stopped.getComponent());
        }
        // Robolectric's record of the services it bound for real, read by private field names.
        Map<?, ?> running = ReflectionHelpers.getField(ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        for (ComponentName c : new ArrayList<>(startedServices.keySet())) {
            Object record = running.get(c);
            Service service = record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
            // A service that stopped itself is released, so the driver's binding no longer keeps
            // it alive.
            if (service != null && shadowOf(service).isStoppedBySelf()) {
                changed |= release(c);
            }
        }
        return changed;
    }

    private boolean release(ComponentName c) {
        ServiceConnection hold = startedServices.remove(c);
        if (hold != null) {
            app.unbindService(hold);
        }
        // True only when a hold existed, so stopping the same service twice reports no second
        // change.
        return hold != null;
    }

    /** The host's Wi-Fi service joins the network that the app enables, with an address on the hotspot. */
    private boolean joinNetwork() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
        // Compared by identity: each new pair from an enable call is handled once.
        if (enabled == null || enabled == joinedNetwork) {
            return false;
        }
        joinedNetwork = enabled;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.networkId == enabled.first) {
                WifiInfo info = ShadowWifiInfo.newInstance();
                // Configured SSIDs are in quotes; the connection info gets the name without them.
                shadowOf(info).setSSID(c.SSID.replace("\"", ""));
                try {
                    shadowOf(info).setInetAddress(InetAddress.getByName("192.168.43.2"));
                } catch (UnknownHostException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(wifi).setConnectionInfo(info);
                say("(the host joins the Wi-Fi network " + c.SSID + ")");
            }
        }
        // True even when no configured network has that id, since the pair now counts as handled.
        return true;
    }

    /** The shown view with this id name, or else with this text, in the top-most window that has one. */
    public View view(String name) {
        // The id is 0 when no id has this name; the name is then matched against a view's text.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = roots();
        // The last root first, so a dialog wins over the activity beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id, name);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no shown view '" + name + "' on " + current());
    }

    private static View find(View v, int id, String text) {
        if (!v.isShown()) {
            return null;
        }
        // A name that is an id never matches by text, even when no view with that id is shown.
        if ((id != 0 && v.getId() == id)
                || (id == 0 && v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a view named by id or text (its clickable parent, for a text), row n of a list: "list#n", or child n of
     * the named view's parent, for a view with neither id nor text: "name^n" (n below 0 counts from the end).
     */
    public AppDriver tap(String name) {
        return press(name, false);
    }

    /** Long-presses a view or a row of a list, named as for a tap. */
    public AppDriver longPress(String name) {
        return press(name, true);
    }

    private AppDriver press(String name, boolean longPress) {
        int hash = name.lastIndexOf('#');
        if (hash > 0) {
            AdapterView<?> list = (AdapterView<?>) view(name.substring(0, hash));
            int pos = Integer.parseInt(name.substring(hash + 1));
            // getChildAt counts from the first visible row, so the row must be on screen; a row
            // off screen gives null.
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            if (longPress) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
            } else {
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            }
        } else {
            View v = placed(name);
            // Climbs to the nearest clickable ancestor, since a text inside a row is often not
            // clickable itself.
            while (!(longPress ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (longPress) {
                v.performLongClick();
            } else {
                v.performClick();
            }
        }
        say((longPress ? "> long " : "> tap ") + name);
        return settle();
    }

    /** The named view, or for "name^n" child n of its parent. */
    private View placed(String name) {
        int caret = name.lastIndexOf('^');
        // With no caret, or one at the start, the whole string is a plain name.
        if (caret <= 0) {
            return view(name);
        }
        ViewGroup parent = (ViewGroup) view(name.substring(0, caret)).getParent();
        int n = Integer.parseInt(name.substring(caret + 1));
        // For n = -1 with 4 children, child 3, the last, is taken.
        return parent.getChildAt(n < 0 ? parent.getChildCount() + n : n);
    }

    /** A GPS fix from the host's location service at this latitude, longitude and altitude; a second passes. */
    public AppDriver fix(double lat, double lon, double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setAccuracy(5);
        // Each position is timed 1 s after the last, matching the 1 s that passes below.
        l.setTime(fixTime += 1000);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        say("> fix " + lat + "," + lon + "," + alt);
        return waitFor(1000);
    }

    /** The camera: the open scanner gets a frame that shows a QR code of this text. */
    public AppDriver scan(String text) {
        Bitmap frame = QRCodeBitmapUtil.create2DCoderBitmap(text, 300, 300);
        say("> scan " + text);
        ((CaptureActivity) current()).onPreviewFrame(frame);
        return settle();
    }

    /** Another phone: the call sign sends the logged-in user a text, or for "@lat,lon" a position report. */
    public AppDriver from(String callSign, String text) {
        Peer peer = peers.get(callSign);
        if (peer == null) {
            peer = new Peer(callSign);
            peers.put(callSign, peer);
        }
        // A user must be logged in; with none, readUserinfo gives null and this throws.
        String me = "" + AppSPUtils.readUserinfo().getZhanjicode();
        if (text.startsWith("@")) {
            // "@39.5,116.25" gives latitude 39.5 and longitude 116.25.
            String[] at = text.substring(1).split(",");
            peer.report(me, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        } else {
            peer.send(me, Constant.VERSION, text);
        }
        say("> from " + callSign + ": " + text);
        return settle();
    }

    /** A second account logged into the IM relay in this process; keeps what it receives. */
    public static class Peer implements MIMCMessageHandler {
        public final String account;
        public final MIMCUser user;
        public final List<Msg> got = new ArrayList<>();

        public Peer(String account) {
            this.account = account;
            user = MIMCUser.newInstance(account);
            user.registerTokenFetcher(new MIMCTokenFetcher() {
                @Override
                public String fetchToken() {
                    return "token";
                }
            });
            user.registerMessageHandler(this);
            user.login();
        }

        public void send(String to, int version, String payload) {
            user.sendMessage(to, JSON.toJSONBytes(new Msg(version, "m" + got.size(), System.currentTimeMillis(),
                    payload.getBytes())));
        }

        /** A position report as the app builds one: type and call are the sender's call sign. */
        public void report(String to, double lat, double lon) {
            Target t = new Target();
            t.name = "位置报告";
            t.type = account;
            t.call = account;
            t.updateValuebyString("" + lat, "" + lon, "0", 1);
            send(to, Constant.TARGE_VERSION, t.toString());
        }

        @Override
        public void handleMessage(List<MIMCMessage> packets) {
            for (MIMCMessage p : packets) {
                got.add(JSON.parseObject(p.getPayload(), Msg.class));
            }
        }

        @Override
        public void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets) {
            for (MIMCGroupMessage p : packets) {
                got.add(JSON.parseObject(p.getPayload(), Msg.class));
            }
        }

        @Override
        public void handleServerAck(MIMCServerAck serverAck) {
        }

        @Override
        public void handleSendMessageTimeout(MIMCMessage message) {
        }

        @Override
        public void handleSendGroupMessageTimeout(MIMCGroupMessage message) {
        }

        public String lastText() {
            // Throws when nothing has been received yet.
            return new String(got.get(got.size() - 1).getPayload());
        }
    }

    /** Types a text into a field. */
    public AppDriver type(String name, String text) {
        ((EditText) view(name)).setText(text);
        say("> type " + name + " = " + text);
        // No settle here: the next tap or back settles and prints the screen.
        return this;
    }

    public AppDriver back() {
        current().onBackPressed();
        say("> back");
        return settle();
    }

    /** The text of a shown TextView. */
    public String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private List<View> roots() {
        try {
            // The root view of every window, in the order they were added.
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            // Copied, so a window that opens or closes while the search runs doesn't change the
            // list being walked.
            return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of every shown view on the screen: the activity, then its windows. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + (current() == null ? "(no activity)"
                : current().getClass().getSimpleName()) + "\n");
        for (View root : roots()) {
            dump(root, sb);
        }
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty field prints its hint in parentheses, so the dump still shows which field
            // it is.
            if (text.isEmpty() && t instanceof EditText && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (!text.trim().isEmpty()) {
                String name = idName(v);
                String mark = v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") : "";
                sb.append("  ").append(name.isEmpty() ? "" : name + ": ").append(mark)
                        .append(text.replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb);
            }
        }
    }

    private String idName(View v) {
        try {
            // Views with no id, or an id that isn't a resource, print no name.
            return v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void printScreen() {
        if (log != null) {
            log.print(screen());
        }
    }

    private void say(String line) {
        if (log != null) {
            log.println(line);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The app may interrupt the main thread (MyLocationFragment's progress bar does, at its
            // first fix); the driver keeps its pace instead of never sleeping again.
        }
    }
}
