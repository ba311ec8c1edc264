// Stand-in for the Kiwi tracker SDK's face-found callback.
package com.draviria.tracker;

public interface FaceTraceListener {
    void onFaceTraced(boolean isFaceTraced);
}
