/*
 * Wraps java.io file work behind path strings: writing a stream or copying a file to disk, making
 * parent directories, existence checks, recursive deletion and listing by time. Each write ends in
 * writeFile(File, InputStream, boolean), which makes missing parent directories, copies the stream
 * and rethrows IO failures as RuntimeException. The String overloads and copyFile only build the
 * File or stream and delegate. Path helpers treat a null or empty string as absent.
 */
package com.weldabex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FileUtils {
	
    public static final String TAG = "FileUtils";
    
    /**
     * The extension separator character.
     *
     */
    public static final String EXTENSION_SEPARATOR = ".";
	
    /**
     * 写文件(不是追加方式)
     * 
     * @param filePath
     * @param in
     * @return
     */
    public static boolean writeFile(String filePath, InputStream in) {
        // Delegates with needAppend false, so an existing file is truncated.
        return writeFile(filePath, in, false);
    }

    /**
     * 写文件(有选择追加或不追加)
     * 
     * @param filePath
     * @param in
     * @param needAppend
     * @return
     */
    public static boolean writeFile(String filePath, InputStream in, boolean needAppend) {
    	File file = null;
    	if (filePath != null) {
    		file = new File(filePath);
    	}
        return writeFile(file, in, needAppend);
    }

    /**
     * 写文件(有选择追加或不追加)
     * 
     * @param file
     * @param in
     * @param needAppend
     * @return
     */
    public static boolean writeFile(File file, InputStream in, boolean needAppend) {

        boolean flag = false;
        OutputStream outputStream = null;

        // A null file or stream skips all work and returns false.
        if (file != null && in != null) {
            try {
                // The result is ignored; if the directories are missing, the FileOutputStream
                // constructor throws and surfaces as a RuntimeException.
                createParentDirs(file.getAbsolutePath());
                outputStream = new FileOutputStream(file, needAppend);
                byte[] b = new byte[1024];
                int n = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((n = in.read(b)) != -1) {
                    outputStream.write(b, 0, n);
                }
                outputStream.flush();
                flag = true;
            } catch (FileNotFoundException e) {
                throw new RuntimeException("FileNotFoundException occurred. ", e);
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                // Both streams are closed here, so callers must not reuse the input stream; the
                // input stays open when the output stream was never created.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        in.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }
        }
        return flag;
    }
	    

    
    public static boolean copyFile(String oldPath, String newPath) {
    	InputStream in = null;
		try {
			in = new FileInputStream(oldPath);
		} catch (FileNotFoundException e) {
			// A missing source raises a RuntimeException rather than returning false.
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		} 
    	return writeFile(newPath, in);
    }


    /**
     * 取到上级路径
     * @param sFilePath
     * @return
     */
    public static String getParentPath(String sFilePath) {
	    	if (!StringUtils.isNullOrEmpty(sFilePath)) {
	        // Example: "/a/b/c.txt" gives "/a/b", while "/c.txt" and "c.txt" both give ""; null or
	        // empty input is returned unchanged.
	        int iLastIndex = sFilePath.lastIndexOf(File.separator);
	        sFilePath = iLastIndex == -1 ? "" : sFilePath.substring(0, iLastIndex);
	    	}
        return sFilePath;
    }

    /**
     * 创建父目录
     * @param sFilePath
     * @return
     */
    public static boolean createParentDirs(String sFilePath) {
        String sParentPath = getParentPath(sFilePath);
        // Returns false when the path has no parent part, such as a bare name or a file directly
        // under the root.
        if (StringUtils.isNullOrEmpty(sParentPath)) {
            return false;
        }
        File dir = new File(sParentPath);
        // An existing directory counts as success without calling mkdirs.
        boolean bSuccess = (dir.exists() && dir.isDirectory());
        if (!bSuccess) {
            bSuccess = dir.mkdirs();
        }
        return bSuccess;
    }

    /**
     * 创建文件夹
     * 
     * @param dirPath
     * @return
     */
    public static boolean createDirs(String dirPath) {
        return createParentDirs(dirPath);
    }

    /**
     * 创建文件
     * 
     * @param filePath
     * @return
     */
    public static boolean createFile(String filePath) {
    	// Returns false when a regular file already exists there, and also when createNewFile
    	// finds something else at the path or throws.
    	if (!isFile(filePath)) {
	    	File file = new File(filePath);
	    	try {
				return file.createNewFile();
			} catch (IOException e) {
				return false;
			}
    	}
    	return false;
    }
    
    
    /**
     * 判断文件是否存在
     * 
     * @param sPath
     * @return
     */
    public static boolean isFile(String sPath) {
    	boolean isFile = false;
    	if (!StringUtils.isNullOrEmpty(sPath)) {
	        File f = new File(sPath);
	        if (f.exists() && f.isFile()) {
	        	isFile = true;
	        }
		}
        return isFile;
    }


    /**
     * 判断文件夹是否存在
     * 
     * @param sPath
     * @return
     */
    public static boolean isDirectory(String sPath) {
    	boolean isFile = false;
    	if (!StringUtils.isNullOrEmpty(sPath)) {
	        File f = new File(sPath);
	        if (f.exists() && f.isDirectory()) {
	        	isFile = true;
	        }
		}
        return isFile;
    }
    
    /**
     * 递归删除文件
     * 
     * @param sPath
     * @return
     */
    public static boolean deleteRecursively(String sPath) {
        // Starts true, so a null, empty or missing path counts as already deleted.
        boolean bSuccess = true;
        if (!StringUtils.isNullOrEmpty(sPath)) {
	        File file = new File(sPath);
	        if (file.exists()) {
	            if (file.isFile()) {
	                return file.delete();
	            } else if (file.isDirectory()) {
	                // Child delete results are not checked; a leftover child makes the final
	                // directory delete return false.
	                for (File child: file.listFiles()) {
	                	if (child.isFile()) {
	                		child.delete();
	                	} else if (child.isDirectory()) {
	                		deleteRecursively(child.getAbsolutePath());
	                	}
	                }
	                return file.delete();
	            }
	            // Reached only for a path that exists but is neither a regular file nor a
	            // directory.
	            bSuccess = false;
	        }
        }
        return bSuccess;
    }

	/**
	 * Deletes only direct children; a non-empty subdirectory stays because File.delete cannot
	 * remove it.
	 */
	private static void clearDirectory(File dir) {
		if(dir != null && dir.exists() && dir.isDirectory())
		{
			File[] files = dir.listFiles();
			for (File childFile : files) {
				childFile.delete();
			}
		}
	}
    
	
    public static File[] listFilesSortedByTime(String filePath) {
        File folder = new File(filePath);
        File[] list = folder.listFiles();
        // listFiles returns null when the path is not a readable directory, and that null is
        // passed on.
        if (list == null) {
            return null;
        }
        Arrays.sort(list, new FileTimeComparator());
        return list;
    }
}
