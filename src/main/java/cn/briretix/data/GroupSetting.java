/*
 * Holds the current grouping: a mode and an ordered list of groups, each given a display color by
 * its position. parse reads [code, groups] and parseNew reads [code, mode, groups]. A list with at
 * most one element yields an empty setting with mode 0, meaning no groups.
 */
package cn.briretix.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组设置
 */
public class GroupSetting {

    public static final int GROUP_TYPE_NORMAL = 0;

    public static final int GROUP_TYPE_SPLIT = 1;

    private int mode = 0;
    private List<Group> groups;
    private List<Object> params;

    /**
     * Twenty colors; groups beyond that reuse them in a cycle through getColor.
     */
    private static String[] COLORS = {
            "#bdd2fd", "#fbe5a2", "#f6c3b7",
            "#bdefdb", "#d3c6ea", "#b6e3f5",
            "#ffd6e7", "#ffd8b8", "#aad8d8",
            "#c2c8d5", "#5b8ff9", "#f6bd16",
            "#e8684a", "#5ad8a6", "#9270ca",
            "#6dc8ec", "#ff99c3", "#ff9d4d",
            "#269a99", "#5d7092",
    };

    /**
     * A shared instance with mode 0 and no groups, so hasGroup returns false for it.
     */
    public static final GroupSetting DISMISSED_GROUP_SETTING = new GroupSetting();

    public GroupSetting() {
        this(0, new ArrayList<>());
    }

    public GroupSetting(int mode, List<Group> groups) {
        this.mode = mode;
        this.groups = groups;
    }

    public static GroupSetting parse(List<Object> rawData) {
        GroupSetting setting = new GroupSetting();
        if (rawData.size() <= 1) {
            //解散分组
            return setting;
        }
        //noinspection unchecked
        List<List<Object>> data = (List<List<Object>>) rawData.get(1);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            // Group.parse looks up each user, so DataManager must already know the users, or
            // members are dropped.
            Group group = Group.parse(data.get(i), getColor(i));
            setting.groups.add(group);
        }
        return setting;
    }

    public static GroupSetting parseNew(List<Object> rawData) {
        GroupSetting setting = new GroupSetting();
        if (rawData.size() <= 1) {
            //解散分组
            return setting;
        }
        // Mode must be an Integer; the value GROUP_TYPE_SPLIT (1) makes isSplit return true.
        setting.mode= (Integer) rawData.get(1);
        //noinspection unchecked
        List<List<Object>> data = (List<List<Object>>) rawData.get(2);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Group group = Group.parse(data.get(i), getColor(i));
            setting.groups.add(group);
        }
        return setting;
    }

    public static String getColor(int index) {
        // Index 21 wraps to 21 % 20 = 1, the same color as the second group; a negative index
        // throws ArrayIndexOutOfBoundsException.
        return COLORS[index % COLORS.length];
    }

    public boolean hasGroup() {
        return !groups.isEmpty();
    }

    public boolean isSplit() {
        return mode == GROUP_TYPE_SPLIT;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public Group findGroupById(String groupId) {
        if (groups != null) {
            for (Group group : groups) {
                // TextUtils.equals treats two nulls as equal, so a null id matches the first group
                // whose id is null.
                if (TextUtils.equals(groupId, group.getGroupId())) {
                    return group;
                }
            }
        }
        return null;
    }
}
