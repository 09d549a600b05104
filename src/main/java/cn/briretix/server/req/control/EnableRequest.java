/*
 * Builds a CMD_ENABLE control message that grants permission bits to a user or group. Before
 * sending, it checks whether granting video would exceed the allowed number of video users. If a
 * limit is hit, it posts a toast on the UI thread and clears only the VIDEO bit, so any other
 * requested permissions still go out.
 */
package cn.briretix.server.req.control;

import android.content.Context;
import android.widget.Toast;

import cn.briretix.Globals;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.RequestResult;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.data.Group;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;
import cn.briretix.server.req.ControlRequest;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.ArrayList;
import java.util.List;

public class EnableRequest extends ControlRequest {

    public static final int SINGLE_USER = 1;
    public static final int GROUP = 2;

    public static final int AUDIO = (1 ); //1
    public static final int DRAW = (1 << 1); //2
    public static final int VIDEO = (1 << 2); //4
    public static final int MESSAGE = (1 << 8); //256

    public static final int NONE = 0; //无权限
    public static final int ALL = AUDIO | DRAW | VIDEO | MESSAGE;

    private String id;
    private int status;
    private int targetType = SINGLE_USER;

    public EnableRequest(String id, int targetType) {
        this.id = id;
        this.targetType = targetType;
    }

    /**
     * Replaces the mask; each set…Enable method ORs in one bit. For example,
     * setAudioEnable().setVideoEnable() gives 1 | 4 = 5.
     */
    public EnableRequest setStatus(int status)
    {
        this.status = status;
        return this;
    }

    public EnableRequest setVideoEnable()
    {
        status = (status | VIDEO);
        return this;
    }

    public EnableRequest setAudioEnable()
    {
        status = (status | AUDIO);
        return this;
    }

    public EnableRequest setMessageEnable()
    {
        status = (status | MESSAGE);
        return this;
    }

    public EnableRequest setDrawEnable()
    {
        status = (status | DRAW);
        return this;
    }




    @Override
    protected List<Object> buildControlMessage() {
        List<Object> message  = new ArrayList<>(); //用户禁用/恢复权限
        message.add(MessageCenterKt.CMD_ENABLE);
        message.add(id);//用户或分组 id
        message.add(status);//权限的标志位 允许视频 = 4  允许 音频=1
        message.add(targetType);//id代表的是用户还是分组
        return message;
    }

    @Override
    public void send(RequestResult handler) {
        // 开启视频前检查上台人数上限，超出则去掉视频权限并提示
        if( (status & VIDEO) == VIDEO ) {
                User me = DataManager.getInstance().getMe();
                boolean isSplitVideo = DataManager.getInstance().isShiftOpen();
                int maxVideoCount = Globals.INSTANCE.getOnlineMode();

                if (maxVideoCount > 1 && !isSplitVideo) {
                    if (me != null && (me.isSpeaker() || me.isAssistant())) {
                        if (id != null) {
                            User user = DataManager.getInstance().getUserByLoginName(id);
                            if (user != null && user.isListener()) {
                                GroupSetting gs = DataManager.getInstance().getGroupSetting();
                                // With split groups, two limits apply in order. First, online
                                // listeners plus assistants are checked against a total of 15.
                                // Second, only if the total check passes, the target's group
                                // online count is checked against maxVideoCount.
                                if (gs != null && gs.hasGroup() && gs.isSplit()) {
                                    Group group = gs.findGroupById(user.groupId);
                                    // Example: 12 listeners and 3 assistants online gives 15, so
                                    // VIDEO is removed even if the target's group still has room.
                                    if ((DataManager.getInstance().getOnlineListenerCount() + DataManager.getInstance().getOnlineAssistantCount()) >= 15) {
                                        // The missing braces mean only the toast depends on the
                                        // context check; VIDEO is cleared on the next line either
                                        // way.
                                        if(Globals.INSTANCE.getContext() != null)
                                            Globals.INSTANCE.runOnUiThread(() -> {
                                                Toast.makeText(Globals.INSTANCE.getContext(), R.string.split_group_max_video_count, Toast.LENGTH_SHORT).show();
                                            });
                                        // & ~VIDEO keeps the other bits, so a status of 5 (audio
                                        // and video) becomes 1 and audio is still granted.
                                        status = (status & ~VIDEO );
                                    } else if (group != null && group.getOnlineUserCount() >= maxVideoCount) {
                                        if ((status & VIDEO) == VIDEO) {
                                            // The context is read once and captured, so the posted
                                            // toast uses the same instance that was checked for
                                            // null.
                                            Context context = Globals.INSTANCE.getContext();
                                            if (context != null) {
                                                Globals.INSTANCE.runOnUiThread(() -> {
                                                    Toast.makeText(context, context.getString(
                                                            R.string.split_group_max_video_count_in_group, maxVideoCount), Toast.LENGTH_SHORT).show();
                                                });
                                            }
                                            status = (status & ~VIDEO);
                                        }
                                    }
                                } else if (DataManager.getInstance().getOnlineListenerCount() >= maxVideoCount) {
                                    if ((status&VIDEO) == VIDEO) {
                                        Context context = Globals.INSTANCE.getContext();
                                        if (context != null) {
                                            Globals.INSTANCE.runOnUiThread(() -> {
                                                Toast.makeText(context, context.getString(R.string.video_count_limit, maxVideoCount), Toast.LENGTH_SHORT).show();
                                            });
                                        }
                                        status = (status & ~VIDEO);
                                    }
                                }

                            }
                        }
                    }
                }
        }

        // Sends with whatever status remains, which can be 0 if VIDEO was the only bit requested.
        super.send(handler);
    }
}
