/*
 * Response shape for an activity request: public lists of moim and open-chat activity,
 * recommendations, user indices and user info, plus a string map of request messages.
 */
package com.soldeno.lysn.domains;

import com.soldeno.lysn.userobject.UserInfo;

import java.util.List;
import java.util.Map;

public class ActivityAPIResponse extends DontalkAPIResponseBase {
    public List<MoimActivityInfo> moimActivityList;
    public List<OpenChatActivityInfo> openChatActivityList;
    public List<MoimActivityInfo> recommendList;
    public List<String> userIdxList;
    public List<UserInfo> userInfoList;
    public Map<String, String> requestMsgs;

}
