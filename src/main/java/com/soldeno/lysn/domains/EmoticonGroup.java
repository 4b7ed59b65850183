/*
 * Describes an emoticon group with its name, on and off icon values, a type and an icon list, all
 * exposed read-only through getters.
 */
package com.soldeno.lysn.domains;

import java.util.List;

public class EmoticonGroup {

    public static final int EMOTICONGROUP_TYPE_BASIC = 0;
    public static final int EMOTICONGROUP_TYPE_STICON = 1;
    public static final int EMOTICONGROUP_TYPE_ANICON = 2;

    private String groupName;
    private String groupIconOn;
    private String groupIconOff;
    /**
     * Expected to hold one of the three type constants; left unset it is 0, the basic type.
     */
    private int type;
    private List<EmoticonIcon> icons;

    public String getGroupName() {
        return groupName;
    }

    public List<EmoticonIcon> getIcons() {
        return icons;
    }

    public String getGroupIconOn() {
        return groupIconOn;
    }

    public String getGroupIconOff() {
        return groupIconOff;
    }


    public int getGroupType(){
        return type;
    }
}
