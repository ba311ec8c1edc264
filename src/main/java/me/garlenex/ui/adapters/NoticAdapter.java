/*
 * Binds notification records to notification cells: the text, the sender avatar with gender, a
 * classic-formatted time, a right-side image and a read marker. Text and images are chosen from
 * the notification's flag and body. The two topic-comment flags get localized topic text and the
 * article icon, and every other flag uses the server message and the body avatar.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.view.View;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Notif;
import me.garlenex.ui.cells.NoticCell;
import me.garlenex.utils.TimeUtils;

public class NoticAdapter extends CellAdapter {

    public NoticAdapter(Context context) {
        super(context);
    }

    @Override
    public View setViewCell(int viewType) {
        return new NoticCell(context);
    }

    /**
     * Empties the inherited data list without a notify call, so visible rows stay until the
     * adapter is refreshed.
     */
    public void clearData() {
        if (data != null && !data.isEmpty()) {
            data.clear();
        }
    }

    @Override
    public void setData(Object data, View cell, int position) {
        if (data != null) {

            Notif notif = (Notif) data;

            NoticCell n = (NoticCell) cell;

            n.setContent(buildContent(notif));

            n.setLeftImg(buildLeftImage(notif) , notif.getGender());

            n.setTime(TimeUtils.timeClassic(notif.getTime()));

            setRightImg(notif, n);

            updateReadState(notif, n);

        }

    }

    public void setRightImg(Notif notif, NoticCell n) {
        n.setRightImg(buildRightImage(notif));
    }

    private void updateReadState(Notif notif, NoticCell n) {
        if (notif != null) {
            // Only 0 and 1 are mapped; any other value leaves the cell's read state as it was from
            // its previous binding.
            if (notif.getReaded() == 0) {
                n.setReaded(false);
            } else if (notif.getReaded() == 1) {
                n.setReaded(true);
            }

        }
    }

    /**
     * 只处理两个信息，一个对象的话题评论给自己的评论，另一个就是对话题的评论给自己的评论，其他全部走服务器的message
     */
    private String buildContent(Notif notif) {

        Notif.Body body = notif.getBody();

        // Without a body the content is empty, even for flags that would otherwise show the server
        // message.
        if (body == null) {
            return "";
        }

        if (notif.getFlag().equals("TOPARTCMMED")) { // 话题回复:个人对话题的评论
            return LocaleController.getString(R.string.notic_topic, body.getNick(), body.getTcontent());
        } else if (notif.getFlag().equals("TOPARTCMMCMMED")) { // 对其他人对话题的评论
            // Uses the same string resource as above, filled with the notification's own name
            // instead of the body's nick.
            return LocaleController.getString(R.string.notic_topic, notif.getName(), body.getTcontent());
        } else {

            return notif.getMessage();

        }
    }

    private String buildRightImage(Notif notif) {

        Notif.Body body = notif.getBody();

        if (body == null) {
            return "";
        }

        // Topic-comment notifications show the article icon on the right. All others show the body
        // avatar, the same image as on the left.
        switch (notif.getFlag()) {
            case "TOPARTCMMCMMED":
                return notif.getBody().getArticleicon();
            case "TOPARTCMMED":
                return notif.getBody().getArticleicon();
            default:
                return body.getAvatar();

        }
    }

    /**
     * Returns an empty string when there is no body, so the cell receives "" rather than null.
     */
    private String buildLeftImage(Notif notif) {

        Notif.Body body = notif.getBody();

        if (body == null) {
            return "";
        }
        return body.getAvatar();

    }

}
