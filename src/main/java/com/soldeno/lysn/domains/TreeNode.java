/*
 * Tree entry that is either a department, identified by group id, or a user inside a group, with
 * flags for last-child position and group profile. The id setters switch the node type to match
 * the ids they set.
 */
package com.soldeno.lysn.domains;

public class TreeNode {

    public static final int TREE_NODE_TYPE_DEPARTMENT = 0;
    public static final int TREE_NODE_TYPE_USER = 1;

    int nodeType = TREE_NODE_TYPE_DEPARTMENT;
    String groupId;
    String userIdx;
    boolean isLastChild = false;
    boolean hasGroupProfile = false;

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
        // Setting a group id always makes the node a department, even after setUserIdx, and leaves
        // any userIdx in place.
        this.nodeType = TREE_NODE_TYPE_DEPARTMENT;
    }

    public String getUserIdx() {
        return userIdx;
    }

    public void setUserIdx(String userIdx, String groupId) {
        this.userIdx = userIdx;
        this.groupId = groupId;
        this.nodeType = TREE_NODE_TYPE_USER;
    }

    public boolean isLastChild() {
        return isLastChild;
    }

    public void setLastChild(boolean lastChild) {
        isLastChild = lastChild;
    }

    public boolean isHasGroupProfile() {
        return hasGroupProfile;
    }

    public void setHasGroupProfile(boolean hasGroupProfile) {
        this.hasGroupProfile = hasGroupProfile;
    }
}
