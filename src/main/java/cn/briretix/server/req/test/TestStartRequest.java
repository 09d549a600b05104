/*
 * Builds the positional message for starting a test: a fixed leading 1, then testIndex,
 * answerCount and the answers list, in exactly that order.
 */
package cn.briretix.server.req.test;

import cn.briretix.server.req.TestRequest;

import java.util.ArrayList;
import java.util.List;

public class TestStartRequest extends TestRequest {
    public int testIndex;
    public int answerCount;
    public List<Integer> answers;


    @Override
    protected List<Object> buildTestMessage() {
        List<Object> msg = new ArrayList<>();
        msg.add(1);
        msg.add(testIndex);
        msg.add(answerCount);
        msg.add(answers);
        return msg;
    }
}
