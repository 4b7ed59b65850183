package com.soldeno.lysn.example;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.soldeno.lysn.ApiBaseUrl;
import com.soldeno.lysn.moim.domain.MoimInfo;
import com.soldeno.lysn.moim.tools.MoimTools;
import com.soldeno.lysn.userobject.UserInfoManager;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part around the app under Robolectric, for the example and the tests: the stub API
 * server in-process, the signed-in user (sign-in lies outside the program) and the seeded moims on
 * the device (as the app's moim screens would keep them).
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Starts the stub server on a free port and points ApiBaseUrl at it.
     */
    public static StubApiServer startServer() throws IOException {
        StubApiServer server = StubApiServer.start(0, StubApiServer.DEFAULT_DATA_FILE);
        System.setProperty(ApiBaseUrl.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    public static void signIn(String userIdx) {
        UserInfoManager.inst().setMyUserIdx(userIdx);
        UserInfoManager.inst().loginStatus = UserInfoManager.LoginStatus.LoginStatusLogin;
    }

    public static void putSeededMoims(Context context) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(StubApiServer.DEFAULT_DATA_FILE), StandardCharsets.UTF_8)) {
            JsonObject data = new Gson().fromJson(reader, JsonObject.class);
            List<MoimInfo> moims = new Gson().fromJson(data.get("moims"), new TypeToken<List<MoimInfo>>() {
            }.getType());
            MoimTools.saveMoimInfoList(context, moims);
        }
    }

    /**
     * Runs the main looper (and its clock) on until the condition holds; answers from the server
     * reach the main thread this way.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
