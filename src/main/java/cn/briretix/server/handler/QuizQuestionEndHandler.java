/*
 * Signals that a quiz question has ended by sending the service a Question that carries only the
 * question number from index 1 and state 2. QuizQuestionStartHandler uses state 1 for a started
 * question.
 */
package cn.briretix.server.handler;

import cn.briretix.data.Quiz;
import cn.briretix.server.BaseService;

import java.util.List;

public class QuizQuestionEndHandler extends BaseHandler {
    public QuizQuestionEndHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        // <processID> <questionNum> <--题目序号
        Quiz.Question question = new Quiz.Question();
        question.questionNum = (int) params.get(1);
        question.state = 2;
        service.onQuiz(question);
    }
}
