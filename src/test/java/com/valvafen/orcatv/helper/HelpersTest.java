/*
 * Tests small helpers: ApiClient's token refresh, the QR code bitmap, ViewPositioner's corner
 * margins, TimeFormatter's padding and FileTextReader. Only the first test logs in through
 * ApiStandIn; it then answers further requests with a server of its own. The teardown stops that
 * server if one was made and clears AppState.
 */
package com.valvafen.orcatv.helper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.esp.technology.orca.pro.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.standin.ApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer own;

    @After
    public void stop() {
        if (own != null) own.stop(0);
        AppState.INSTANCE.clear();
    }

    @Test
    public void apiClientRefreshesItsTokenWhenTheServerSaysUnauthenticated() throws Exception {
        // Logs in to get an access token and a refresh token. The server is then stopped, so only
        // own answers the calls that follow.
        AppState.INSTANCE.clear();
        ApiStandIn server = StandIn.start();
        StandIn.logIn();
        server.stop();
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back below for the base
        // address.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String bearer = exchange.getRequestHeaders().getFirst("Authorization");
            // Records path, bearer and body of every request, so the order of the exchange can be
            // checked.
            requests.add(path + " " + bearer + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // refreshToken always returns new tokens. Any other path succeeds only with the fresh
            // bearer, so the first request with the login token is refused.
            byte[] answer = (path.equals("/refreshToken") ? "{\"access_token\":\"fresh\",\"refresh_token\":\"next\"}"
                    : "Bearer fresh".equals(bearer) ? "{\"data\":[]}" : "{\"error\":\"Unauthenticated.\"}").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        own.start();
        // The API base address is taken from this system property, so the requests below reach
        // own.
        System.setProperty("orcatv.api.url", "http://127.0.0.1:" + own.getAddress().getPort() + "/");

        // A single call returns the data body, because ApiClient refreshes and retries by itself.
        assertEquals("{\"data\":[]}", new ApiClient().getWithBearer(ApiUrls.getLiveTvUrl(), AppState.INSTANCE.getAccessToken()));
        // There are three requests: liveTv with the login token and an empty body, refreshToken
        // with no bearer and the refresh token as JSON, and liveTv again with the fresh token.
        assertEquals(asList("/liveTv Bearer " + StandIn.TOKEN + " ",
                "/refreshToken null {\"refresh_token\":\"refresh-token-of-a-login\"}", "/liveTv Bearer fresh "), requests);
        // Both tokens in AppState are replaced by the new pair.
        assertEquals("fresh next", AppState.INSTANCE.getAccessToken() + " " + AppState.INSTANCE.getRefreshToken());
    }

    @Test
    public void qrCodeHasTheDimensSizeAndDecodesBackToTheValue() throws Exception {
        String value = "http://127.0.0.1/activate?code=4821";
        Bitmap code = AppUtils.createQrCode(context, value);
        // The bitmap must be square at this dimen's pixel size.
        int size = context.getResources().getDimensionPixelSize(R.dimen.qr_code_image_witdht);
        assertEquals(size + "x" + size, code.getWidth() + "x" + code.getHeight());
        int[] pixels = new int[size * size];
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        // Light modules on a dark field: the code is read with its luminance reversed.
        LuminanceSource source = new RGBLuminanceSource(size, size, pixels).invert();
        assertEquals(value, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void viewPositionerPlacesAViewByItsCorner() {
        // The last argument 5 is a percent of the screen width, truncated to int. For example, a
        // width of 320 pixels gives 16.
        int m = (int) ((float) context.getResources().getDisplayMetrics().widthPixels * (5 * 0.01));
        View view = new View(context);
        List<String> placed = new ArrayList<>();
        for (String corner : asList("topLeft", "topRight", "bottomLeft", "bottomRight")) {
            // The same view is repositioned on each turn, and its params are read back as
            // FrameLayout.LayoutParams.
            ViewPositioner.positionView(context, view, corner, 10, 10, 5);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            placed.add(p.gravity + ": " + p.leftMargin + " " + p.topMargin + " " + p.rightMargin + " " + p.bottomMargin);
        }
        // Only the two edges that form the corner get the margin; the opposite sides stay 0.
        assertEquals(asList((Gravity.TOP | Gravity.LEFT) + ": " + m + " " + m + " 0 0",
                (Gravity.TOP | Gravity.RIGHT) + ": 0 " + m + " " + m + " 0",
                (Gravity.BOTTOM | Gravity.LEFT) + ": " + m + " 0 0 " + m,
                (Gravity.BOTTOM | Gravity.RIGHT) + ": 0 0 " + m + " " + m), placed);
    }

    @Test
    public void timeFormatterPadsEachOneDigitPart() {
        // Each one-character part gets a leading zero ("0" becomes "00", "b" becomes "0b"),
        // two-character parts stay as they are, and null gives an empty string.
        assertEquals("00:1a:0b:ff", TimeFormatter.padTimeParts("0:1a:b:ff"));
        assertEquals("", TimeFormatter.padTimeParts(null));
    }

    @Test
    public void fileTextReaderReadsTheWholeFile() throws Exception {
        File file = File.createTempFile("text", ".txt");
        file.deleteOnExit();
        StringBuilder text = new StringBuilder();
        // Builds 400 numbered lines, each ending in a newline, so a lost or added line break or
        // line would change the text.
        for (int i = 0; i < 400; i++) text.append("line ").append(i).append('\n');
        Files.write(file.toPath(), text.toString().getBytes(UTF_8));
        assertEquals(text.toString(), FileTextReader.readFile(file.getPath()));
    }
}
