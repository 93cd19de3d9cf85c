/*
 * Runs ConnectPCActivity against a real HTTP server on loopback. Robolectric only records the
 * WebService start intent, so the test builds that service itself, and plain HttpURLConnection and
 * Socket calls reach it through the host's network. Network state is faked with shadowed
 * ConnectivityManager and WifiManager objects, and a connectivity broadcast tells the activity
 * about each change. The second test checks the button's disabled state when no network is active.
 */
package com.zenlezo.shareallfilestransfer.activities.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.guo.duoduo.httpserver.service.WebService;
import com.superfree.sharefiles.transferapp.data.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ConnectPCActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static HttpURLConnection get(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Reads the whole body; a status of 400 or above makes getInputStream throw an IOException.
     */
    private static byte[] body(String url) throws IOException {
        try (InputStream in = get(url).getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Sets the Wi-Fi network info to the given state, with the detailed state of the same name,
     * then broadcasts CONNECTIVITY_ACTION and idles so registered receivers run.
     */
    private void wifi(NetworkInfo.State state) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonStartsServerThatServesStorageAndStopsIt() throws Exception {
        // The Wi-Fi address is loopback, so the address shown is the one fetched.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The folder and file names contain spaces to test URL encoding, and the bytes include 0,
        // 0xff and a newline to check that the body arrives unchanged.
        File dir = new File(Environment.getExternalStorageDirectory(), "pc share");
        dir.mkdirs();
        byte[] bytes = {0, 1, 'h', 'i', (byte) 0xff, '\n'};
        Files.write(new File(dir, "a b.bin").toPath(), bytes);

        ActivityController<ConnectPCActivity> screen = Robolectric.buildActivity(ConnectPCActivity.class).setup();
        ConnectPCActivity activity = screen.get();
        Button button = activity.findViewById(R.id.btnConnect);
        TextView address = activity.findViewById(R.id.tvNameHostPost);
        button.performClick();
        assertEquals(View.VISIBLE, address.getVisibility());
        String root = address.getText().toString();
        assertEquals("http://127.0.0.1:2019/", root);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WebService.class.getName(), started.getComponent().getClassName());
        // startService is only recorded, so the test creates the service and delivers the start
        // command itself, which opens the port.
        ServiceController<WebService> service = Robolectric.buildService(WebService.class, started).create().startCommand(0, 1);

        // The folder is requested with %20 for its space; the file's href is taken from the
        // listing and fetched as it stands, and an unknown name in the folder must answer 404.
        String page = new String(body(root + "pc%20share/"), "UTF-8");
        Matcher link = Pattern.compile("href=\"/([^\"]*)\">a b\\.bin<").matcher(page);
        assertTrue(page, link.find());
        assertArrayEquals(bytes, body(root + link.group(1)));
        assertEquals(404, get(root + "pc%20share/missing").getResponseCode());

        // The network drops and comes back: the button offers start, and a press starts again.
        wifi(NetworkInfo.State.DISCONNECTED);
        wifi(NetworkInfo.State.CONNECTED);
        assertEquals(activity.getString(R.string.start_server), button.getText().toString());
        button.performClick();
        // Neither the network drop nor this press recorded a stop, because the press starts the
        // service again rather than stopping it.
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(WebService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.stop_server), button.getText().toString());

        // The second press stops the service, and the recorded stop intent names WebService.
        button.performClick();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(WebService.class.getName(), stopped.getComponent().getClassName());
        // After the test-built service is destroyed, connecting to WebService.PORT must be
        // refused.
        service.destroy();
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", WebService.PORT).close());
        // Runs the rest of the lifecycle, so the activity ends before the next test.
        screen.pause().stop().destroy();
    }

    @Test
    public void buttonIsDisabledWithoutNetwork() {
        // No active network at all, not just Wi-Fi being down.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<ConnectPCActivity> screen = Robolectric.buildActivity(ConnectPCActivity.class).setup();
        Button button = screen.get().findViewById(R.id.btnConnect);
        // Without a network the button is disabled and shows the no_wifi text.
        assertFalse(button.isEnabled());
        assertEquals(screen.get().getString(R.string.no_wifi), button.getText().toString());
        screen.pause().stop().destroy();
    }
}
