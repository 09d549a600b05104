/*
 * Shows teacher tips as a class nears its end and while it runs over, driven by exact alarms that
 * broadcast a private action back to the inner receiver. The host must register this object as a
 * lifecycle observer. Then onCreate registers the receiver and gets the AlarmManager before
 * startClassOverAlarm schedules anything, and onDestroy undoes both. Each alarm calls
 * alarmListener, which reads mEndtime and mClassDelay to pick the tip and, mostly, the next alarm.
 * For an end time T, tips come at T minus one minute, then at T plus 15 and T plus 19 minutes, and
 * the overrun ends at T plus 20.
 */
package com.briretix.plasoliveclassandroidsdk.view

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Html
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.briretix.Globals
import cn.briretix.bridge.DataManager
import cn.briretix.data.User
import com.briretix.plasoliveclassandroidsdk.R

class TearchTimeOutTip(context: Context, activity: Activity) : LifecycleObserver {

    companion object {
        private const val ONE_MINUTE = 60 * 1000 //1分钟
        private val TWENTY_MINUTE_DELAY: Int = ONE_MINUTE * 20 //延迟结束的时间
        private val NINETEEN_MINUTE_LEFT: Int = ONE_MINUTE * 19 //剩余19分钟
        private val FIFTEEN_MINUTE_LEFT: Int = ONE_MINUTE * 15 //剩余15分钟
        private const val TAG: String = "TearchTimeOutTip"
    }

    val ALARM_ACTION = "com.briretix.teacher.tip.timeout"  //class end alarm action
    var mAlarmManager: AlarmManager? = null
    var mAlarmBroadCast: TipAlarmBroadCast? = null
    var mContext: Context
    var mActivity: Activity
    /**
     * Set once the first end-of-class tip has been shown; after that, every alarm is read as an
     * overrun point.
     */
    var mClassDelay = false
    /**
     * End time in epoch milliseconds, the base of every alarm time below.
     */
    var mEndtime = 0L
    var mPendingIntent: PendingIntent? = null

    var mFloatingDialog: TeacherTimeOutFloatingView? =
        null //floating tip shown before the class ends

    init {
        mContext = context
        mActivity = activity
    }

    fun startClassOverAlarm(endTime: Long) {
        val context = mContext
        if (context == null) {
            return
        }

        val curTime = System.currentTimeMillis()
        // An end time already in the past schedules nothing.
        if (curTime > endTime) {
            return
        }
        mEndtime = endTime
        val oneLeftTime = mEndtime - ONE_MINUTE
        // With under a minute left there is no time for an alarm, so the tip shows at once.
        if (oneLeftTime < curTime) { //剩余小于1分钟
            startOneMinues()
            return
        }

        startAlarm(oneLeftTime)
    }

    //剩余1分钟
    fun startOneMinues() {
        val dialog = TeacherTimeOutFloatingView(mContext, mActivity, R.style.toastTip)
        // First call: offer the overrun and schedule the alarm at 15 minutes past the end, when 5
        // of the 20 extra minutes are left.
        if (!mClassDelay) {
            startAlarm(mEndtime + FIFTEEN_MINUTE_LEFT)
            dialog.showSchule()
            mClassDelay = true
        } else {
            val endTime: String = mContext.getString(R.string.upime_class_end_formated, "<font color=\"#FF956F\">1</font>")
            dialog.showShort(Html.fromHtml(endTime))
        }

        mFloatingDialog = dialog
    }

    fun startFiveMinues() {
        val dialog = TeacherTimeOutFloatingView(mContext, mActivity, R.style.toastTip)
        val endTime: String = mContext.getString(R.string.upime_class_end_formated, "<font color=\"#FF956F\">5</font>")
        dialog.showShort(Html.fromHtml(endTime))

        // Next alarm at 19 minutes past the end, which alarmListener turns into the final
        // one-minute tip.
        startAlarm(mEndtime + NINETEEN_MINUTE_LEFT)
        mFloatingDialog = dialog
    }

    private fun startAlarm(triggerTime: Long) {
        val intent = Intent(ALARM_ACTION)
        // The action and request code are the same each time, so this PendingIntent matches the
        // earlier one and setExact replaces any pending alarm instead of adding one.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        // Does nothing while mAlarmManager is null, that is, before onCreate has run.
        mAlarmManager?.setExact(AlarmManager.RTC, triggerTime, mPendingIntent)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        mAlarmBroadCast = TipAlarmBroadCast()
        val intent = IntentFilter(ALARM_ACTION)
        mContext.registerReceiver(mAlarmBroadCast, intent)

        mAlarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

        Log.i(TAG, "TearchTimeOutTip onCreate: ")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        val receiver = mAlarmBroadCast
        if (receiver != null) {
            mContext.unregisterReceiver(receiver)
        }

        if (mPendingIntent != null && mAlarmManager != null) {
            mAlarmManager?.cancel(mPendingIntent)
        }


        Log.i(TAG, "TearchTimeOutTip onDestroy: ")

        if (mFloatingDialog != null) {
            mFloatingDialog?.dismiss()
        }
    }

    inner class TipAlarmBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            alarmListener()
        }
    }

    fun alarmListener() {

        if (!mClassDelay) { //尚未显示拖堂提示
            startOneMinues()
            return
        }
        val curTime = System.currentTimeMillis()
        // Example with end T: an alarm at T+15m gives the five-minute tip and one at T+19m gives
        // the one-minute tip; past T+20m nothing is shown.
        val fiveLeftTime = mEndtime + FIFTEEN_MINUTE_LEFT
        val oneLeftTime = mEndtime + NINETEEN_MINUTE_LEFT
        val dealyEndtime = mEndtime + TWENTY_MINUTE_DELAY
        if (curTime > dealyEndtime) {
            Log.i(TAG, "alarmListener: curTime > dealyEndtime")
            return
        } else if (curTime > oneLeftTime) {
            Log.i(TAG, "alarmListener: curTime > oneLeftTime ")
            startOneMinues()
        } else if (curTime > fiveLeftTime) {
            Log.i(TAG, "curTime > fiveLeftTime ")
            startFiveMinues()
        }

    }

    /**
     * 用户是否点击了 拖堂20分钟，拖堂成功后关闭弹窗
     */
    fun delaySuccess() {
        val me: User? = DataManager.getInstance().me

        // Only a current user who is not a listener can extend the class; the open tip is
        // dismissed first.
        if (me == null || me.isListener) {
            return
        }
        if (mFloatingDialog != null) {
            mFloatingDialog?.dismiss()
        }
        Globals.delayMeetting(20)
    }

}
