// Stand-in for the Kiwi tracker SDK's callback that joins the activity and surface life-cycles.
package com.draviria.tracker.face;

public interface ActivitySurfaceChangeCallback extends ActivityChangeCallback, SurfaceChangeCallback {
}
