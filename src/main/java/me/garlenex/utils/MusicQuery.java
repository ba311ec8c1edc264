/*
 * Reads MP3 entries (MIME audio/mpeg or audio/x-mpeg) from the external audio media store and
 * turns each row into a MusicListActivity.AudioData holding name, title, duration, artist and file
 * path. Rows with no file path, or whose path contains "Garlenex/.tmp", are skipped. A null cursor
 * or an empty result gives an empty list.
 */
package me.garlenex.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ui.activities.MusicListActivity;

public class MusicQuery {
    public static List<MusicListActivity.AudioData> getAllMusic(Context context){
        // The column indexes read below follow this projection order: 1 display name, 2 title, 3
        // duration, 4 artist, 9 file path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA }, MediaStore.Audio.Media.MIME_TYPE + "=? or " +
                MediaStore.Audio.Media.MIME_TYPE + "=?", new String[] { "audio/mpeg", "audio/x-mpeg"}, null);
        List<MusicListActivity.AudioData> musicsList = new ArrayList<MusicListActivity.AudioData>();
        if (cursor != null && cursor.moveToFirst()){
            do{
                // Column 9 is the DATA path, so this drops entries without a path and entries
                // under the app's own .tmp folder.
                if(cursor.getString(9)!=null && !cursor.getString(9).contains("Garlenex/.tmp")){
                    MusicListActivity.AudioData bean=new MusicListActivity.AudioData();
                    bean.setName(cursor.getString(1));
                    bean.setTitle(cursor.getString(2));
                    // MediaStore reports duration in milliseconds.
                    bean.setDuration(cursor.getInt(3));
                    bean.setSinger(cursor.getString(4));
                    if(cursor.getString(9)!=null){
                        bean.setFileUrl(cursor.getString(9));
                    }
                    musicsList.add(bean);
                }
            }while (cursor.moveToNext());
            cursor.close();
        }
        return musicsList;
    }
}
