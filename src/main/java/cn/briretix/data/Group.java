/*
 * Models one student group, which parse builds from a [name, login names, id] entry. Each login
 * name is resolved to a User from DataManager, and that user's groupId is set. Membership is kept
 * twice: as the raw login-name list ids and as the resolved User list. A separate set tracks
 * members whose camera is open, updated through addUser and updateOnlineUser. The counting methods
 * read live User state, so their results change as users go online or earn scores.
 */
package cn.briretix.data;

import android.util.Log;

import cn.briretix.bridge.DataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Group {

    private String groupId;
    private String color;
    private String groupName;
    private boolean isSelected = false;

    private List<String> ids;
    private List<User> list = new ArrayList<>();
    /**
     * 开启了摄像头的组内用户
     */
    private Set<User> videoEnabledUsers = new HashSet<>();

    public static Group parse(List<Object> data, String color) {
        Group oneGroup = new Group();
        oneGroup.groupName = (String) data.get(0);
        oneGroup.color = color;
        oneGroup.groupId = (String) data.get(2);
        //noinspection unchecked
        oneGroup.ids = (List<String>) data.get(1);
        // A null login-name list throws here. Names with no known user are logged and left out of
        // list, but they stay in ids.
        for (String loginName : oneGroup.ids) {
            User user = DataManager.getInstance().getUserByLoginName(loginName);
            if (user != null) {
                user.groupId = oneGroup.groupId;
                oneGroup.addUser(user);
            } else {
                Log.w("BriretixLCSDK", "parse: user not found:" + loginName);
            }
        }
        return oneGroup;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    /**
     * Reports "online/total", for example "2/5" when two of five members are online; a null list
     * gives "0/0".
     */
    public String getMemberCount() {
        int total = 0;
        int online = 0;
        if (list != null) {
            total = list.size();
            for (User user : list) {
                if (user.isOnline()) {
                    online++;
                }
            }
        }
        return String.format("%d/%d", online, total);
    }

    public int getMedalCount() {
        int count = 0;
        if (list != null) {
            for (User user : list) {
                // Sums each member's current score field, so the group total follows individual
                // scores at call time.
                count += user.score;
            }
        }
        return count;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Only members online at call time receive the points; adding 10 with three members online
     * raises the group total by 30.
     */
    public void addScore(int score) {
        if (list != null) {
            for (User user : list) {
                if (user.isOnline()) {
                    user.score += score;
                }
            }
        }
    }

    /**
     * Checks the raw login names rather than the resolved users, so it also matches a name that
     * had no User when the group was parsed.
     */
    public boolean hasUser(User user) {
        if (ids != null) {
            for (String loginName : ids) {
                if (loginName.equals(user.loginName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasOnlineUser() {
        if (list != null) {
            for (User user : list) {
                if (user.isOnline()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addUser(User user) {
        // Duplicates are decided by User.equals, and the camera set is updated only when the user
        // is new to the list.
        if (!list.contains(user)) {
            list.add(user);
            if (user.isCameraOpened()) {
                videoEnabledUsers.add(user);
            } else {
                videoEnabledUsers.remove(user);
            }
        }
    }

    public boolean areContentsTheSame(Group oldItem, Group newItem) {
        return false;
    }

    public void updateOnlineUser(User user) {
        if (user.isCameraOpened()) {
            videoEnabledUsers.add(user);
        } else {
            videoEnabledUsers.remove(user);
        }
    }

    /**
     * Counts members recorded with an open camera, not all online members.
     */
    public int getOnlineUserCount() {
        return videoEnabledUsers.size();
    }
}
