/*
 * Robolectric tests of the first-run screens and the password login, each one saving images of the
 * screens through AppRun.shot. setUp starts the app with its server and tearDown stops it; the
 * first test moves from the logo screen to the tips screen, and the second logs in as a dentist
 * with a card and reaches the main screen.
 */
package com.talvolor.android.ui;

import static org.junit.Assert.assertEquals;

import com.talvolor.android.AppRun;
import com.talvolor.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric draw the views for real; in the legacy mode nothing is
 * painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = AppRun.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstRunShowsTheTipsThenTheCodeLogin() throws Exception {
        // setup() takes the activity through create, start and resume, and makes it visible.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        AppRun.shot(logo, "1-logo");
        TipsActivity tips = AppRun.next(TipsActivity.class);
        AppRun.shot(tips, "2-tips");
    }

    @Test
    public void aDentistWithACardLogsInWithThePasswordAndSeesTheMainScreen() throws Exception {
        // A phone number apart from those MainJobsTest uses.
        MainActivity main = app.loggedIn("13800000001");
        AppRun.shot(main, "3-main");
    }
}
