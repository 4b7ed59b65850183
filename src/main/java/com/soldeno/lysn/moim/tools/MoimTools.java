/*
 * Saves the moim list as JSON in the bubblefnc SharedPreferences and later reads it back to tell
 * whether a user manages a given moim. isMoimManager finds nothing until saveMoimInfoList has run
 * at least once.
 */
package com.soldeno.lysn.moim.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeno.lysn.moim.domain.MoimInfo;

import java.util.List;

/**
 * Answers from the moim info held on the device, which the moim screens keep with saveMoimInfoList.
 */
public class MoimTools {
    private static final String MOIM_INFO_LIST_KEY = "moim_info_list";

    public static void saveMoimInfoList(Context context, List<MoimInfo> moimInfoList) {
        // commit writes synchronously, so a read made right after this call sees the new list.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit()
                .putString(MOIM_INFO_LIST_KEY, new Gson().toJson(moimInfoList)).commit();
    }

    /**
     * False when the moim is not held on the device.
     */
    public static boolean isMoimManager(Context context, long moimIdx, String userIdx) {
        if (context == null || userIdx == null) {
            return false;
        }
        String json = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getString(MOIM_INFO_LIST_KEY, null);
        // Gson returns null for a null string, and the check below then turns that into false.
        List<MoimInfo> moimInfoList = new Gson().fromJson(json, new TypeToken<List<MoimInfo>>() {
        }.getType());
        if (moimInfoList == null) {
            return false;
        }
        for (MoimInfo moimInfo : moimInfoList) {
            if (moimInfo.getMoimIdx() == moimIdx) {
                // The first entry with a matching idx decides; a later entry with the same idx is
                // never looked at.
                return moimInfo.getManagers() != null && moimInfo.getManagers().contains(userIdx);
            }
        }
        return false;
    }
}
