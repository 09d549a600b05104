/*
 * Builds the message list for ending a test: a leading 2, then the test index, then the answer
 * list, in that order.
 */
package cn.briretix.server.req.test;

import cn.briretix.server.req.TestRequest;

import java.util.ArrayList;
import java.util.List;

public class TestEndRequest extends TestRequest {
    public int testIndex;
    public List<Integer> answers;


    @Override
    protected List<Object> buildTestMessage() {
        List<Object> msg = new ArrayList<>();
        msg.add(2);
        msg.add(testIndex);
        msg.add(answers);
        return msg;
    }
}
