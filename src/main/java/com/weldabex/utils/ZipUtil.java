/*
 * Extracts every entry of a zip archive into a target directory, creating that directory if
 * needed, and can delete the archive afterwards. Each entry's output path is resolved canonically
 * and checked with isInsideDir, and entries that resolve outside the target are skipped and
 * logged. The method returns true only when the whole pass finishes without IOException. A path
 * that is not a file returns false at once.
 */
package com.weldabex.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    protected static final String TAG = "TLZipUtil";

    public static boolean unzip(String zipFileStr, String toDir, boolean delZip) {
        boolean success = false;
        if (!FileUtils.isFile(zipFileStr)) {
            return success;
        }
        if (!FileUtils.isDirectory(toDir)) {
            FileUtils.createDirs(toDir);
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFileStr);
            @SuppressWarnings("unchecked")
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zip.entries();
            byte[] readContent = new byte[1024];
            String baseDir = new File(toDir).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                // outPath is plain concatenation, so toDir must end with a separator. With toDir
                // "out" and entry "a.txt" the path becomes "outa.txt", which fails the inside
                // check and is skipped.
                String outPath = toDir + zipEntryName;
                if (!isInsideDir(baseDir, outPath)) {
                    AppLog.log(TAG, "跳过目标目录之外的条目--->" + zipEntryName);
                    continue;
                }

                if (!entry.isDirectory()) {
                    AppLog.log(TAG, "正在创建解压文件--->" + zipEntryName);
                    // Parents are created for each file, so archives without explicit directory
                    // entries still extract.
                    new File(outPath).getParentFile().mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(outPath)));
                    InputStream in = null;
                    try {
                        in = new BufferedInputStream(zip.getInputStream(entry));
                        int numRead;
                        while (true) {
                            numRead = in.read(readContent, 0, 1024);
                            if (numRead == -1)
                                break;
                            out.write(readContent, 0, numRead);
                        }
                    } finally {
                        try {
                            if (in != null)
                                in.close();
                        } finally {
                            out.close();
                        }
                    }
                } else {
                    AppLog.log(TAG, "正在创建解压目录--->" + zipEntryName);
                    if (!FileUtils.isDirectory(outPath)) {
                        FileUtils.createParentDirs(outPath);
                    }
                }
            }
            zip.close();
            // Deletion happens only after every entry was processed without IOException.
            if (delZip) {
                FileUtils.deleteRecursively(zipFileStr);
            }
            success = true;
        } catch (IOException e) {
            AppLog.log(TAG, "解析zip文件：" + zipFileStr + "时出现IOException");
            success = false;
        } finally {
            // Runs on both paths; after the earlier close it repeats the call, and after an
            // exception it releases the archive.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    AppLog.log(TAG, "关闭zip文件：" + zipFileStr + "时出现IOException");
                }
            }
        }
        return success;
    }

    private static boolean isInsideDir(String baseDir, String outPath) throws IOException {
        // Canonical paths resolve ".." segments. Comparing against baseDir plus a separator stops
        // a sibling such as "out2" from passing as inside "out". Example: with base /x/out, an
        // entry "../a" resolves to /x/a and fails.
        String targetPath = new File(outPath).getCanonicalPath();
        String prefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        return targetPath.equals(baseDir) || targetPath.startsWith(prefix);
    }
}
