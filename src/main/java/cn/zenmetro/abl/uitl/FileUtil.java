package cn.zenmetro.abl.uitl;

import java.io.File;

public class FileUtil {

    /** Deletes everything inside the folder, keeping the folder. */
    public static void delAllFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFoder(f);
            }
        }
    }

    /** Deletes a file, or a folder with all its content. */
    public static void deleteFoder(File file) {
        if (file.isDirectory()) {
            delAllFile(file.getPath());
        }
        file.delete();
    }

    public static File getFilePath(String dirPath, String fileName) {
        return new File(dirPath, fileName);
    }
}
