/*
 * Full-screen dialog that takes one user through a red-packet rain: the settings screen, a
 * pre-rain countdown, the falling packets with a second countdown, and the final ranking.
 * RedPacketUtil creates it, calls show, then drives it with showSetMessage, showCountDown,
 * scoreResult and showResult as commands arrive. For a listener, each tap on a falling packet goes
 * through request, which decides locally whether to ask for points. The answer comes back through
 * scoreResult, which updates the running total and briefly shows the won score where the packet
 * was tapped.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.redpacket.weights.FallingBodyView;
import com.briretix.plasoliveclassandroidsdk.redpacket.weights.FallingLayout;

import java.util.List;

public class RedpacketCountDownDialog extends Dialog implements View.OnClickListener {


    View view;
    @BindView(R.id.rlStart)
    RelativeLayout rlStart;
    @BindView(R.id.rlCountDown)
    RelativeLayout rlCountDown;
    @BindView(R.id.rlCenter)
    RelativeLayout rlCenter;
    @BindView(R.id.rlRedpacketComing)
    RelativeLayout rlRedpacketComing;
    @BindView(R.id.llGetScore)
    LinearLayout llGetScore;
    @BindView(R.id.rankingForListener)
    RankingForListenerView rankingForListener;
    @BindView(R.id.rankingForTeacher)
    RankingForTeacherView rankingForTeacher;
    @BindView(R.id.fallingLayout)
    FallingLayout fallingLayout;
    @BindView(R.id.rlCountdownTime)
    RelativeLayout rlCountdownTime;
    @BindView(R.id.tvScore)
    TextView tvScore;
    @BindView(R.id.tvTotalScore)
    TextView tvTotalScore;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvStart)
    TextView tvStart;
    @BindView(R.id.tvCountDown)
    TextView tvCountDown;
    @BindView(R.id.tvCountdownTime)
    TextView tvCountdownTime;
    @BindView(R.id.tvGetScore)
    TextView tvGetScore;
    @BindView(R.id.tvRaining)
    TextView tvRaining;
    /**
     * Chooses the listener layout in onCreate, and decides whether taps on packets are handled.
     */
    boolean isListener;
    Context context;
    private int totalScore;
    private int time;
    /**
     * Packets and score still available in the rain; showCountDown and each scoreResult refresh
     * them, and request reads them.
     */
    private int leftPacketCount;
    private int leftTotalScore;
    /**
     * Remaining rain time in milliseconds from the start command; request uses it in whole
     * seconds.
     */
    private int leftDuration;
    private CountDownTimer countDownTimer;
    /**
     * Runs the in-rain countdown; it starts only when the first countdown finishes, and showResult
     * cancels it.
     */
    private CountDownTimer countDownTimer2;
    /**
     * Main-thread handler that removes score pop-ups after a delay.
     */
    private final Handler handler = new Handler();
    FallingBodyView fallingBodyView;//点击时的view
    public int clickRedPacket = 0;//点击红包的次数
    /**
     * Multiplier for the estimated remaining taps in request; 1 unless a caller changes it.
     */
    public int totalNumberPeople = 1;
    /**
     * When true, a non-listener also gets the listener layout.
     */
    private boolean flag;

    public RedpacketCountDownDialog(Context context, int themeResId, boolean isListener, boolean flag) {
        super(context, themeResId);
        this.context = context;
        this.isListener = isListener;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here, so the show methods work only after the first show() call has run
        // onCreate.
        if (isListener || flag) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_redpackent_rain_countdown_listener, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_redpacket_rain_countdown, null);
        }
        ButterKnife.bind(this, view);
        setContentView(view);
    }

    @Override
    @OnClick({R.id.tvStart})
    public void onClick(View v) {
        if (v.getId() == R.id.tvStart) {
            // Delegates to RedPacketUtil, which sends only if the local user created this rain.
            RedPacketUtil.getInstance().sendStartCmd();
        }
    }

    /**
     * 老师发送请求后设置页面
     *
     * @param packageCount
     * @param totalScore
     * @param time
     */
    public void showSetMessage(int packageCount, int totalScore, int time) {
        // Only the packet count and duration are kept; both score texts show the same total.
        this.leftPacketCount = packageCount;
        this.time = time;
        tvScore.setText(String.format(context.getString(R.string.scoreCount), totalScore));
        tvTotalScore.setText(String.format(context.getString(R.string.scoreCount), totalScore));
        tvTime.setText(String.format(context.getString(R.string.countdown), time));
    }


    /**
     * 出题人以及听课老师收到结果
     *
     * @param isListener
     * @param rankingBeanList
     * @param loginName
     */
    public void showResult(boolean isListener, List<RankingBean> rankingBeanList, String loginName) {

        // Hides the countdown and rain views and clears the falling packets before showing the
        // ranking for the user's role.
        rlCenter.setVisibility(View.GONE);
        rlRedpacketComing.setVisibility(View.GONE);
        rlCountdownTime.setVisibility(View.GONE);
        fallingLayout.clean();

        if (isListener) {
            rankingForListener.setVisibility(View.VISIBLE);
            rankingForListener.showRanking(rankingBeanList, loginName);
        } else {
            rankingForTeacher.setVisibility(View.VISIBLE);
            rankingForTeacher.showRanking(rankingBeanList);
        }
        // Stops the in-rain countdown so its onFinish does not run after the results are shown.
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
    }

    /**
     * 进入倒计时
     *
     * @param totalDuration
     * @param leftDuration
     * @param leftPacketCount
     * @param leftTotalScore
     * @param score
     */
    public void showCountDown(int totalDuration, int leftDuration, int leftPacketCount, int leftTotalScore, int score) {
        this.leftPacketCount = leftPacketCount;
        this.leftDuration = leftDuration;
        this.leftTotalScore = leftTotalScore;
        rlStart.setVisibility(View.GONE);
        rlCountDown.setVisibility(View.VISIBLE);
        llGetScore.setVisibility(isListener ? View.VISIBLE : View.GONE);
        tvRaining.setVisibility(isListener ? View.GONE : View.VISIBLE);
        // Rain time left after the pre-rain countdown; for example, leftDuration 35000 and
        // totalDuration 5000 give 30000, shown as 30s.
        int t = leftDuration - totalDuration;
        tvTime.setText(t / 1000 + "s");
        // First timer counts down the pre-rain period; each tick shows whole seconds rounded up,
        // e.g. 4200 ms shows 5.
        countDownTimer = new CountDownTimer(totalDuration, 1000) {
            @Override
            public void onTick(long l) {
                int d = (int) (l / 1000) + 1;
                tvCountDown.setText("" + d);
            }

            @Override
            public void onFinish() {
                // The running total starts from the score passed to showCountDown.
                totalScore = score;
                tvGetScore.setText(String.valueOf(totalScore));
                tvCountDown.setText("0");

                rlCenter.setVisibility(View.GONE);
                rlRedpacketComing.setVisibility(View.GONE);
                rlCountdownTime.setVisibility(View.VISIBLE);
                fallingLayout.setVisibility(View.VISIBLE);
                // Only listeners get tap handling; each tap stores the packet view, counts the tap
                // and runs request.
                if (isListener) {
                    fallingLayout.setListener((v) -> {
                        fallingBodyView = v;
                        clickRedPacket += 1;
                        request();
                    });
                }
                tvCountdownTime.setText(time + "s");
                fallingLayout.addFallingBody(1000);
                countDownTimer2.start();
            }
        };
        // Second timer covers the rain itself; it is built now but started from the first timer's
        // onFinish.
        countDownTimer2 = new CountDownTimer(t, 1000) {
            @Override
            public void onTick(long l) {
                int d = (int) (l / 1000) + 1;
                tvCountdownTime.setText(d + "s");

            }

            @Override
            public void onFinish() {
                rlCountdownTime.setVisibility(View.GONE);
                fallingLayout.clean();
            }
        };
        countDownTimer.start();
    }

    /**
     * 听课老师点击后发送请求
     */
    public void request() {
        // With no score or packets left, the tap is shown as a zero result without asking the
        // server.
        if (leftTotalScore == 0 || leftPacketCount == 0) {
            scoreResult(0, leftPacketCount, leftTotalScore);
            return;
        }
        // Estimates the chance to win. For example, 2 taps against a clickCount of 4 give 0.5;
        // leftDuration 20000 gives 20 s times 0.5 = 10 expected taps, times totalNumberPeople 1.
        // With 3 packets left, per is 0.3, so the score command is sent with 30% probability.
        float clickRate = (float) clickRedPacket / fallingLayout.clickCount;//计算点击概率
        float totalCount = (leftDuration / 1000) * clickRate;//计算剩余的点击次数
        float totalCount2 = totalCount * totalNumberPeople;
        float per = leftPacketCount / totalCount2;//计算每次是否成功得到
        // A per of 1 or more always sends; otherwise Math.random decides, and a miss is shown
        // locally as 0.
        if (per >= 1 || per >= Math.random()) {
            RedPacketUtil.getInstance().sendScoreCmd();
        } else {
            scoreResult(0, leftPacketCount, leftTotalScore);
        }
    }

    /**
     * 听课老师真正给自己加分，更新界面
     *
     * @param haveGotScore
     * @param leftPacketCount
     * @param leftTotalScore
     */
    public void scoreResult(int haveGotScore, int leftPacketCount, int leftTotalScore) {
        // Adds the won score to the running total and stores the remaining packets and score for
        // the next request.
        totalScore += haveGotScore;
        tvGetScore.setText(String.valueOf(totalScore));
        this.leftPacketCount = leftPacketCount;
        this.leftTotalScore = leftTotalScore;
        // fallingBodyView must have been set by a tap before this runs, since the pop-up is placed
        // at it.
        fallingBodyView.clearAnimation();
        showAnimation(haveGotScore);


    }

    /**
     * 显示获取的分数
     *
     * @param score
     */
    private void showAnimation(int score) {
        final int[] position = new int[2];
        // Places the pop-up at the tapped packet's window position, as margins inside
        // fallingLayout, and removes it after 250 ms.
        fallingBodyView.getLocationInWindow(position);
        OpenPacketView openPacketView1 = new OpenPacketView(context);
        openPacketView1.showResult(score);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = position[0];
        params.topMargin = position[1];
        fallingLayout.addView(openPacketView1, params);
        if (handler != null) {
            handler.postDelayed(() -> fallingLayout.removeView(openPacketView1), 250);
        }
    }
}
