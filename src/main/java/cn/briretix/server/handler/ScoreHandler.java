/*
 * Turns a scoring notice into a ScoreInfo. The source code comes from index 1, and each inner list
 * at index 2 becomes a ScoreInfo.ScoreItem with id, score and an optional type. The items are
 * delivered to the service in input order.
 */
package cn.briretix.server.handler;

import cn.briretix.data.ScoreInfo;
import cn.briretix.server.BaseService;

import java.util.ArrayList;
import java.util.List;

public class ScoreHandler extends BaseHandler {

    public ScoreHandler(BaseService service) {
        super(service);
    }

    @Override
    public void handle(List<Object> params) {
        super.handle(params);
        ScoreInfo scoreInfo = new ScoreInfo();
        //评分来源
        scoreInfo.source = (int) params.get(1);
        scoreInfo.scoreItemList = new ArrayList<>();
        // There is no null check here: a missing item list throws in the loop, while an empty one
        // delivers a ScoreInfo with no items.
        List<List<Object>> itemList = (List<List<Object>>) params.get(2);
        for (List<Object> content :
                itemList) {
            ScoreInfo.ScoreItem scoreItem = new ScoreInfo.ScoreItem();
            scoreItem.id = (String) content.get(0);
            scoreItem.score = (int) content.get(1);
            // 可选的第三项为类型
            if(content.size()>=3){
                scoreItem.type = (int) content.get(2);
            }
            scoreInfo.scoreItemList.add(scoreItem);
        }
        service.onScoreInfo(scoreInfo);
    }

    /**
     * Item shape built directly from an id/score list. handle fills ScoreInfo.ScoreItem instead of
     * this class.
     */
    public static class ScoreItem {
        public String id;
        public int score;

        public ScoreItem(List<Object> params) {
            id = (String) params.get(0);
            score = (int) params.get(1);
        }
    }
}
