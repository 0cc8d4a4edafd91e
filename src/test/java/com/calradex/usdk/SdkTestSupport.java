package com.calradex.usdk;

import android.os.Bundle;

import com.calradex.usdk.api.HgSDK;
import com.calradex.usdk.api.IEventHandler;
import com.calradex.usdk.api.SDKConfig;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.server.SdkServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the SDK server replacement, points the SDK's URL lists at it and inits the SDK the way a
 * game does; the game's handler keeps every event it gets.
 */
public class SdkTestSupport {
    public static final long APP_ID = 10035;
    public static final String APP_KEY = "test-app-key";

    public final SdkServer server;
    public final List<Integer> eventIds = new ArrayList<>();
    public final List<Bundle> eventData = new ArrayList<>();

    public SdkTestSupport(String pushMsgsJson) throws Exception {
        GlobalState.setUserInfo(null);
        server = new SdkServer(APP_ID, APP_KEY, pushMsgsJson);
        server.pointSdkHere();
    }

    public boolean init() {
        SDKConfig config = new SDKConfig();
        config.setAppId(APP_ID);
        config.setAppKey(APP_KEY);
        config.setOrientation(1);
        return HgSDK.init(config, new IEventHandler() {
            @Override
            public void handleEvent(int eventId, Bundle data) {
                eventIds.add(eventId);
                eventData.add(data);
            }
        });
    }
}
