package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent's MMKV (com.tencent:mmkv; the store is native, libmmkv.so). It keeps what the
 * app reads back: initialize makes the root directory and returns it, and an instance opened with
 * mmkvWithAshmemFD remembers its id, both ashmem descriptors and its crypt key, so it can be sent
 * across a Parcel and opened again under the same id (one instance per id, as in MMKV).
 */
public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final String mmapId;
    private final int ashmemFd;
    private final int ashmemMetaFd;
    private final String cryptKey;

    private MMKV(String mmapId, int ashmemFd, int ashmemMetaFd, String cryptKey) {
        this.mmapId = mmapId;
        this.ashmemFd = ashmemFd;
        this.ashmemMetaFd = ashmemMetaFd;
        this.cryptKey = cryptKey;
    }

    public static synchronized String initialize(Context context) {
        if (rootDir == null) {
            File dir = new File(context.getFilesDir(), "mmkv");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            rootDir = dir.getAbsolutePath();
        }
        return rootDir;
    }

    public static synchronized MMKV mmkvWithAshmemFD(String mmapID, int fd, int metaFD, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null || kv.ashmemFd != fd || kv.ashmemMetaFd != metaFD) {
            kv = new MMKV(mmapID, fd, metaFD, cryptKey);
            instances.put(mmapID, kv);
        }
        return kv;
    }

    public String mmapID() {
        return mmapId;
    }

    public int ashmemFD() {
        return ashmemFd;
    }

    public int ashmemMetaFD() {
        return ashmemMetaFd;
    }

    public String cryptKey() {
        return cryptKey;
    }
}
