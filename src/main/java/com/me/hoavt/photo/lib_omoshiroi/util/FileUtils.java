package com.me.hoavt.photo.lib_omoshiroi.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public interface FileResultListener {
        void onFileSaved(String path);
    }

    /**
     * Writes text into directory/fileName, making the directory if needed; a failure is only
     * printed.
     */
    public static void writeFile(String directory, String fileName, String text) {
        File dir = new File(directory);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName))) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
