package com.dorsano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start on this machine, with Robolectric as its host: launches the app and prints each
 * screen it reaches. The system property "steps" gives a user's steps, separated by ';':
 * an id name or a text to tap, "list#n" for row n of a list, "id=text" to type, "+ms" to let time
 * pass, "back". Run it as the README says; surefire only runs it when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        AppDriver driver = new AppDriver();
        driver.log = System.out;
        driver = AppDriver.start(driver);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("+")) {
                driver.waitFor(Long.parseLong(step.substring(1)));
            } else if (step.equals("back")) {
                driver.back();
            } else if (step.contains("=")) {
                driver.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else {
                driver.tap(step);
            }
        }
    }
}
