package me.garlenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import garlenex.server.ApiServer;
import me.garlenex.service.CCService;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.base.BaseActivity;

/** Starts the server replacement on a free loopback port, points the app at it through its debug setting, and runs the app. */
public abstract class AppTestBase {

    protected ApiServer server;
    protected ActivityController<LaunchActivity> controller;
    protected LaunchActivity activity;

    @Before
    public void startServer() throws Exception {
        EMServer.reset();
        UserSession.clearConfig();
        server = new ApiServer();
        server.start(0);
        PrefsHelper.setString("API_BASE_URL_DEBUG", server.getBaseUrl());
        // the host starts CCService when the app binds it; Robolectric needs its binder handed in
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CCService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CCService.class),
                Robolectric.buildService(CCService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected LaunchActivity launch() {
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's HTTP calls answer on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected BaseActivity top() {
        List<BaseActivity> stack = activity.getActionBarLayout().fragmentsStack;
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    protected <T extends BaseActivity> T waitForTop(final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(top());
            }
        });
        return type.cast(top());
    }

    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The shown view whose text is the given string (a button, a cell's title). */
    protected static TextView findText(View root, String text) {
        for (TextView view : findAll(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    protected static String texts(View root) {
        StringBuilder builder = new StringBuilder();
        for (TextView view : findAll(root, TextView.class)) {
            if (view.isShown() && view.getText().length() > 0) {
                builder.append(view.getText()).append('\n');
            }
        }
        return builder.toString();
    }
}
