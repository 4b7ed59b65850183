/*
 * Response shape with public fields for user, friend, version, settings, notice and invite data.
 * Any field that is not set keeps its Java default, so lists and objects may be null and booleans
 * and ints read false or 0.
 */
package com.soldeno.lysn.domains;

import com.soldeno.lysn.file.FileBoxSetting;
import com.soldeno.lysn.moim.domain.Category;
import com.soldeno.lysn.userobject.UserInfo;

import java.util.List;

public class DontalkAPIResponse extends DontalkAPIResponseBase {
    public String userid;
    public String useridx;
    public UserInfo userInfo;
    public boolean userSearchFlag;
    public AppVersionInfo appVersion;
    public String confirmKey;
    public List<String> requestFriends;
    public List<String> userFailList;
    public List<UserInfo> userInfoList;
    public List<UserInfo> addFriendInfoList;

    public List<MoreInfo> moreInfo;
    public PopUpInfo popUpInfo;
    public RecommendInfo recommendInfo;
    public List<Category> categoryList;
    public FileBoxSetting fileBoxSetting;
    public UserFeatures features;

    /**
     * Declared as Object, so its shape is not fixed here and callers must cast or inspect it.
     */
    public Object mydata;

    public List<String> userSuccessList;
    public List<String> failUseridxList;
    public MasterSettingInfo masterSetting;
    public List<MasterSettingInfo> masterSettingList;

    public List<String> successUseridxList;
    public ServerSettingInfo serverSetting;

    public TopicInfo topics;

    /**
     * Explicitly starts false, the same value devicechanged below gets by default.
     */
    public boolean isDeviceKeyChanged = false;
    public boolean devicechanged;
    public SettingsInfo settings;
    public boolean hasAccount;

    public String hashKey;

    public String notiType;
    public NoticeInfo notice;

    public int idType;
    public String lastRequestName;

    public UserInfo myUserInfo;
    public String content;
    /**
     * Boxed Integer, so an unset version is null rather than 0, and unboxing it then throws
     * NullPointerException.
     */
    public Integer banWordsVersion;
    public String banWordsUrl;

    public String oldPhoneNo;
    public InviteMsgInfo inviteMsg;

    public List<String> targetUseridxList;
    public List<String> requestedUseridxList;

    public boolean phoneNoSearchFlag;
}
