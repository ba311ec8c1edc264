// Replacement for Fabric's FilesSender: sends a batch of event files, true when they were delivered.
package io.fabric.sdk.android.services.b;

import java.io.File;
import java.util.List;

public interface f {
    boolean send(List<File> files);
}
