/*
 * Keeps a flat file cache in one directory on external storage. Each entry's file name is the
 * URL-encoded form of its uri, so every read, write, existence check and per-uri delete goes
 * through getImgFileName. Raw bytes, Bitmaps and serialized ListDataResult objects all use this
 * naming, so writing one kind under a uri replaces whatever was stored there before. Every public
 * operation first checks that storage is mounted and otherwise returns false or null. A read that
 * fails deletes its entry, so the next read finds nothing. The clear methods remove entries by
 * uri, by extension, by subdirectory or all at once.
 */
package com.raldara.coretool.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URLEncoder;

public final class CacheManager {
    private CacheManager() {
    }

    public static String getRootPath() {
        // Every entry file sits directly in this directory; only the subdirectory clear methods
        // look below it.
        return Environment.getExternalStorageDirectory() + "/.xlzgcache/pic";
    }

    public static String getImgFileName(String uri) {
        return CacheManager.getRootPath() + File.separator + URLEncoder.encode(uri).replace("*", "%%");
    }

    /**
     * 获取状态是否为mounted
     */
    public static boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 读取 byte[] 缓存数据
     */
    public static byte[] readCacheData(String uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(uri)) return null;
            String strFileName = getImgFileName(uri);
            File file = new File(strFileName);
            if (file.exists()) {
                byte[] byteData = null;
                FileInputStream fis_obj = null;
                try {
                    fis_obj = new FileInputStream(file);
                    // The buffer is sized from available() and filled by a single read call, and
                    // the result is returned as is.
                    byteData = new byte[fis_obj.available()];
                    fis_obj.read(byteData);
                    return byteData;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis_obj != null) {
                        try {
                            fis_obj.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only when opening or reading threw. The finally block has already closed
                // the stream, so the bad entry can be removed before null is returned.
                file.delete();
            }
        }
        return null;
    }

    /**
     * 读取 byte[] 缓存数据
     */
    public static byte[] readCacheData(Context context, final String uri) {
        // The context is ignored; the file depends only on the uri.
        return CacheManager.readCacheData(uri);
    }

    /**
     * 读取 byte[] 缓存数据
     */
    public static byte[] readCacheData(String uri, final String post) {
        // The post argument is ignored, so all four read overloads resolve to the same file for a
        // given uri.
        return CacheManager.readCacheData(uri);
    }

    /**
     * 读取 byte[] 缓存数据
     */
    public static byte[] readCacheData(Context context, final String uri, final String post) {
        return CacheManager.readCacheData(uri, post);
    }

