package com.tallatia.mobile;

import com.tallatia.mobile.dagger.MobileApplication;
import com.tallatia.mobile.services.ConfigService;
import com.tallatia.stubs.PlatformServer;

import java.io.File;
import java.io.IOException;

/**
 * The app as the manifest makes it, pointed at a fresh platform stand-in on a free port.
 */
public class StandInApplication extends MobileApplication {
    private PlatformServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            server = PlatformServer.start(0, new File("stubs/platform-data.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        configService.setWebServiceUrl("http://localhost:" + server.getPort());
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public void stopStandIn() {
        server.stop();
    }
}
