/*
 * Maps quiz message types to handlers and creates a new handler object on each getHandler call
 * instead of caching one. Types 1, 2, 3 and 1000 get the quiz start, end, submitted-answer and
 * result handlers; any other type goes to BaseService's lookup.
 */
package cn.briretix.server.service;

import android.util.Log;

import cn.briretix.server.BaseService;
import cn.briretix.server.Handler;
import cn.briretix.server.ServiceCallback;
import cn.briretix.server.handler.QuizQuestionEndHandler;
import cn.briretix.server.handler.QuizQuestionStartHandler;
import cn.briretix.server.handler.QuizResultHandler;
import cn.briretix.server.handler.QuizSubmittedAnswerHandler;

/**
 * 测评服务.
 */
public class TestService extends BaseService {
    /**
     * Type codes matched in getHandler; STAT shares the value 1000 with ControlService's STATE,
     * but each service keeps its own mapping.
     */
    private static final int START = 1;
    private static final int END = 2;
    private static final int SUBMIT = 3;
    private static final int STAT = 1000;

    public TestService(ServiceCallback callback) {
        super(callback);
    }

    @Override
    protected Handler getHandler(int type) {
        Handler handler;
        switch (type) {
            case START:
                handler = new QuizQuestionStartHandler(this);
                break;
            case END:
                handler = new QuizQuestionEndHandler(this);
                break;
            case STAT:
                handler = new QuizResultHandler(this);
                break;
            case SUBMIT:
                handler = new QuizSubmittedAnswerHandler(this);
                break;

            // Unlisted types, for example 7, fall through to the superclass lookup.
            default:
                handler = super.getHandler(type);
                break;
        }
        Log.d(tag, "getHandler " + handler.getClass().getSimpleName());
        return handler;
    }

}
