/*
 * Keeps a fixed number of string values for each key in one file per key, named by the key's MD5
 * hex digest. open() checks a version file, deletes stale and half-written files, and rebuilds the
 * least-recently-used order from file modification times. get() reads an entry's values and marks
 * it recently used. An Editor collects values, and commit() writes them through a temp file and a
 * rename. Both get() and commit update the shared entries map and the size total under the
 * instance lock, then evict the oldest entries while either limit is exceeded.
 */
package com.dallafen.formatfactory.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 磁盘 LRU 缓存：每个 key 一个文件（文件名为 key 的 MD5），超过总大小或条数时淘汰最久未使用的
 */
public final class DiskLruCache {
    /**
     * Holds "appVersion,valueCount", for example "3,2"; any other content makes open() drop every
     * entry.
     */
    private static final String VERSION_FILE = "cache.version";
    /**
     * Marks files still being written; open() deletes any that are left over.
     */
    private static final String TMP_SUFFIX = ".tmp";

    private final File directory;
    /**
     * Each entry file has exactly this many value slots, in index order.
     */
    private final int valueCount;
    private final long maxSize;
    private final int maxCount;
    // file name -> file size, least recently used first
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Sum of the byte lengths of all files in entries; each put or remove adjusts it so the trim
     * checks stay correct.
     */
    private long size;

    private DiskLruCache(File directory, int valueCount, long maxSize, int maxCount) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    /**
     * Opens the cache in directory, creating it if needed. Entries written with another
     * appVersion or valueCount are dropped.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, int maxCount)
            throws IOException {
        // An existing directory is used as is; otherwise it must be creatable.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can not create cache dir " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize, maxCount);
        cache.readEntries(appVersion + "," + valueCount);
        return cache;
    }

    private void readEntries(String version) throws IOException {
        File versionFile = new File(directory, VERSION_FILE);
        // A missing version file counts as a different version, so every entry file is deleted.
        boolean sameVersion = versionFile.exists() && version.equals(readVersion(versionFile));
        List<File> files = new ArrayList<>();
        File[] list = directory.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.getName().equals(VERSION_FILE)) {
                    continue;
                }
                // Subdirectories and .tmp files are deleted even when the version matches.
                if (!sameVersion || file.getName().endsWith(TMP_SUFFIX) || !file.isFile()) {
                    file.delete();
                    continue;
                }
                files.add(file);
            }
        }
        // Written after the old files are gone, so the next open with the same values keeps the
        // new entries.
        if (!sameVersion) {
            try (FileOutputStream out = new FileOutputStream(versionFile)) {
                out.write(version.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Rebuild the LRU order from the files' last use.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest first, so insertion into the access-ordered map puts the least recently
                // used entry at the head.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            entries.put(file.getName(), file.length());
            size += file.length();
        }
        // Trims at once in case maxSize or maxCount is smaller than on the last run.
        trimToSize();
    }

    private static String readVersion(File file) throws IOException {
        // The whole version file is read as one UTF-8 string.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns null when there is no entry for key.
     */
    public synchronized Snapshot get(String key) {
        String name = hashKey(key);
        // get() also moves the entry to the most recently used end.
        if (entries.get(name) == null) {
            return null;
        }
        File file = new File(directory, name);
        // Slots whose present flag is false stay null.
        String[] values = new String[valueCount];
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            for (int i = 0; i < valueCount; i++) {
                // Each slot is a boolean present flag, then, if present, an int byte length and
                // the UTF-8 bytes. For example, "ab" takes 1+4+2 = 7 bytes and a null slot takes 1
                // byte.
                if (in.readBoolean()) {
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    values[i] = new String(bytes, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            // A broken file is dropped as if it were never written.
            size -= entries.remove(name);
            file.delete();
            return null;
        }
        // Keeps the order for the next open.
        file.setLastModified(System.currentTimeMillis());
        return new Snapshot(values);
    }

    /**
     * Nothing on disk or in entries changes until commit().
     */
    public Editor edit(String key) {
        return new Editor(hashKey(key));
    }

    /**
     * Writes to name.tmp first, so an interrupted write leaves only a .tmp file, which the next
     * open() deletes. The rename then puts the finished file under the entry's name.
     */
    private synchronized void completeEdit(Editor editor) throws IOException {
        File tmp = new File(directory, editor.name + TMP_SUFFIX);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            for (String value : editor.values) {
                out.writeBoolean(value != null);
                if (value != null) {
                    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
            }
        }
        File file = new File(directory, editor.name);
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("can not write cache file " + file);
        }
        // Replacing an entry adds only the difference: an old file of 100 bytes and a new one of
        // 150 raise size by 50.
        Long old = entries.put(editor.name, file.length());
        size += file.length() - (old == null ? 0 : old);
        trimToSize();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
        // Walks from the least recently used entry and deletes files until both limits hold or the
        // map is empty. With maxCount 2 and three entries, only the eldest is removed.
        while ((size > maxSize || entries.size() > maxCount) && iterator.hasNext()) {
            Map.Entry<String, Long> eldest = iterator.next();
            new File(directory, eldest.getKey()).delete();
            size -= eldest.getValue();
            iterator.remove();
        }
    }

    private static String hashKey(String key) {
        try {
            // MD5 gives 16 bytes, and "%02x" turns each byte, negative ones too, into two hex
            // digits, so names are 32 characters long.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Values of one entry; an index never set reads as null.
     */
    public static final class Snapshot {
        private final String[] values;

        private Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) {
            // index must be below valueCount, or the array access throws.
            return values[index];
        }
    }

    /**
     * Collects the values of one entry; nothing is written before commit.
     */
    public final class Editor {
        private final String name;
        private final String[] values = new String[valueCount];

        private Editor(String name) {
            this.name = name;
        }

        public void set(int index, String value) {
            // Same index range as Snapshot; setting an index again overwrites the earlier value.
            values[index] = value;
        }

        public void commit() throws IOException {
            // Each call rewrites the whole entry from the current values, so a second commit
            // replaces the first.
            completeEdit(this);
        }
    }
}
