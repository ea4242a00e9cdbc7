package com.tallatia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.StandInTestBase;
import com.tallatia.mobile.services.ConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class StartAndPushTest extends StandInTestBase {

    static List<String> drawerEntries(ListView drawer) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            entries.add((String) drawer.getAdapter().getItem(i));
        }
        return entries;
    }

    @Test
    public void platformFlagsDecideTheDrawersScreens() throws Exception {
        OverviewActivity overview = launch();
        ConfigService configService = app.getConfigService();
        assertTrue(configService.isPassbookEnabled() && configService.isTransferEnabled() && configService.isPushAllowed());
        assertFalse(configService.isCardOnly() || configService.isPushEnabled());
        ListView drawer = (ListView) overview.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals("[Overview, History, Passbook, Transfer]", drawerEntries(drawer).toString());

        drawer.performItemClick(null, 1, 1);
        HistoryActivity history = follow(overview);
        assertEquals("History", history.getTitle().toString());

        configService.setPassbookEnabled(false);
        configService.setTransferEnabled(false);
        PassbookActivity passbook = Robolectric.buildActivity(PassbookActivity.class).setup().get();
        drawer = (ListView) passbook.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals("[Overview, History]", drawerEntries(drawer).toString());
        drawer.performItemClick(null, 0, 0);
        assertTrue(follow(passbook) instanceof OverviewActivity);
    }

    @Test
    public void yesRegistersForPush() throws Exception {
        launch();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notifications", shadowOf(question).getTitle().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.getConfigService().isPushEnabled());
    }

    @Test
    public void noLeavesPushOffAndIsNotAskedAgain() throws Exception {
        OverviewActivity overview = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> overview.getSupportFragmentManager().findFragmentByTag("pushDialog") == null);
        assertFalse(app.getConfigService().isPushEnabled());

        ActivityController<OverviewActivity> recreated = Robolectric.buildActivity(OverviewActivity.class, overview.getIntent()).setup();
        assertNull(recreated.get().getSupportFragmentManager().findFragmentByTag("pushDialog"));
    }

    @Test
    public void startWithoutThePlatformShowsWhyInTheErrorDialog() throws Exception {
        app.getConfigService().setWebServiceUrl("http://localhost:1");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> start.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Connection refused"));
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
