/*
 * A tile for one participant's video. It hosts a surface view supplied by the caller, with camera
 * and mic status icons, a name, a medal count, a volume meter, a mirror toggle and a shipinbiaozhu
 * button. The constructor inflates the layout. setSurfaceView must come before setVideoStatus, and
 * it is also where touch handling is attached. onTouch tells a tap, which goes to onClick by the
 * touched view's id, from a one-finger drag or a two-finger pinch resize. Drag and resize only act
 * while isOut is true. Mute, mirror, moving the tile out and resetting it are handed to
 * BriretixVideoLiveClassManager. The color field picks light icons and backgrounds for 1 and dark
 * ones for any other value.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.BriretixVideoLiveClassManager;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

public class VideoView extends RelativeLayout  implements View.OnClickListener,View.OnTouchListener{
    public  View mSurfaceView;
    RelativeLayout surfaceContainer;
    ImageView videoImageEnable;
    ImageView voiceImageEnable;
    ImageView shipinBiaozhu;
    ImageView fullScreenImage;
    TextView stuNameText;
    RelativeLayout rl_bg;
    RelativeLayout statusRl;
    LinearLayout ll_name;
    View view_placeholder,view_interval;
    VoiceVolumeView voice_view;
    private RelativeLayout rl_group,rl_video;

    public String loginName;
    public boolean isTeacher = false;
    public boolean isAudioEnable = true;
    public boolean isVideoEnable = true;
    public boolean isBiaozhu = false;
    /**
     * When false, the tap toggle in onClick leaves statusRl unchanged.
     */
    boolean muteButtonShow = true;

    public boolean isAssistant = false;
    private boolean isMirror = false;
    private boolean isOut = false;
    private TextView tv_medal_count;
    private ImageView iv_medal;
    public int medalCount;
    /**
     * The last level passed to setVolumeView; setAudioStatus(false) resets it to 0.
     */
    int volume=0;
    private boolean isMyself = false;
    private ImageView image_mirror;
    VideoView self;
    /**
     * 1 selects the light icon set in moveOut, moveIn and changeThemeColor; any other value
     * selects the dark set.
     */
    int color = 1;
    Context mContext;
    BriretixVideoLiveClassManager manager;
    boolean showStar;

    public boolean getIsBiaozhu(){
        return isBiaozhu;
    }
    /**
     * Whatever value is passed, this also sets isOut to true. statusRl is only touched for the
     * local user's tile. The meter reappears only if audio is on and the last volume is at least
     * 5.
     */
    public void setIsBiaozhu(boolean isBiaozhu){
        this.isBiaozhu = isBiaozhu;
        this.isOut = true;

        rl_bg.setVisibility(isBiaozhu ? View.GONE : View.VISIBLE);
        fullScreenImage.setVisibility(isBiaozhu ? View.GONE : View.VISIBLE);
        if (isMyself)
            statusRl.setVisibility(isBiaozhu ? View.GONE : View.VISIBLE);

        if(isBiaozhu)
            voice_view.setVisibility(View.GONE);
        else if(isAudioEnable && volume>=5)voice_view.setVisibility(View.VISIBLE);
    }

    public VideoView(Context context, BriretixVideoLiveClassManager manager, boolean showStar) {
        super(context, null, 0);
        mContext = context;
        this.showStar = showStar;
        this.manager = manager;
        initView();
        self = this;
    }

    public void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.vedio_item_layout,this);
        surfaceContainer = (RelativeLayout)findViewById(R.id.surfaceContainer);
        videoImageEnable = (ImageView)findViewById(R.id.video_enable);
        shipinBiaozhu = (ImageView)findViewById(R.id.shipinbiaozhu);
        voiceImageEnable = (ImageView)findViewById(R.id.voice_enable);
        // The shipinbiaozhu button starts visible only when the manager is the speaker and
        // enableClassIconTag is set. updateBizozhu can change this later.
        shipinBiaozhu.setVisibility((manager.isSpeaker && manager.enableClassIconTag) ? View.VISIBLE : View.GONE);
        fullScreenImage = (ImageView)findViewById(R.id.full_screen_image);
        stuNameText = (TextView)findViewById(R.id.stu_name_text);
        rl_bg = (RelativeLayout)findViewById(R.id.rl_bg);
        view_interval = findViewById(R.id.view_interval);
        statusRl = (RelativeLayout)findViewById(R.id.rl_status);
        image_mirror = (ImageView)findViewById(R.id.image_mirror);
        ll_name = (LinearLayout)findViewById(R.id.ll_name);
        view_placeholder = findViewById(R.id.view_placeholder);
        voice_view = (VoiceVolumeView)findViewById(R.id.voice_view);
        rl_group=(RelativeLayout)findViewById(R.id.rl_group);
        rl_video=(RelativeLayout)findViewById(R.id.rl_video);
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }

    public View getSurfaceView(){
        return mSurfaceView;
    }
    /**
     * The surface fills the container. The same listener goes on the tile and on each icon, so
     * every tap and drag goes through onTouch rather than ordinary click handling.
     */
    public void setSurfaceView(View surfaceView){
        this.mSurfaceView = surfaceView;
        this.surfaceContainer.addView(surfaceView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        this.fullScreenImage.setOnTouchListener(this);
        this.image_mirror.setOnTouchListener(this);
        this.voiceImageEnable.setOnTouchListener(this);
        this.videoImageEnable.setOnTouchListener(this);
        this.shipinBiaozhu.setOnTouchListener(this);
        this.setOnTouchListener(this);
    }

    public void reset(){
        translationX = 0;
        translationY = 0;
        this.setTranslationX(translationX);
        this.setTranslationY(translationY);
    }
    /**
     * Names longer than five characters are cut, so "Alexander" is shown as "Alexa".
     */
    public void setStuName(String text){
        String s = text;
        if (s.length() > 5)
            s = s.substring(0, 5);
        this.stuNameText.setText(s);
    }
    /**
     * The score row is hidden whether the flag is true or false; setAssistant does the same.
     */
    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
        findViewById(R.id.ll_score).setVisibility(View.GONE);
    }
    public void setAssistant(boolean assistant) {
        isAssistant = assistant;
        findViewById(R.id.ll_score).setVisibility(View.GONE);
    }
    public String getLoginName() {
        return loginName;
    }
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
    public void setVideoStatus(boolean isOn){
        isVideoEnable = isOn;
        // mSurfaceView is dereferenced here, so setSurfaceView must already have been called.
        this.videoImageEnable.setImageDrawable(this.getResources().getDrawable(isOn ? R.drawable.camera_on : R.drawable.camera_off, null));
        this.mSurfaceView.setVisibility(isOn?View.VISIBLE :View.GONE);
    }

    public void setVisibility(int visibility) {
        // An unchanged visibility returns early and does not reach the superclass.
        if(getVisibility() == visibility)
        {
            return;
        }
        super.setVisibility(visibility);
    }

    public void setAudioStatus(boolean isOn){
        isAudioEnable = isOn;
        this.voiceImageEnable.setImageDrawable(this.getResources().getDrawable(isOn ? R.drawable.voice_open_full_screen : R.drawable.voice_off_full_screen, null));
        voice_view.setVisibility(isOn ? View.VISIBLE : View.GONE);
        // Turning audio off zeroes the stored volume. Turning it back on calls setVolumeView(0),
        // which hides the meter again until a level of 5 or more arrives.
        if(!isOn) {
            volume = 0;
            voice_view.setVisibility(View.GONE);
        }else
            setVolumeView(volume);
    }
    public void moveOut() {
        // Only the icon is swapped here and isOut is not changed. onClick reads isOut, set through
        // setIsOut, to choose between moveOut and moveIn.
        manager.moveOut(self);
        this.fullScreenImage.setImageDrawable(this.getResources().getDrawable(color == 1 ? R.drawable.reset_screen : R.drawable.reset_black, null));
    }
    public boolean isOut() {
        return isOut;
    }
    public void setIsOut(boolean out) {
        findViewById(R.id.view_interval).setVisibility(out ? View.GONE : View.VISIBLE);
        isOut = out;
    }
    public void moveIn() {
        manager.resetScreenVideo(self);
        this.fullScreenImage.setImageDrawable(this.getResources().getDrawable(color == 1 ? R.drawable.full_screen : R.drawable.fullscreen_black, null));
    }


    /**
     * Reached from onTouch on a tap, with v being the touched icon or the tile itself. Any id not
     * listed falls to the final branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shipinbiaozhu){
            manager.biaozhu(getTag(),isMirror);
        } else if(id == R.id.voice_enable){
            Log.d("xx","rl_full_screen click");
            // A toggle is allowed while audio is on, or at any time for the speaker, so others can
            // mute but not unmute. The manager receives the new muted state: on to off calls
            // muteAudio(tag, true).
            if(this.isAudioEnable || manager.isSpeaker) {
                this.setAudioStatus(!this.isAudioEnable);
                manager.muteAudio(getTag(), !this.isAudioEnable);
            }
        } else if (id == R.id.video_enable){
            Log.d("xx","rl_full_screen click");
            if(this.isVideoEnable || manager.isSpeaker) {
                this.setVideoStatus(!this.isVideoEnable);
                manager.muteVideo(getTag(), !this.isVideoEnable);
            }
        } else if(id == R.id.full_screen_image){
            Log.d("xx","rl_full_screen click");
            if(!this.isOut)
                moveOut();
            else
                moveIn();
        }else if(id == R.id.image_mirror){
            Log.d("xx","mirror click");
            if(!this.isMirror){
                manager.setMirror(this,true);
                this.isMirror = true;
                this.image_mirror.setImageDrawable(this.getResources().getDrawable(R.drawable.mirror_green, null));
            }
            else{
                manager.setMirror(this,false);
                this.isMirror = false;
                this.image_mirror.setImageDrawable(this.getResources().getDrawable(R.drawable.mirror_gray, null));
            }
        } else {
            Log.d("xx","default click");
            // A tap on the tile switches between two overlays. One shows the name and, if audio is
            // on and volume is at least 5, the meter. The other shows the status icons and the
            // mirror toggle.
            if (stuNameText.getVisibility() == View.GONE) {
                if (muteButtonShow)
                    statusRl.setVisibility(View.GONE);
                voice_view.setVisibility(isAudioEnable && volume >= 5 ? View.VISIBLE : View.GONE);
                image_mirror.setVisibility(View.GONE);
                stuNameText.setVisibility(View.VISIBLE);
            } else {
                if (muteButtonShow)
                    statusRl.setVisibility(View.VISIBLE);
                voice_view.setVisibility(View.GONE);
                image_mirror.setVisibility(View.VISIBLE);
                stuNameText.setVisibility(View.GONE);
            }
        }
    }

    public void setMuteButtonShow(boolean show) {
        muteButtonShow = show;
    }
    public void showMedalCount(int medalCount) {
        // The medal views are looked up on the first call only. They are shown only if showStar
        // was set, though the count text is updated on every call.
        if (iv_medal == null) {
            iv_medal = (ImageView) findViewById(R.id.medal);
            tv_medal_count = (TextView) findViewById(R.id.medal_count);
            if(showStar)
            {
                iv_medal.setVisibility(View.VISIBLE);
                tv_medal_count.setVisibility(View.VISIBLE);
            }
        }
        this.medalCount = medalCount;
        tv_medal_count.setText("" + medalCount);
    }
    /**
     * Both branches set the same 0.7 alpha and differ only in the icon and the color. rl_bg's
     * background must be a GradientDrawable for the cast to succeed.
     */
    public void changeThemeColor(int c) {
        this.color = c;
        if (statusRl != null) {
            if (color == 1) {
                fullScreenImage.setImageDrawable(this.getResources().getDrawable(R.drawable.full_screen, null));
                statusRl.setBackgroundColor(Color.rgb(245,248,250));
                statusRl.setAlpha(0.7f);
                ((GradientDrawable) rl_bg.getBackground()).setColor(Color.rgb(245,248,250));
                rl_bg.setAlpha(0.7f);
                view_interval.setBackgroundColor(Color.rgb(245,248,250));
                view_interval.setAlpha(0.7f);
            } else {
                fullScreenImage.setImageDrawable(this.getResources().getDrawable(R.drawable.fullscreen_black, null));
                statusRl.setBackgroundColor(Color.rgb(46,48,56));
                statusRl.setAlpha(0.7f);
                ((GradientDrawable) rl_bg.getBackground()).setColor(Color.rgb(46,48,56));
                rl_bg.setAlpha(0.7f);
                view_interval.setBackgroundColor(Color.rgb(46,48,56));
                view_interval.setAlpha(0.7f);
            }
        }
    }


    public boolean getMirror() {
        return this.isMirror;
    }

    /**
     * Unlike the mirror tap in onClick, this takes the state from the caller, passes it to the
     * manager and then redraws the icon.
     */
    public void setIsMirror(boolean mirror) {
        this.isMirror = mirror;
        manager.setMirror(this,isMirror);
        setImageMirror();
    }
    public void setImageMirror() {
        if (isMirror)
            image_mirror.setImageDrawable(this.getResources().getDrawable(R.drawable.mirror_green, null));
        else
            image_mirror.setImageDrawable(this.getResources().getDrawable(R.drawable.mirror_gray, null));
    }
    public void updateBizozhu(boolean opBizhou, boolean wbBizhou) {
        if (manager.isSpeaker && manager.enableClassIconTag) {
            // With the speaker flag and enableClassIconTag both set, the button hides only when
            // both arguments are true. Otherwise it is always hidden.
            if (wbBizhou  && opBizhou) {
                shipinBiaozhu.setVisibility(View.GONE);
            } else {
                shipinBiaozhu.setVisibility(View.VISIBLE);
            }
        } else {
            shipinBiaozhu.setVisibility(View.GONE);
        }
    }

    //缩放
    private float actionX,actionY,translationX,translationY;
    private int moveType;           //0 动作结束 1 拖拉 2 缩放
    /**
     * Only changes the size when the layout params are MarginLayoutParams. It keeps a 4:3 aspect
     * and moves the margins by half the growth, so the tile grows around its center.
     */
    private void reSize(float size){
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            // The change is rounded toward zero to whole thirds, then turned into a width change.
            // A pinch of 10 px gives (int)3.33 = 3, so width grows by 12 px and height by 9. The
            // left margin moves by 6 and the top margin by 4.5, truncated on assignment. A change
            // under 3 px gives 0 and returns at once.
            size = (int)(size/3)*4;     //4个单位宽对应3个单位高
            if(size == 0)return;
            layoutParams.width = (int)(layoutParams.width+size);
            //比例4:3
            layoutParams.height = (int)(layoutParams.width/4f*3);
            //调整以下margin
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin -= size / 2;
            marginLayoutParams.topMargin -= (size / 4f * 3) / 2;
            this.setLayoutParams(layoutParams);
        }
    }
    /**
     * spacing holds the finger distance at the last resize. onTouch replaces it after every move,
     * so pinch changes under 3 px are dropped rather than added up.
     */
    private float spacing,degree,rotation;
    boolean move = false;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the masked action is switched on, so pointer-down and pointer-up from a second
        // finger are told apart from the first finger's events.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                move = false;
                this.moveType = 1;
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.moveType = 2;
                spacing = getSpacing(event);
                degree = getDegree(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // When the tile is not out, a move does nothing and leaves move false, so lifting
                // the finger still counts as a tap.
                if(!this.isOut)return false;
                if(this.moveType == 1){
                    // Any change in raw position, even one pixel, marks a move and cancels the tap
                    // on release.
                    if(event.getRawX() != actionX || event.getRawY() != actionY)
                        move = true;
                    translationX += event.getRawX() - actionX;
                    translationY += event.getRawY() - actionY;
                    this.setTranslationX(translationX);
                    this.setTranslationY(translationY);
                    actionX = event.getRawX();
                    actionY = event.getRawY();
                }else if(this.moveType == 2){
                    move = true;
                    float newSize = getSpacing(event);
                    float size = newSize - spacing;
                    reSize(size);
                    spacing = newSize;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With moveType 0, the finger left on screen neither drags nor resizes until a new
                // ACTION_DOWN.
                this.moveType = 0;
                break;
            case MotionEvent.ACTION_UP:
                // A gesture with no movement is sent to onClick with the touched view, so a tap on
                // an icon acts by that icon's id.
                if(!move)
                    self.onClick(v);
                break;
        }
        return true;
    }
    /**
     * Returns the pixel distance between the first two pointers. If reading the second pointer
     * throws, the exception is caught and 1 is returned.
     */
    public float getSpacing(MotionEvent event) {
        double scale = 1.0f;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            scale = Math.sqrt(x * x + y * y);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return (float) scale;
    }
    /**
     * atan2 gives the direction from pointer 1 to pointer 0, returned in degrees from -180 to 180.
     */
    private float getDegree(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radian = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radian);
    }
    public void setVolumeView(int volume) {
        // While audio is off the level is not stored, so it cannot bring the meter back.
        if (!this.isAudioEnable)
            return;
        this.volume = volume;
        if (statusRl.getVisibility() == View.GONE)
            voice_view.setVisibility(View.VISIBLE);
        // The level is split into five bands of roughly 20 each, so 45 draws 3 bars. A level of
        // 100 or more leaves the bars as they were, and a level under 5 hides the meter.
        if (volume >= 5 && volume < 20)
            voice_view.setRect(1);
        else if (volume >= 20 && volume < 40)
            voice_view.setRect(2);
        else if (volume >= 40 && volume < 60)
            voice_view.setRect(3);
        else if (volume >= 60 && volume < 80)
            voice_view.setRect(4);
        else if (volume >= 80 && volume < 100)
            voice_view.setRect(5);
        else if(volume < 5)
            voice_view.setVisibility(View.GONE);
    }

    /**
     * Adds 4dp padding inside rl_video, framed by a 4dp stroke in the given color. It hides the
     * interval view, and cancelGroupBg undoes all three changes.
     */
    public void showGroupBg(int color){
        int padingSize = Res.dp2px(mContext,4);
        rl_video.setPadding(padingSize,padingSize,padingSize,padingSize);
        rl_video.setBackground(getGradientDrawable(color));
        view_interval.setVisibility(View.GONE);
    }

    public void cancelGroupBg(){   //分组边框设为最初状态
        rl_video.setPadding(0, 0, 0, 0);
        rl_video.setBackground(null);
        view_interval.setVisibility(View.VISIBLE);
    }

    private GradientDrawable getGradientDrawable(int color){  //生成对应颜色的边框
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);  //绘制矩形
        gradientDrawable.setStroke(Res.dp2px(mContext,4),color);  //设置边框色
        return gradientDrawable;
    }
    public void setTeacherBg(){
    }
    public void setMySelfBg(){
    }


}
