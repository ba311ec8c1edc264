// Replacement for the Crashlytics kit: started by Fabric.with(), it brings the Answers kit with it.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Kit;

import java.util.Collection;
import java.util.Collections;

public class Crashlytics extends Kit {

    public final Answers answers = new Answers();

    @Override
    protected Collection<? extends Kit> getKits() {
        return Collections.singletonList(answers);
    }
}
