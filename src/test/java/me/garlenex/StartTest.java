package me.garlenex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.garlenex.ui.activities.Login.GuideActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        launch();
        GuideActivity guide = waitForTop(GuideActivity.class);
        System.out.println(texts(activity.getWindow().getDecorView()));
        assertNotNull(findText(activity.getWindow().getDecorView(), LocaleController.getString(R.string.create_account)));
    }
}
