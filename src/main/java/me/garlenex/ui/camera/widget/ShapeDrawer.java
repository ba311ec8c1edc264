/*
 * Static helpers that draw annotation shapes (arrow, line, circle, rectangle) onto a Canvas with
 * the caller's Paint. drawArrow sizes everything from the paint's stroke width and builds two
 * triangle paths, a shaft and a head, from direction vectors produced by rotateVector. drawRect
 * reorders its two corner points before drawing.
 */
package me.garlenex.ui.camera.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class ShapeDrawer {

    public static void drawArrow(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint mPaint) {
        // Arrow geometry depends only on the stroke width. Because x is length / 2, the ratio x /
        // 2 / length is 0.25 for any nonzero width, so l is atan(0.25), about 0.245 rad.
        float length = mPaint.getStrokeWidth();
        double x = length / 2;
        double l = Math.atan(x / 2 / length);
        // 箭头部分的斜线的长度
        double z = Math.sqrt(x / 2 * x / 2 + (double) length * length) - 5;

        // 方向向量旋转 ±l 弧度并缩放到长度 z，得到三角形的另外两个顶点
        double[] arrowParamsY1 = rotateVector(stopX - startX, stopY - startY, l, true, z);
        double[] arrowParamsX1 = rotateVector(stopX - startX, stopY - startY, -l, true, z);
        // The shaft is a triangle with its apex at the start point and its base near the tip. With
        // a stroke width of 20, z is sqrt(25 + 400) - 5, about 15.6, so the two base corners sit
        // about 15.6 px back from the tip and about 3.8 px either side of the line.
        float x1 = (float) (stopX - arrowParamsY1[0]);
        float y1 = (float) (stopY - arrowParamsY1[1]);
        float x2 = (float) (stopX - arrowParamsX1[0]);
        float y2 = (float) (stopY - arrowParamsX1[1]);

        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.close();
        canvas.drawPath(path, mPaint);


        // 终点处的箭头：方向向量旋转 ±xLeft 弧度并缩放到长度 xLength
        double xLeft = Math.atan(x / length);
        // The head is a triangle whose depth and base width both equal the stroke width, because
        // xLength * cos(atan(0.5)) is length and xLength * sin(atan(0.5)) is length / 2. For a
        // width of 20, xLength is sqrt(500), about 22.4.
        double xLength = Math.sqrt(x * x + (double) length * length);

        double[] arrowParamsY = rotateVector(stopX - startX, stopY - startY, xLeft, true, xLength);
        double[] arrowParamsX = rotateVector(stopX - startX, stopY - startY, -xLeft, true, xLength);

        float bx = (float) (stopX - arrowParamsY[0]);
        float by = (float) (stopY - arrowParamsY[1]);
        float lx = (float) (stopX - arrowParamsX[0]);
        float ly = (float) (stopY - arrowParamsX[1]);

        Path path2 = new Path();
        path2.moveTo(stopX, stopY);
        path2.lineTo(bx, by);
        path2.lineTo(lx, ly);
        path2.close();
        canvas.drawPath(path2, mPaint);

    }

    /**
     * 旋转坐标系中的一个向量
     *
     * @param vx        向量x坐标
     * @param vy        向量y坐标
     * @param angle     需要旋转的角度，单位是弧度。顺时针为正，逆时针为负。
     * @param isChLen   是否改变向量大小，如果是，向量末尾就不是原坐标。
     * @param newLength 新向量的大小
     * @return 旋转后的新向量
     */
    private static double[] rotateVector(float vx, float vy, double angle,
                                         boolean isChLen, double newLength) {
        double[] resultVector = new double[2];
        // This is the standard 2D rotation matrix. Since Android's y axis points down, a positive
        // angle turns the vector clockwise on screen.
        double newVx = vx * Math.cos(angle) - vy * Math.sin(angle);
        double newVy = vx * Math.sin(angle) + vy * Math.cos(angle);
        if (isChLen) {
            // When start and stop coincide, the vector is zero and mod is 0. The double division
            // then yields NaN coordinates rather than throwing.
            double mod = Math.sqrt(newVx * newVx + newVy * newVy);
            newVx = newVx / mod * newLength;
            newVy = newVy / mod * newLength;
        }
        resultVector[0] = newVx; // 新的x坐标
        resultVector[1] = newVy; // 新y坐标

        return resultVector;
    }


    public static void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint mPaint) {
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }


    public static void drawCircle(Canvas canvas, float centerX, float centerY, float radius, Paint mPaint) {
        canvas.drawCircle(centerX, centerY, radius, mPaint);
    }

    /**
     * Canvas.drawRect takes left, top, right, bottom in that order, so the smaller x and smaller y
     * are chosen whatever the drag direction. For example, start (100, 50) and stop (20, 80)
     * become drawRect(20, 50, 100, 80). Equal coordinates fall to the else branches, which gives a
     * zero-width or zero-height rectangle.
     */
    public static void drawRect(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        // 计算起点终点方向：左上-->右下
        if (startX < stopX) {
            if (startY < stopY) {
                canvas.drawRect(startX, startY, stopX, stopY, paint);
            } else {
                canvas.drawRect(startX, stopY, stopX, startY, paint);
            }
        } else {
            if (startY < stopY) {
                canvas.drawRect(stopX, startY, startX, stopY, paint);
            } else {
                canvas.drawRect(stopX, stopY, startX, startY, paint);
            }
        }
    }
}
