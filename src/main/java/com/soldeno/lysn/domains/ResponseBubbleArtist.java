/*
 * Adds bubble artist user info, a string store map and the user's bubble artist list to every
 * field of DontalkAPIResponse.
 */
package com.soldeno.lysn.domains;

import com.soldeno.lysn.userobject.UserInfo;

import java.util.List;
import java.util.Map;

public class ResponseBubbleArtist extends DontalkAPIResponse {
    public List<UserInfo> bubbleArtistUserInfoList = null;
    public Map<String, String> bubbleArtistStoreMap = null;
    public List<String> myBubbleArtistUserList = null;
}
