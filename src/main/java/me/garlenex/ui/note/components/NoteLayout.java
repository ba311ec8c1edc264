/*
 * Lays out up to five note balloons scattered around the middle of a relative layout that fills
 * its parent. onMeasure stores the top-left offset of a centered 80 dp square in point. setData
 * then replaces all children, asks getPoint for one random spot per note, and places a NoteView at
 * each spot, mirroring x for right-to-left locales. Each view is tagged with its note id so
 * removeData can find it later and animate it away. listView holds the views that getNoteCount
 * still counts; setData should follow a measure pass, since point stays at (0,0) until then.
 */
package me.garlenex.ui.note.components;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.models.Note;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class NoteLayout extends RelativeLayout {

    /**
     * Kept so setData can create NoteView children with the same context.
     */
    private Context mContext;
    /**
     * Written by onMeasure and read by setData as the center that all arcs are drawn around.
     */
    private Point point = new Point();
    /**
     * Views placed by the last setData, in data order; removeData shrinks it, so it can hold fewer
     * views than there are children.
     */
    private List<NoteView> listView = new ArrayList<>();
    /**
     * Only assigned for a non-empty list, so an empty setData leaves the previous list here.
     */
    List<Note> data;

    /**
     * One handler instance is shared by every NoteView this layout creates.
     */
    private View.OnClickListener listener = new NoteLayoutClickHandler(this);
    NoteActionListener noteClickListener;

    public NoteLayout(Context context) {
        super(context);
        mContext = context;
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
    }

    // Picks one random point on a separate arc around the center for each note (at most five).
    private List<Point> getPoint(Point point, int pointcount) {
        List<Point> arr = new ArrayList<>();
        List<Point> position = new ArrayList<>();
        int marginAdd1 = 0;
        int marginAdd2 = 0;
        // Screens taller than 800 widen the first and fourth arcs by 20 dp and the third by 10 dp;
        // the second and fifth arcs stay at 85 dp.
        if (AndroidUtilities.getRealScreenSize().y <= 800) {
            marginAdd1 = 0;
            marginAdd2 = 0;
        } else {
            marginAdd1 = 10;
            marginAdd2 = 20;
        }
        if (pointcount >= 1) {
            // Angles 36 to 107 degrees give 72 candidates, so the index (int)(Math.random() * 72)
            // runs from 0 to 71 and always stays in range.
            for (int j = 36; j < 108; j++) {
                double x1 = AndroidUtilities.dp(125 + marginAdd2) * Math.cos(j * Math.PI / 180);
                double y1 = AndroidUtilities.dp(125 + marginAdd2) * Math.sin(j * Math.PI / 180);
                Point point1 = new Point();
                point1.x = (int) (x1 + point.x);
                // y is subtracted because screen y grows downward, so angles turn
                // counterclockwise; for example, 90 degrees lands straight above the center.
                point1.y = (int) (point.y - y1);
                arr.add(point1);
            }
            int randomPoint = (int) (Math.random() * 72);
            position.add(arr.get(randomPoint));
            arr.clear();
            if (pointcount >= 2) {
                // Angles 123 to 179 give 57 candidates, matching the multiplier of 57; the third
                // and fourth arcs also span 57 degrees each.
                for (int j = 123; j < 180; j++) {
                    double x2 = AndroidUtilities.dp(85) * Math.cos(j * Math.PI / 180);
                    double y2 = AndroidUtilities.dp(85) * Math.sin(j * Math.PI / 180);
                    Point point2 = new Point();
                    point2.x = (int) (x2 + point.x);
                    point2.y = (int) (point.y - y2);
                    arr.add(point2);
                }
                randomPoint = (int) (Math.random() * 57);
                position.add(arr.get(randomPoint));
                arr.clear();
            }
            if (pointcount >= 3) {
                for (int j = 195; j < 252; j++) {
                    double x3 = AndroidUtilities.dp(115 + marginAdd1) * Math.cos(j * Math.PI / 180);
                    double y3 = AndroidUtilities.dp(115 + marginAdd1) * Math.sin(j * Math.PI / 180);
                    Point point3 = new Point();
                    point3.x = (int) (x3 + point.x);
                    point3.y = (int) (point.y - y3);
                    arr.add(point3);
                }
                randomPoint = (int) (Math.random() * 57);
                position.add(arr.get(randomPoint));
                arr.clear();
            }
            if (pointcount >= 4) {
                for (int j = 267; j < 324; j++) {
                    double x4 = AndroidUtilities.dp(125 + marginAdd2) * Math.cos(j * Math.PI / 180);
                    double y4 = AndroidUtilities.dp(125 + marginAdd2) * Math.sin(j * Math.PI / 180);
                    Point point4 = new Point();
                    point4.x = (int) (x4 + point.x);
                    point4.y = (int) (point.y - y4);
                    arr.add(point4);
                }
                randomPoint = (int) (Math.random() * 57);
                position.add(arr.get(randomPoint));
                arr.clear();
            }
            if (pointcount >= 5) {
                // The fifth arc wraps through 0 degrees: 339 to 359 gives 21 candidates and 0 to
                // 29 gives 30 more, 51 in all, matching the multiplier of 51.
                for (int j = 339; j < 360; j++) {
                    double x5 = AndroidUtilities.dp(85) * Math.cos(j * Math.PI / 180);
                    double y5 = AndroidUtilities.dp(85) * Math.sin(j * Math.PI / 180);
                    Point point5 = new Point();
                    point5.x = (int) (x5 + point.x);
                    point5.y = (int) (point.y - y5);
                    arr.add(point5);
                }
                for (int j = 0; j < 30; j++) {
                    double x5 = AndroidUtilities.dp(85) * Math.cos(j * Math.PI / 180);
                    double y5 = AndroidUtilities.dp(85) * Math.sin(j * Math.PI / 180);
                    Point point5 = new Point();
                    point5.x = (int) (x5 + point.x);
                    point5.y = (int) (point.y - y5);
                    arr.add(point5);
                }
                randomPoint = (int) (Math.random() * 51);
                position.add(arr.get(randomPoint));
                arr.clear();
            }
        }
        // Holds min(pointcount, 5) points in arc order, and is empty when pointcount is below 1.
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centers an 80 dp square: if dp(80) is 240 and the width is 1080, x becomes (1080 - 240)
        // / 2 = 420.
        point.x = (getMeasuredWidth() - AndroidUtilities.dp(80)) / 2;
        point.y = (getMeasuredHeight() - AndroidUtilities.dp(80)) / 2;
    }

    public void setData(List<Note> data) {
        // Both lists are cleared first, so every call replaces the previous balloons, even one
        // that passes an empty list.
        listView.clear();
        this.removeAllViews();
        if (data.size() > 0) {
            this.data = data;
            List<Point> pointList = getPoint(point, data.size());
            for (int i = 0; i < data.size(); i++) {
                // Stops after five views because getPoint returns at most five points, which keeps
                // pointList.get(i) in range.
                if (listView.size() < 5) {
                    NoteView noteView = new NoteView(mContext, data.get(i) == null ? null : data.get(i));
                    noteView.setOnClickListener(listener);
                    this.addView(noteView, LayoutHelper.createRelative(85, 85));
                    // removeData matches this tag against the note id; a null entry is tagged 0.
                    noteView.setTag(data.get(i) == null ? 0 : data.get(i).getId());
                    if (LocaleController.isRTL) {
                        if (pointList.get(i) == null) {
                            noteView.setX(0);
                        } else {
                            // Mirrors the point around point.x: with point.x at 400, a candidate x
                            // of 520 becomes 280.
                            noteView.setX(point.x * 2 - pointList.get(i).x);
                        }
                    } else {
                        noteView.setX(pointList.get(i) == null ? 0 : pointList.get(i).x);
                    }
                    noteView.setY(pointList.get(i) == null ? 0 : pointList.get(i).y);
                    listView.add(noteView);
                } else {
                    break;
                }
            }
        }
    }

    public void addData(Note note) {
    }

    public int getNoteCount() {
        return listView == null ? 0 : listView.size();
    }

    public void removeData(Note note) {
        if (listView.size() < 1) {
            return;
        }
        // Only the first view whose tag equals the id is hidden and dropped from listView; this
        // method does not remove it from the layout's children.
        for (int i = 0; i < listView.size(); i++) {
            if ((int) listView.get(i).getTag() == note.getId()) {
                final NoteView view = listView.get(i);
                view.hide();
                listView.remove(view);
                break;
            }
        }
    }

    public void setOnNoteClickListener(NoteActionListener noteClickListener) {
        this.noteClickListener = noteClickListener;
    }
}
