package com.zendalia.qhzc.ui.home;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Temporary (home helper): AppStart with the stand-in started before the Application. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStartDebug {
    private static StubServer server;
    @BeforeClass public static void up() throws Exception { server = StubServer.start(); }
    @AfterClass public static void down() { server.stop(); }
    @Test public void start() throws Exception { new com.zendalia.qhzc.start.AppStart().start(); }
}
