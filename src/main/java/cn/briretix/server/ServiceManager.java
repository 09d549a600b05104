/*
 * Routes incoming RPC calls by method name to a lazily created service and broadcasts every event
 * those services raise to a list of registered listeners. handle looks up or builds the
 * BaseService for the method name, caching one instance per name, and passes the parameter list to
 * it. Each service is constructed with this manager as its callback, so a handler's result comes
 * back here. Every ServiceCallback method then loops over serviceCallbacks in registration order.
 * release empties both the listener list and the service cache, and later calls build fresh
 * services.
 */
package cn.briretix.server;

import androidx.annotation.Nullable;

import cn.briretix.cmd.AVInfo;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.cmd.TimerInfo;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.Quiz;
import cn.briretix.data.ScoreInfo;
import cn.briretix.server.handler.DynamicStateHandler;
import cn.briretix.server.handler.ServerStateHandler;
import cn.briretix.server.handler.StaticStateHandler;
import cn.briretix.server.service.ControlService;
import cn.briretix.server.service.TestService;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceManager implements ServiceCallback {

    /**
     * Method names that get a dedicated service class; they match the names of Method.TEST and
     * Method.CONTROL. Any other name falls back to a plain BaseService.
     */
    private static final String TEST = "test";
    private static final String CONTROL = "control";

    /**
     * Cache keyed by method name; an entry is created on first use and lives until release.
     */
    private Map<String, BaseService> services = new HashMap<>();
    /**
     * Listeners in registration order. Adding or removing one from inside a dispatch changes the
     * list while a loop is iterating it, and ArrayList's iterator reports that with
     * ConcurrentModificationException.
     */
    @Nullable
    private List<ServiceCallback> serviceCallbacks = new ArrayList<>();

    /**
     * Duplicate registrations are ignored, so a listener receives each event once. Equality is
     * decided by equals.
     */
    public void addCallback( ServiceCallback callback){
        if(!serviceCallbacks.contains(callback)){
            serviceCallbacks.add(callback);
        }
    }
    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeCallback( ServiceCallback callback){
        serviceCallbacks.remove(callback);
    }


    /**
     * Both collections are cleared, but the manager stays usable. A later handle call builds a new
     * service, and events reach no one until a listener is added again.
     */
    public void release(){
        serviceCallbacks.clear();
        services.clear();
    }

    /**
     * Creates and caches on first use. An unknown name also gets a BaseService cached under it, so
     * each distinct name costs one entry. A null name passes the map lookup but fails in
     * createService on method.equals.
     */
    @NonNull
    private BaseService getService(String method) {
        BaseService service = services.get(method);
        if (service == null) {
            service = createService(method);
            services.put(method, service);
        }
        return service;
    }

    @NonNull
    private BaseService createService(String method) {
        if (method.equals(TEST)) {
            return new TestService(this);
        } else if (method.equals(CONTROL)) {
            return new ControlService(this);
        }else
            return new BaseService(this);
    }

    /**
     * A null params only skips the logging; BaseService.handle then reads element 0, so the call
     * still throws.
     */
    public void handle(String method, List<Object> params) {
        if(params != null) {
            Logger.getLogger(ServiceManager.class).info(Arrays.toString(params.toArray()));
        }
        BaseService service = getService(method);
        service.handle(params);
    }

    @Override
    public void onAVInfo(AVInfo avInfo) {
        // Events are delivered synchronously on the caller's thread, one listener after another.
        // An exception from one listener stops delivery to the listeners after it.
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onAVInfo(avInfo);
        }
    }

    /**
     * Listener results are discarded and true is always returned. As a result, for services built
     * by this manager, DisableHandler and EnableHandler always include a requested audio bit in
     * their report.
     */
    @Override
    public boolean onEnableAudio(boolean enable) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onEnableAudio(enable);
        }
        return true;
    }

    /**
     * Like onEnableAudio, this always returns true, so a requested video bit is always reported.
     */
    @Override
    public boolean onEnableVideo(boolean enable) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onEnableVideo(enable);
        }
        return true;
    }

    @Override
    public void onEnableStatusChanged(int status, boolean enable) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onEnableStatusChanged(status, enable);
        }
    }

    @Override
    public void onTimer(TimerInfo timerInfo) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onTimer(timerInfo);
        }
    }

    @Override
    public void onGroup(GroupSetting groupSetting) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onGroup(groupSetting);
        }
    }

    @Override
    public void onReceiveMessage(MessageInfo msgInfo) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onReceiveMessage(msgInfo);
        }
    }

    @Override
    public void onStaticState(List<StaticStateHandler.Status> item) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onStaticState(item);
        }
    }

    @Override
    public void onDynamicStatus(List<DynamicStateHandler.Status> statuslist) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onDynamicStatus(statuslist);
        }
    }

    @Override
    public void onSubmitAnswer(Quiz.SubmittedAnswer answer) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onSubmitAnswer(answer);
        }
    }

    @Override
    public void onQuiz(Quiz.Question question) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onQuiz(question);
        }
    }

    @Override
    public void onQuizResult(List<Quiz.QuizResult> results) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onQuizResult(results);
        }
    }

    @Override
    public void onConnectState(int state) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onConnectState(state);
        }
    }

    @Override
    public void onServerState(ServerStateHandler.Status state) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onServerState(state);
        }
    }

    @Override
    public void onScoreInfo(ScoreInfo scoreItems) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onScoreInfo(scoreItems);
        }
    }

    @Override
    public void onVideoMark(String key, boolean enable) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onVideoMark(key, enable);
        }
    }

    @Override
    public void redPacketSet(List<Object> content) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.redPacketSet(content);
        }
    }

    @Override
    public void onLoginName(String loginName) {
        for (ServiceCallback callback :
                serviceCallbacks) {
            callback.onLoginName(loginName);
        }
    }
}
