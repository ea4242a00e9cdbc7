/*
 * Builds the Dagger object graph once at process start, then copies the web service URL, token and
 * secret from ConfigUtil into the ConfigService instance taken from that graph.
 */
package com.tallatia.mobile.dagger;

import android.app.Application;

import com.tallatia.mobile.services.ConfigService;
import com.tallatia.mobile.utils.ConfigUtil;

import dagger.ObjectGraph;

/**
 * Builds the object graph that activities and fragments inject themselves from, and puts the
 * bundled connection settings into {@link ConfigService}.
 */
public class MobileApplication extends Application {
    private ObjectGraph objectGraph;

    protected ConfigService configService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every activity and fragment calls inject, which needs this graph, and
        // Application.onCreate runs before any of them.
        objectGraph = ObjectGraph.create(new MobileModule(this));
        ConfigUtil configUtil = objectGraph.get(ConfigUtil.class);
        configService = objectGraph.get(ConfigService.class);
        configService.setWebServiceUrl(configUtil.getWebServiceUrl());
        configService.setToken(configUtil.getToken());
        configService.setSecret(configUtil.getSecret());
    }

    public void inject(final Object object) {
        // The object's class must be listed in MobileModule's injects, otherwise Dagger rejects
        // the call.
        objectGraph.inject(object);
    }
}
