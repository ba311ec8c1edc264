// Stand-in for the Kiwi tracker SDK's track result: the stand-in tracker never finds a face.
package com.draviria.tracker.bean;

public class KwTrackResult {
    public static final KwTrackResult NO_FACE = new KwTrackResult(0);

    private final int faceCount;

    public KwTrackResult(int faceCount) {
        this.faceCount = faceCount;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public boolean isTrackSuccess() {
        return faceCount > 0;
    }
}
