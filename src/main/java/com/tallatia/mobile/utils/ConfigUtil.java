package com.tallatia.mobile.utils;

import android.content.Context;

import com.tallatia.mobile.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the app's settings from the bundled settings resource (res/raw/settings.properties).
 */
@Singleton
public class ConfigUtil {
    private final Properties settings = new Properties();

    @Inject
    public ConfigUtil(final Context context) {
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.settings);
            try {
                settings.load(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("The settings resource cannot be read", e);
        }
    }

    public String getWebServiceUrl() {
        return settings.getProperty("webServiceUrl");
    }

    public String getToken() {
        return settings.getProperty("token");
    }

    public String getSecret() {
        return settings.getProperty("secret");
    }

    public String getPushSenderId() {
        return settings.getProperty("pushSenderId");
    }
}
