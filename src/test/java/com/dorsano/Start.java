package com.dorsano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start on this machine, with Robolectric as its host: launches the app and prints each
 * screen it reaches. The system property "steps" gives a user's steps, separated by ';':
 * an id name or a text to tap, "list#n" for row n of a list, "name^n" for child n of the named view's
 * parent, "long:" before any of these to long-press, "id=text" to type, "+ms" to let time pass, "back",
 * "restart", "@lat,lon" or "@lat,lon,alt" for a GPS fix, "scan=TEXT" for a camera frame with a QR code
 * of TEXT, "from=CALLSIGN:TEXT" or "from=CALLSIGN@lat,lon" for a message or a position report from
 * another phone. Run it as the README says; surefire only runs it when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        AppDriver driver = new AppDriver();
        driver.log = System.out;
        // start returns the driver to use from here on, so it is reassigned rather than kept.
        driver = AppDriver.start(driver);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // Prefixed forms are tested before the plain "=" branch because "scan=" and "from="
            // also contain '=', and "long:" would otherwise reach tap as a whole.
            if (step.startsWith("+")) {
                driver.waitFor(Long.parseLong(step.substring(1)));
            } else if (step.equals("back")) {
                driver.back();
            } else if (step.equals("restart")) {
                // restart gives a new driver, so later steps must use it.
                driver = driver.restart();
            } else if (step.startsWith("@")) {
                // The appended ",0" supplies a missing altitude. "@30,114" becomes [30, 114, 0];
                // with an altitude given, the extra 0 is a fourth element and goes unread.
                String[] at = (step.substring(1) + ",0").split(",");
                driver.fix(Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2]));
            } else if (step.startsWith("long:")) {
                driver.longPress(step.substring(5));
            } else if (step.startsWith("scan=")) {
                driver.scan(step.substring(5));
            } else if (step.startsWith("from=")) {
                // ':' wins over '@', so a message text may itself contain '@'.
                int at = step.indexOf(':') > 0 ? step.indexOf(':') : step.indexOf('@');
                // A message drops its ':', but a position report keeps its leading '@', e.g.
                // "@30,114".
                driver.from(step.substring(5, at), step.substring(step.indexOf(':') > 0 ? at + 1 : at));
            } else if (step.contains("=")) {
                driver.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else {
                driver.tap(step);
            }
        }
    }
}
