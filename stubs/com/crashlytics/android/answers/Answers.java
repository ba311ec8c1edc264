// Replacement for the Answers kit: records the logged events in memory and follows the activity lifecycle.
package com.crashlytics.android.answers;

import android.app.Application;
import android.content.Context;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Answers extends Kit {

    private static final Answers fallback = new Answers();

    final SessionAnalyticsManager analyticsManager = new SessionAnalyticsManager(new PassThroughEventFilter());
    final k sessionMonitor = new k();
    private final List<d<?>> events = new ArrayList<>();

    public static Answers getInstance() {
        Answers answers = Fabric.getKit(Answers.class);
        return answers != null ? answers : fallback;
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new AnswersLifecycleCallbacks(analyticsManager, sessionMonitor));
        }
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    public void logSignUp(SignUpEvent event) {
        record(event);
    }

    public void logLogin(LoginEvent event) {
        record(event);
    }

    private void record(d<?> event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        synchronized (events) {
            events.add(event);
        }
        Fabric.getLogger().d("Answers", "Logged event: " + event);
    }

    /**
     * Not part of the Answers API: it returns a copy of every event logged so far, in logging
     * order.
     */
    public List<d<?>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
