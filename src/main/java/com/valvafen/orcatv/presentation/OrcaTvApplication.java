/*
 * Process-wide setup and shared values. onCreate stores the application context, initializes
 * preference and Paper storage and Firebase, then loads fonts into static fields that views read.
 * The class also holds the event bus and reads network interface hardware addresses for getTime
 * and getDuration.
 */
package com.valvafen.orcatv.presentation;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.google.firebase.FirebaseApp;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.valvafen.orcatv.storage.PreferenceStore;

import io.paperdb.Paper;

import java.net.NetworkInterface;
import java.net.SocketException;

public class OrcaTvApplication extends Application {

    /**
     * Takes posts from any thread; subscribers move to the UI thread themselves.
     */
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Typeface oswaldSemiBold;
    public static Typeface oswaldExtraLight;
    public static Typeface oswaldLight;
    public static Typeface oswaldMedium;
    public static Typeface helveticaNeueUltraLight;
    public static Typeface robotoRegular;
    public static Typeface sourceSansProBold;
    public static Typeface sourceSansProLight;
    public static Typeface sourceSansProRegular;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext works for everything initialized below; it is null before
        // onCreate.
        appContext = getApplicationContext();
        PreferenceStore.init(this);
        // Must come before any Paper.book() call, such as AppState.getFavorites.
        Paper.init(this);
        FirebaseApp.initializeApp(this);

        // Fonts load once here, and the static fields stay null until onCreate has run.
        oswaldSemiBold = font("oswald_semibold.ttf");
        oswaldExtraLight = font("oswald_extralight.ttf");
        oswaldLight = font("oswald_light.ttf");
        oswaldMedium = font("oswald_medium.ttf");
        helveticaNeueUltraLight = font("helvetica_neue_ultralight.ttf");
        robotoRegular = font("roboto_regular.ttf");
        sourceSansProBold = font("source_sans_pro_bold.ttf");
        sourceSansProLight = font("source_sans_pro_light.ttf");
        sourceSansProRegular = font("source_sans_pro_regular.ttf");
    }

    private Typeface font(String file) {
        // Looks under assets/fonts: for example, "roboto_regular.ttf" loads
        // assets/fonts/roboto_regular.ttf.
        return Typeface.createFromAsset(getAssets(), "fonts/" + file);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The Wi-Fi MAC address, e.g. "0:1a:2b:3c:4d:5e", or null without Wi-Fi.
     */
    public static String getTime() {
        return macAddress("wlan0");
    }

    /**
     * The Ethernet MAC address, or null without Ethernet.
     */
    public static String getDuration() {
        return macAddress("eth0");
    }

    private static String macAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            // A missing interface and a missing hardware address both lead to null.
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder mac = new StringBuilder();
            for (byte part : address) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                // Masking with 0xFF turns the signed byte into 0 to 255. toHexString adds no
                // padding, so byte 0x0A gives "a" and 0xFF gives "ff".
                mac.append(Integer.toHexString(part & 0xFF));
            }
            return mac.toString();
        } catch (SocketException e) {
            // An interface lookup error also gives null instead of throwing.
            return null;
        }
    }
}
