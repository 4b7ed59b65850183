/*
 * Unit tests, using plain Gson and no Android runtime, that check the app's data classes. They
 * cover three things: TreeNode's node type follows whichever id was set last, a range of response
 * classes fill their fields from server-style JSON, and each sign-up response reports success only
 * under its own rule. The JSON uses unquoted names and single-quoted strings, which the lenient
 * Gson.fromJson accepts.
 */
package com.soldeno.lysn.domains;

import com.google.gson.Gson;
import com.soldeno.lysn.authentication.signup.email.request.ResponseBanWordsInfo;
import com.soldeno.lysn.authentication.signup.email.request.ResponseConfirmEmailCode;
import com.soldeno.lysn.authentication.signup.email.request.ResponseSendEmailCode;
import com.soldeno.lysn.authentication.signup.email.request.ResponseSignUpByEmail;
import com.soldeno.lysn.chatmanage.openchat.bubble.request.ResponseGetConfirmStarUser;
import com.soldeno.lysn.chatmanage.openchat.bubble.request.ResponseGetStarTalkReplyList;
import com.soldeno.lysn.dearu.data.DearUGetArtistResult;
import com.soldeno.lysn.dearu.data.DearUVoucherResult;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataClassesTest {
    /**
     * One Gson is shared by all tests; it keeps no state between parses.
     */
    private final Gson gson = new Gson();

    @Test
    public void treeNodeTypeFollowsTheIdsSetLast() {
        TreeNode node = new TreeNode();
        // A new node counts as a department; setUserIdx makes it a user and also sets the group
        // id, and setGroupId turns it back into a department while keeping the user idx.
        assertEquals(TreeNode.TREE_NODE_TYPE_DEPARTMENT, node.getNodeType());
        node.setUserIdx("u1", "g1");
        assertEquals(TreeNode.TREE_NODE_TYPE_USER, node.getNodeType());
        assertEquals("g1", node.getGroupId());
        node.setGroupId("g2");
        assertEquals(TreeNode.TREE_NODE_TYPE_DEPARTMENT, node.getNodeType());
        assertEquals("u1", node.getUserIdx());
    }

    @Test
    public void responsesFillFromTheServersJson() {
        // The categoryList entry parses into a Category, and the nested objects fill
        // serverSetting, topics and settings.
        DontalkAPIResponse response = gson.fromJson("{ret:true,errorCode:0,msg:'ok',useridx:'1001',categoryList:[{categoryIdx:3,name:'Sports'}],"
                + "serverSetting:{time:'2026-01-02 03:04:05'},topics:{common:'c'},banWordsVersion:0,settings:{HELP_EMAIL:'h'}}", DontalkAPIResponse.class);
        assertTrue(response.ret);
        assertEquals("Sports", response.categoryList.get(0).getName());
        assertEquals("2026-01-02 03:04:05", response.serverSetting.time);
        assertEquals("c", response.topics.common);
        // banWordsVersion is a nullable Integer: sent as 0 it reads 0, and when absent it stays
        // null, as the empty object shows.
        assertEquals(Integer.valueOf(0), response.banWordsVersion);
        assertEquals("h", response.settings.HELP_EMAIL);
        assertNull(gson.fromJson("{}", DontalkAPIResponse.class).banWordsVersion);

        ResponseBubbleArtist artist = gson.fromJson("{bubbleArtistStoreMap:{a:'s'},myBubbleArtistUserList:['a']}", ResponseBubbleArtist.class);
        assertEquals("s", artist.bubbleArtistStoreMap.get("a"));
        // Only myBubbleArtistUserList is sent, so bubbleArtistUserInfoList, a different field,
        // stays null.
        assertNull(artist.bubbleArtistUserInfoList);
        ActivityAPIResponse activity = gson.fromJson("{userIdxList:['1'],requestMsgs:{'1':'hi'}}", ActivityAPIResponse.class);
        assertEquals("hi", activity.requestMsgs.get("1"));
        // Nested objects map level by level: total and image each carry a rate and a size.
        StorageAPIResponse storage = gson.fromJson("{msgStorageInfo:{total:{rate:100,size:'5GB'},image:{rate:20,size:'1GB'}}}", StorageAPIResponse.class);
        assertEquals("5GB", storage.getMsgStorageInfo().getTotal().getSize());
        assertEquals(20, storage.getMsgStorageInfo().getImage().getRate());
        // A type of 2 in the JSON maps to the anicon group type, and an icons entry that is an
        // empty object still parses.
        assertEquals(EmoticonGroup.EMOTICONGROUP_TYPE_ANICON, gson.fromJson("{type:2,icons:[{}]}", EmoticonGroup.class).getGroupType());

        // The nested starInfoList holds an empty object and still parses; only the counts, the
        // order ID and isSKT are checked.
        DearUVoucherResult vouchers = gson.fromJson("{starTalkInfoList:[{orderID:'o1',availableCnt:2,starInfoList:[{}]}],"
                + "artistChangeAvailableCnt:1,isSKT:true}", DearUVoucherResult.class);
        assertEquals("o1", vouchers.getStarTalkInfoList().get(0).getOrderID());
        assertEquals(2, vouchers.getStarTalkInfoList().get(0).getAvailableCnt());
        assertEquals(1, vouchers.getArtistChangeAvailableCnt());
        assertTrue(vouchers.isSKT());
        assertEquals("n", gson.fromJson("{starTalkInfo:{name:'n'}}", DearUGetArtistResult.class).getStarTalkInfo().getName());

        ResponseGetConfirmStarUser star = gson.fromJson("{ret:true,isBubbleArtist:true,msgLimit:3}", ResponseGetConfirmStarUser.class);
        assertTrue(star.isBubbleArtist());
        assertEquals(3, star.getMsgLimit());
        // The JSON numbers 1 and 2 become Long values, so the list equals [1L, 2L], not [1, 2].
        assertEquals(Arrays.asList(1L, 2L), gson.fromJson("{redbellIdxList:[1,2]}", ResponseGetStarTalkReplyList.class).getRedbellIdxList());
        assertEquals(7, gson.fromJson("{banWordsUrl:'u',banWordsVersion:7}", ResponseBanWordsInfo.class).getBanWordsVersion());
    }

    @Test
    public void signUpResponsesSucceedOnlyByTheirRules() {
        // ResponseSendEmailCode needs ret true and errorCode 0; errorCode 3 fails despite ret
        // true.
        assertTrue(gson.fromJson("{ret:true,errorCode:0}", ResponseSendEmailCode.class).isSuccess());
        assertFalse(gson.fromJson("{ret:true,errorCode:3}", ResponseSendEmailCode.class).isSuccess());
        // ResponseConfirmEmailCode follows the same rule, so ret false fails even with errorCode
        // 0.
        assertFalse(gson.fromJson("{ret:false,errorCode:0}", ResponseConfirmEmailCode.class).isSuccess());
        assertTrue(gson.fromJson("{ret:true,errorCode:0}", ResponseConfirmEmailCode.class).isSuccess());
        // ResponseSignUpByEmail needs both ret true and a myUserInfo object; either one alone
        // fails.
        assertTrue(gson.fromJson("{ret:true,myUserInfo:{}}", ResponseSignUpByEmail.class).isSuccess());
        assertFalse(gson.fromJson("{ret:true,errorCode:0}", ResponseSignUpByEmail.class).isSuccess());
        assertFalse(gson.fromJson("{ret:false,myUserInfo:{}}", ResponseSignUpByEmail.class).isSuccess());
    }
}
