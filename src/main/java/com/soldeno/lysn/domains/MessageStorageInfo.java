/*
 * Storage usage summary split into total, used, available and per-kind entries for image, audio,
 * video and file, each a rate and size pair. The four string constants match the per-kind field
 * names.
 */
package com.soldeno.lysn.domains;

public class MessageStorageInfo {

    public static final String STORAGE_ITEM_IMAGE = "image";
    public static final String STORAGE_ITEM_VIDEO = "video";
    public static final String STORAGE_ITEM_AUDIO = "audio";
    public static final String STORAGE_ITEM_FILE = "file";

    StorageInfo total;
    StorageInfo used;
    StorageInfo available;
    StorageInfo image;
    StorageInfo audio;
    StorageInfo video;
    StorageInfo file;

    public StorageInfo getTotal() {
        return total;
    }

    public StorageInfo getUsed() {
        return used;
    }

    public StorageInfo getAvailable() {
        return available;
    }

    public StorageInfo getImage() {
        return image;
    }

    public StorageInfo getAudio() {
        return audio;
    }

    public StorageInfo getVideo() {
        return video;
    }

    public StorageInfo getFile() {
        return file;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MessageStorageInfo; size
     * stays a string and is never parsed here.
     */
    public class StorageInfo {
        int rate;
        String size;

        public int getRate() {
            return rate;
        }

        public String getSize() {
            return size;
        }
    }
}
