// Replacement for Tapsell's FileStorage: writes an object to a file as JSON and reads it back.
package ir.tapsell.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class FileStorage {

    private static final Gson gson = new Gson();

    public static void write(Context context, File file, Object object) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            gson.toJson(object, writer);
        } finally {
            writer.close();
        }
    }

    public static <T> T read(Context context, File file, Class<T> type) throws IOException {
        if (!file.exists()) {
            return null;
        }
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            return gson.fromJson(reader, type);
        } finally {
            reader.close();
        }
    }
}
