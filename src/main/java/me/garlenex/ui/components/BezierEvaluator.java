package me.garlenex.ui.components;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * The way of a heart in PeriscopeLayout: a cubic Bezier curve from the start to the end point through the
 * two control points.
 */
class BezierEvaluator implements TypeEvaluator<PointF> {

    private final PeriscopeLayout layout;
    private final PointF pointF1;
    private final PointF pointF2;

    BezierEvaluator(PeriscopeLayout layout, PointF pointF1, PointF pointF2) {
        this.layout = layout;
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1.0f - t;
        PointF point = new PointF();
        point.x = start.x * u * u * u
                + 3 * pointF1.x * t * u * u
                + 3 * pointF2.x * t * t * u
                + end.x * t * t * t;
        point.y = start.y * u * u * u
                + 3 * pointF1.y * t * u * u
                + 3 * pointF2.y * t * t * u
                + end.y * t * t * t;
        return point;
    }
}
