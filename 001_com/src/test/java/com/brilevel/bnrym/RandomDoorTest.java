package com.brilevel.bnrym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilevel.bnrym.model.AppInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Job 57: the app wall asks the portal (pointed at this machine by app.server.url) for its partner apps. */
@RunWith(RobolectricTestRunner.class)
public class RandomDoorTest {

    private HttpServer portal;
    private String askedQuery;

    @After
    public void tearDown() {
        System.clearProperty("app.server.url");
        if (portal != null) {
            portal.stop(0);
        }
    }

    @Test
    public void updateListHandsThePortalsAppsToTheWall() throws Exception {
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/randomdoor/appList", exchange -> {
            askedQuery = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"datas\":[{\"name\":\"Parking\",\"code\":\"park\",\"imageUrl\":\"/p.png\","
                    + "\"appUrl\":\"http://127.0.0.1/p.apk\",\"androidCode\":\"com.example.park\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        portal.start();
        System.setProperty("app.server.url", "http://127.0.0.1:" + portal.getAddress().getPort() + "/");

        final List<?>[] received = new List<?>[1];
        RandomDoor.init(RandomDoor.RELEASE, "com.zendalia.qhzc", "", "13900139000");
        new RandomDoor().setUpdateData(list -> received[0] = list);
        RandomDoor.updateList();
        for (int i = 0; i < 100 && received[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(received[0]);
        assertEquals("appCode=com.zendalia.qhzc", askedQuery);
        AppInfo app = (AppInfo) received[0].get(0);
        assertEquals("com.example.park", app.getAndroidCode());
        assertEquals("Parking", app.getName());
    }
}
