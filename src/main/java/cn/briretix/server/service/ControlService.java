/*
 * Routes incoming classroom control messages to handler objects by integer type. The constructor
 * fills a SparseArray keyed by the type codes below, and every handler except the limits one
 * receives this service. getHandler looks a type up there and falls back to BaseService's own
 * lookup when no entry exists. The table is built once per instance, so each message of a given
 * type reuses the same handler object.
 */
package cn.briretix.server.service;

import android.util.Log;
import android.util.SparseArray;

import cn.briretix.server.BaseService;
import cn.briretix.server.Handler;
import cn.briretix.server.ServiceCallback;
import cn.briretix.server.handler.AVNoticeHandler;
import cn.briretix.server.handler.ClassDelayHandler;
import cn.briretix.server.handler.ClassDisableHandler;
import cn.briretix.server.handler.ClassEnableHandler;
import cn.briretix.server.handler.DisableHandler;
import cn.briretix.server.handler.DynamicStateHandler;
import cn.briretix.server.handler.EnableHandler;
import cn.briretix.server.handler.GroupHandler;
import cn.briretix.server.handler.LimitsHandler;
import cn.briretix.server.handler.NewGroupHandler;
import cn.briretix.server.handler.ReceiveMsgHandler;
import cn.briretix.server.handler.RedpacketHandler;
import cn.briretix.server.handler.ScoreHandler;
import cn.briretix.server.handler.ServerStateHandler;
import cn.briretix.server.handler.StateHandler;
import cn.briretix.server.handler.StaticStateHandler;
import cn.briretix.server.handler.TimerHandler;
import cn.briretix.server.handler.VideoMarkHandler;

/**
 * 课堂控制服务.
 */
public class ControlService extends BaseService {
    /**
     * Message type codes used as SparseArray keys; each must be unique, because a repeated code
     * would make the later put replace the earlier handler.
     */
    private static final int AV_NOTICE = 8;
    private static final int LIMITS = 6;
    private static final int ENABLE = 3;
    private static final int DISABLE = 4;
    private static final int GROUP = 27;
    private static final int GROUP_NEW = 28;
    private static final int CLASS_ENABLE = 24;
    private static final int CLASS_DISABLE = 25;


    private static final int SCORE = 19;
    private static final int TIMER = 14;
    private static final int STATE = 1000;
    private static final int RECEIVE_MSG = 1001;
    private static final int CONNECT_STATE = 1002;
    private static final int DYNAMIC_STATE = 1005;
    private static final int VIDEO_MARK_START = 22;
    private static final int VIDEO_MARK_END = 23;
    private static final int STATIC_STATE = 1004;
    private static final int SERVER_STATE = 1003;
    private static final int REDPACKET_STATE = 32;
    private static final int CLASS_DELAY = 13;

    /**
     * Package-private and filled only by registerHandlers; getHandler reads it, so it must be set
     * before any lookup, which the constructor ensures.
     */
    SparseArray<Handler> handlers;

    public ControlService(ServiceCallback callback) {
        super(callback);
        registerHandlers();
    }

    /**
     * Called from the constructor right after super; it creates a new SparseArray, so calling it
     * again would rebuild every handler and drop the old ones.
     */
    private void registerHandlers() {
        handlers = new SparseArray<>();
        handlers.put(AV_NOTICE, new AVNoticeHandler(this));
        handlers.put(ENABLE, new EnableHandler(this));
        handlers.put(DISABLE, new DisableHandler(this));
        handlers.put(TIMER, new TimerHandler(this));
        handlers.put(SCORE, new ScoreHandler(this));
        // One VideoMarkHandler instance serves both the start and the end code, so any state it
        // holds is shared between the two message types.
        VideoMarkHandler tmp = new VideoMarkHandler(this);
        handlers.put(VIDEO_MARK_START, tmp);
        handlers.put(VIDEO_MARK_END, tmp);
        handlers.put(GROUP, new GroupHandler(this));
        handlers.put(GROUP_NEW, new NewGroupHandler(this));
        handlers.put(STATE, new StateHandler(this));
        handlers.put(RECEIVE_MSG, new ReceiveMsgHandler(this));
        handlers.put(SERVER_STATE, new ServerStateHandler(this));
        handlers.put(STATIC_STATE, new StaticStateHandler(this));
        handlers.put(DYNAMIC_STATE, new DynamicStateHandler(this));
        handlers.put(REDPACKET_STATE, new RedpacketHandler(this));
        handlers.put(CLASS_ENABLE, new ClassEnableHandler(this));
        handlers.put(CLASS_DISABLE, new ClassDisableHandler(this));
        // Unlike the others, this handler is built without a reference to the service.
        handlers.put(LIMITS, new LimitsHandler());
        handlers.put(CLASS_DELAY, new ClassDelayHandler(this));
    }

    @Override
    public Handler getHandler(int type) {
        // SparseArray.get returns null for an absent key; for example, type 5 has no entry here.
        Handler handler = handlers.get(type);
        Log.d(tag, "getHandler: " + type + ", " + handler);
        // A null lookup defers to the superclass, so unregistered types such as 5 get whatever
        // BaseService provides.
        return handler == null
                ? super.getHandler(type)
                : handler;
    }
}
