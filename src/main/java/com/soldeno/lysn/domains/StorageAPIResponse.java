/*
 * Response wrapper exposing one message storage summary through a getter.
 */
package com.soldeno.lysn.domains;

public class StorageAPIResponse extends DontalkAPIResponseBase {
    MessageStorageInfo msgStorageInfo;

    public MessageStorageInfo getMsgStorageInfo() {
        return msgStorageInfo;
    }
}
