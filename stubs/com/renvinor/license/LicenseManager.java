/** Stand-in for the map engine's licence store (the engine is a renderer, not rebuilt): refuses every key, so no licence is ever registered. */
package com.renvinor.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseManager {
    private static LicenseManager instance;

    private final Map<String, String> properties = new HashMap<String, String>();
    private final List<Watermark> watermarks = new ArrayList<Watermark>();

    public static synchronized LicenseManager getInstance() {
        return instance;
    }

    public static synchronized void setInstance(LicenseManager licenseManager) {
        instance = licenseManager;
    }

    /** Nothing is decrypted: the key is handed on as given. */
    public static String decryptLicense(String licenseKey) {
        return licenseKey;
    }

    /** Refuses every licence. */
    public boolean load(String license, String verificationKey) {
        return false;
    }

    /** No licence is loaded, so no property is known. */
    public String getProperty(String key) {
        return properties.get(key);
    }

    public void clear() {
        properties.clear();
    }

    public void setWatermark(Watermark watermark) {
        watermarks.clear();
        if (watermark != null) {
            watermarks.add(watermark);
        }
    }

    public void addWatermark(Watermark watermark) {
        watermarks.add(watermark);
    }

    @SuppressWarnings("rawtypes")
    public List getWatermarks() {
        return watermarks;
    }
}