    /**
     * 写入 byte[] 缓存数据
     */
    public static Boolean writeCacheData(String uri, final byte[] value) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(uri)) return false;
            String pathName = getRootPath();
            // 判断该目录是否存在，不存在则先创建该目录
            File path = new File(pathName);
            if (!path.exists()) {
                // The mkdirs result is not checked. If the directory still cannot be made, the
                // file creation below throws and false is returned.
                path.mkdirs();
            }
            String strFileName = getImgFileName(uri);
            File file = new File(strFileName);
            FileOutputStream fos = null;
            try {
                if (file.exists()) {
                    // The file is deleted and recreated so any earlier entry of any kind is fully
                    // replaced rather than partly overwritten.
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                // A null value throws NullPointerException out of this method, because only
                // IOExceptions are caught.
                fos.write(value);
                fos.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 写入 Bitmap 缓存数据
     */
    public static Boolean writeCacheData(String uri, final Bitmap value) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(uri)) return false;
            String pathName = getRootPath();
            // 判断该目录是否存在，不存在则先创建该目录
            File path = new File(pathName);
            if (!path.exists()) {
                path.mkdirs();
            }
            String strFileName = getImgFileName(uri);
            File file = new File(strFileName);
            FileOutputStream fos = null;
            try {
                if (file.exists()) {
                    file.delete();
                }
                if (file.createNewFile()) {
                    fos = new FileOutputStream(file);
                    // The format is chosen by a case-insensitive ".jpg" anywhere in the uri.
                    // "x/B.JPG?s=1" is written as JPEG, while "x/b.jpeg" does not contain ".jpg"
                    // and is written as PNG, which ignores the quality argument.
                    if (uri.toLowerCase().contains(".jpg")) {
                        value.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } else {
                        value.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    fos.flush();
                }
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 写入 byte[] 缓存数据
     */
    public static Boolean writeCacheData(Context context, final String uri, final byte[] value) {
        // The context is ignored.
        return CacheManager.writeCacheData(uri, value);
    }

    /**
     * 写入 byte[] 缓存数据
     */
    public static Boolean writeCacheData(String uri, final byte[] value, final String post) {
        // The post argument is ignored, so every byte write overload stores to the same file for a
        // uri.
        return CacheManager.writeCacheData(uri, value);
    }

    /**
     * 写入 byte[] 缓存数据
     */
    public static Boolean writeCacheData(Context context, final String uri, final byte[] value, final String post) {
        return CacheManager.writeCacheData(uri, value, post);
    }

    /**
     * Only checks that the file exists; the contents are not validated, so a later read can still
     * fail and delete it.
     */
    public static boolean existCacheObjectData(final String uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(uri)) return false;
            String strFileName = getImgFileName(uri);
            File file = new File(strFileName);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空缓存文件
     */
    public static Boolean clearCacheObjectData() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String pathName = getRootPath();
            // 判断该目录是否存在，不存在则先创建该目录
            File path = new File(pathName);
            if (!path.exists()) {
                // A missing root is created and counted as already cleared.
                path.mkdirs();
                return true;
            } else {
                if (path.isFile()) {
                    // A plain file at the root path is replaced by a directory so later writes can
                    // succeed.
                    path.delete();
                    path.mkdirs();
                    return true;
                } else {
                    // Passing false empties the root recursively but keeps the directory itself.
                    return CacheManager.clearPathAndFile(pathName, false);
                }
            }
        }
        return false;
    }

    /**
     * 清除对应文件名的缓存文件
     */
    public static Boolean clearCacheObjectData(final String uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(uri)) return false;
            String pathName = getRootPath();
            // 判断该目录是否存在，不存在则先创建该目录
            File path = new File(pathName);
            if (!path.exists()) {
                path.mkdirs();
                // A missing root means no entry can exist, so the directory is created and true is
                // returned.
                return true;
            } else {
                if (path.isFile()) {
                    path.delete();
                    path.mkdirs();
                } else {
                    String strFileName = getImgFileName(uri);
                    File file = new File(strFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Returns true whether or not a file existed for this uri.
                return true;
            }
        }
        return false;
    }

    /**
     * 清除对应路径的缓存文件
     */
    public static Boolean clearCacheObjectDataByPath(final String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(path)) return false;
            String pathName = getRootPath();
            // 判断该目录是否存在，不存在则先创建该目录
            File file = new File(pathName);
            if (!file.exists()) {
                file.mkdirs();
                return true;
            } else {
                // The argument is taken relative to the root; for example "thumbs" clears
                // root/thumbs. A missing subdirectory is created and reported as cleared.
                pathName = getRootPath() + File.separator + path;
                file = new File(pathName);
                if (!file.exists()) {
                    file.mkdirs();
                    return true;
                } else {
                    return CacheManager.clearPathAndFile(pathName, false);
                }
            }
        }
        return false;
    }

    /**
     * Deletes pathName recursively. Children are always called with del true so they are removed
     * entirely, and the del flag only decides whether the top directory survives. Example:
     * clearPathAndFile(root, false) with root/a and root/d/b deletes a, then b, then d, and leaves
     * root. Returns false only for an empty or missing path, and ignores the result of each
     * delete.
     */
    private static boolean clearPathAndFile(String pathName, boolean del) {
        boolean res = false;
        if (!TextUtils.isEmpty(pathName)) {
            File file = new File(pathName);
            if (file.exists()) {
                if (file.isDirectory()) {
                    String[] childpath = file.list();
                    if (childpath != null) {
                        for (int i = 0; i < childpath.length; i++) {
                            CacheManager.clearPathAndFile(pathName + File.separator + childpath[i], true);
                        }
                    }
                    if (del) {
                        file.delete();
                    }
                } else {
                    file.delete();
                }
                res = true;
            }
        }
        return res;
    }

    /**
     * 清除对应后缀的缓存文件(例如 .png )
     */
    public static Boolean clearCacheObjectDataByExt(final String ext) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(ext)) return false;
            String pathName = getRootPath();
            File path = new File(pathName);
            if (!path.exists()) {
                return true;
            } else {
                String files[] = path.list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // The match is case-sensitive against the encoded file name: ".png"
                        // matches "a%2Fb.png" but not "B.PNG".
                        return name.endsWith(ext);
                    }
                });
                // Only top-level files in the root are considered, and each delete result is
                // ignored.
                for (int i = 0; i < files.length; i++) {
                    new File(path, files[i]).delete();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 清除对应后缀的缓存文件(例如 .png )
     */
    public static Boolean clearCacheObjectDataByPath(final String path, final String ext) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Both the subdirectory and the extension must be non-empty. The subdirectory is
            // resolved against the root as in the single-argument overload.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(ext)) return false;
            String pathName = getRootPath();
            // 判断该目录是否存在，不存在则先创建该目录
            File filepath = new File(pathName);
            if (!filepath.exists()) {
                filepath.mkdirs();
                return true;
            } else {
                pathName = getRootPath() + File.separator + path;
                filepath = new File(pathName);
                if (!filepath.exists()) {
                    filepath.mkdirs();
                    return true;
                } else {
                    String files[] = filepath.list(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.endsWith(ext);
                        }
                    });
                    // Only files directly inside the subdirectory are matched, not those in deeper
                    // folders.
                    for (int i = 0; i < files.length; i++) {
                        new File(filepath, files[i]).delete();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 写入 ListDataResult 缓存数据
     */
    public static Boolean writeCacheObjectData(String uri, final ListDataResult object) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(uri)) return false;
            String pathName = getRootPath();
            // 判断该目录是否存在，不存在则先创建该目录
            File path = new File(pathName);
            if (!path.exists()) {
                path.mkdirs();
            }
            String strFileName = getImgFileName(uri);
            File file = new File(strFileName);
            try {
                // createNewFile does nothing if the file exists. The FileOutputStream then
                // truncates it, so an old entry is overwritten in place.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // Uses Java serialization, so the object's whole graph must be Serializable. A
                // NotSerializableException is an IOException, and the partly written file is
                // removed below.
                oos.writeObject(object);
                oos.flush();
                oos.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only on an IOException; the partial file is deleted so no truncated object
            // stays cached.
            file.delete();
        }
        return false;
    }

    /**
     * 读取 ListDataResult 缓存数据
     */
    public static ListDataResult readCacheObjectData(String uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(uri)) return null;
            String strFileName = getImgFileName(uri);
            File file = new File(strFileName);
            if (file.exists()) {
                FileInputStream fis_obj = null;
                ObjectInputStream ois = null;
                try {
                    fis_obj = new FileInputStream(file);
                    ois = new ObjectInputStream(fis_obj) {
                        // 缓存文件在共享存储上: 只读取本应用、java.lang 与 java.util 的类
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // Strips any array prefix so element classes are checked by name. For
                            // example "[Ljava.util.Date;" becomes "java.util.Date;" and passes the
                            // java.util. check. Primitive arrays such as "[I" keep their name and
                            // are accepted by the pattern below.
                            String name = desc.getName().replaceFirst("^\\[+L", "");
                            if (!name.startsWith("com.raldara.") && !name.startsWith("java.lang.")
                                    && !name.startsWith("java.util.") && !name.matches("\\[+[ZBCSIJFD]")) {
                                // Any other class stops deserialization with
                                // InvalidClassException. This is caught below, and the entry is
                                // deleted.
                                throw new InvalidClassException(desc.getName(), "not a cached class");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    // An object that is not a ListDataResult throws ClassCastException, which is
                    // handled like any other read failure.
                    return (ListDataResult) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                        if (fis_obj != null) {
                            fis_obj.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after a failed read or cast, so a stale or unreadable object file
                // is dropped and null is returned.
                file.delete();
            }
        }
        return null;
    }
}
