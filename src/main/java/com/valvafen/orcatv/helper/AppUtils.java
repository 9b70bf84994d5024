/*
 * Gathers independent Android helpers that hold no state: converting dp to pixels, finding the
 * device's IPv4 address, and rendering a string as a QR code bitmap whose size comes from a
 * dimension resource.
 */
package com.valvafen.orcatv.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.esp.technology.orca.pro.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.EnumMap;
import java.util.Map;

public class AppUtils {

    public static int dpToPixels(int dp) {
        // Uses the system display density, not a particular context's, and truncates: 10 dp at
        // density 1.5 gives 15 pixels, and at 1.33 gives 13.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. Returns an empty
     * string when none is found or when enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        // IPv6 host addresses always contain colons, so text without one is taken
                        // as IPv4.
                        boolean isIPv4 = ip.indexOf(':') < 0;
                        if (isIPv4)
                            return ip;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Returns a square bitmap whose side is the qr_code_image_witdht dimension truncated to an
     * int, or null if encoding or bitmap creation throws.
     */
    public static Bitmap createQrCode(Context context, String qrCodeValue) {
        float imageWitdht = context.getResources().getDimension(R.dimen.qr_code_image_witdht);
        QRCodeWriter writer = new QRCodeWriter();

        try {

            int WIDTH = (int) imageWitdht;
            int HEIGHT = (int) imageWitdht;

            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A zero margin lets the encoded modules fill the whole bitmap with no quiet zone
            // added by the encoder.
            hintMap.put(EncodeHintType.MARGIN, 0);

            BitMatrix bitMatrix = writer.encode(qrCodeValue, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hintMap);

            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);

            for (int i = 0; i < WIDTH; i++) {
                for (int j = 0; j < HEIGHT; j++) {

                    // Set modules are drawn white and unset ones in the qr_code_color resource, so
                    // the code's colors depend on that resource.
                    if (bitMatrix.get(i, j)) {
                        bitmap.setPixel(i, j, Color.WHITE);
                    } else {
                        bitmap.setPixel(i, j, context.getResources().getColor(R.color.qr_code_color));
                    }
                }
            }

            return bitmap;
        } catch (Exception ignored) {
            return null;
        }

    }

}
