/*
 * Shows one homework submission together with its optional teacher review. initData reads the
 * homework id from the launching intent, asks the presenter for that homework and sets up the four
 * list layouts. The presenter answers through OnMyWork, which fills the texts, builds the image
 * and voice adapters from JSON string arrays, and shows or hides sections depending on which
 * fields are empty and on the review flag. Tapping an image opens it enlarged in a full-screen
 * popup. Because onResume calls initData again, the request and list setup repeat each time the
 * screen returns to the foreground.
 */
package com.wd.master_of_arts_app.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.adapter.CImageAdapterTow;
import com.wd.master_of_arts_app.adapter.CVoiceListTow;
import com.wd.master_of_arts_app.adapter.ImageListTow;
import com.wd.master_of_arts_app.adapter.VoiceListTow;
import com.wd.master_of_arts_app.base.BaseActivity;
import com.wd.master_of_arts_app.base.BasePreantert;
import com.wd.master_of_arts_app.bean.HomeWorkBean;
import com.wd.master_of_arts_app.contreater.MyWorkContreanter;
import com.wd.master_of_arts_app.preanter.MyWorkPreanter;
import com.wd.master_of_arts_app.voice.MediaManager;

public class WorkPage extends BaseActivity implements MyWorkContreanter.IView {


    private TextView tv_title,tv_date;

    private RecyclerView imageList, videoxrv,teacherImageList,teacherVoiceList;

    private ImageView returnButton;

    private TextView contentText,teacherCommentDetail,tv_etch_content,teacher_time;

    private LinearLayout loadingLayout,commentLayout;

    private TextView imageTitle,voiceTitle,commentStatus;

    private TextView teacherVoiceTitle;

    private String text;

    MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_page;
    }

    /**
     * The presenter receives this activity as its view, so the loaded homework comes back through
     * OnMyWork.
     */
    @Override
    protected BasePreantert initModel() {
        return new MyWorkPreanter(this);
    }

    /**
     * Looks up every widget by id; initData and OnMyWork read these fields, so this must have run
     * before either of them.
     */
    @Override
    protected void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        imageList = (RecyclerView) findViewById(R.id.xrv);
        teacherImageList = (RecyclerView) findViewById(R.id.c_xrv);
        videoxrv = (RecyclerView) findViewById(R.id.videoxrv);
        teacherVoiceList = (RecyclerView) findViewById(R.id.c_voicexrv);
        teacherCommentDetail = (TextView) findViewById(R.id.lsdpxq);
        teacherVoiceTitle = (TextView) findViewById(R.id.ypdp);
        loadingLayout = (LinearLayout) findViewById(R.id.avload);
        contentText = (TextView) findViewById(R.id.tv_gu);

        returnButton = (ImageView) findViewById(R.id.but_return);

        tv_etch_content = (TextView) findViewById(R.id.tv_etch_content);
        teacher_time = (TextView) findViewById(R.id.teacher_time);

        commentLayout = (LinearLayout) findViewById(R.id.lsdp);

        imageTitle = (TextView) findViewById(R.id.zpgs);
        voiceTitle = (TextView) findViewById(R.id.yyjs);
        commentStatus = (TextView) findViewById(R.id.dp);

    }

    @Override
    protected void initData() {

        // The instanceof check skips the request when the base class holds a presenter of another
        // contract.
        BasePreantert preantert = getmPreantert();
        if(preantert instanceof MyWorkContreanter.IPreanter){
            // A missing extra falls back to id 0, and that id is still sent to the presenter.
            int cid = getIntent().getIntExtra("homework_idcid",0);
            ((MyWorkContreanter.IPreanter)preantert).OnWorkSuccess(cid);
        }

        // This runs again on every onResume; setting a new listener replaces the previous one.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        //作品图片列表，横向
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        imageList.setLayoutManager(layoutManager);

         //作品语音列表，纵向
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        videoxrv.setLayoutManager(videoLayoutManager);

        //老师点评图片列表，横向
        LinearLayoutManager c_imglayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        teacherImageList.setLayoutManager(c_imglayoutManager);

        //老师点评语音列表，横向
        LinearLayoutManager c_VideoLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        teacherVoiceList.setLayoutManager(c_VideoLayoutManager);

    }

    /**
     * Presenter callback with the loaded homework. A null data block leaves the loading layout
     * visible. Otherwise the loader is hidden and the student part is filled before the review
     * part. The review views change only when is_comment is exactly "N" or "Y"; any other value
     * leaves them as the layout defines them.
     */
    @Override
    public void OnMyWork(HomeWorkBean homeWorkBean) {



        HomeWorkBean.DataBean data = homeWorkBean.getData();

        if(data != null){

            HomeWorkBean.DataBean.WorkMsgBean msg = data.getWorkMsg();

            // Hidden as soon as data arrives, before any field is read.
            loadingLayout.setVisibility(View.GONE);

            String name = msg.getName();
            String content = msg.getContent();
            String date = msg.getCreate_time();

            tv_title.setText("作品名称："+name);
            tv_date.setText("发布时间："+date);
            contentText.setText(content);

            //判断是否有内容 有就显示 没有就隐藏
            if (!content.isEmpty()){
                imageTitle.setVisibility(View.VISIBLE);
            }else {
                imageTitle.setVisibility(View.GONE);
            }

            // imglist is a JSON array of strings, so ["a.jpg","b.jpg"] parses to two entries, one
            // per item in the horizontal list; each entry is a path that is appended to a fixed
            // base address when it is enlarged.
            String imglist = msg.getImglist();
            Gson gson = new Gson();
            final String[] imgUrls = gson.fromJson(imglist, String[].class);
            ImageListTow imageListAdapter = new ImageListTow(getApplicationContext(),imgUrls);
            imageList.setAdapter(imageListAdapter);
            // Click handler for the student images. The popup is a field of this anonymous
            // listener, so it is created on the first tap and reused on later taps, with a newly
            // inflated view set as its content each time.
            imageListAdapter.OnImage(new ImageListTow.OnImage() {
                private PopupWindow popupBigPhoto;
                @Override
                public void Click(int position) {


                    View view = getLayoutInflater().inflate(R.layout.popimg,null);
                    if (popupBigPhoto == null) {
                        popupBigPhoto = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);
                        popupBigPhoto.setOutsideTouchable(true);
                    } else {
                        popupBigPhoto.setContentView(view);
                    }

                    // A tap while the popup is already showing closes it instead of opening it
                    // again.
                    if (popupBigPhoto.isShowing()) {
                        popupBigPhoto.dismiss();
                    } else {
                        popupBigPhoto.showAtLocation(view, Gravity.TOP, 0, 0);
                    }
                    popupBigPhoto.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupBigPhoto.setOutsideTouchable(true);
                    popupBigPhoto.setTouchable(true);

                    ImageView dimen = (ImageView) view.findViewById(R.id.dimen);
                    ImageView pop_image = (ImageView) view.findViewById(R.id.pop_image);

                    // Tapping either the dimen view or the enlarged image closes the popup.
                    dimen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupBigPhoto.dismiss();
                        }
                    });
                    pop_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupBigPhoto.dismiss();
                        }
                    });
                    // The clicked position indexes the same array that was given to the adapter;
                    // for example, position 1 of ["a.jpg","b.jpg"] loads the base address followed
                    // by b.jpg.
                    Glide.with(getApplicationContext()).load("http://qiniu.artist.example/"+imgUrls[position]).into(pop_image);
                }
            });

            // An empty voice string hides the voice title and gives the voice list no adapter;
            // otherwise the JSON array is parsed the same way as the images.
            String voice = msg.getVoice();
            if (!voice.isEmpty()){
                voiceTitle.setVisibility(View.VISIBLE);
                Gson gsons = new Gson();
                final String[] voiceUrls = gsons.fromJson(voice, String[].class);
                VoiceListTow videoListAdapter = new VoiceListTow(getApplicationContext(), voiceUrls);
                videoxrv.setAdapter(videoListAdapter);
            }else {
                voiceTitle.setVisibility(View.GONE);
            }

            // is_comment selects how the review section is shown: "N" hides the whole comment
            // layout, and "Y" marks it reviewed and fills its text, images and voice.
            String isComment = msg.getIs_comment();

            if (isComment.equals("N")){
                //未点评，隐藏点评
                commentLayout.setVisibility(View.GONE);
            }else if (isComment.equals("Y")){
                //已经点评，显示点评
                commentStatus.setText("已点评");

                // The comment time is written only alongside non-empty review text; with empty
                // text the detail view is hidden.
                String commentTime = msg.getComment_time();
                String teacherContent = msg.getTeacher_content();
                //已经点评，如果老师没有点评文字，也不显示下面的点评内容
                if (!teacherContent.isEmpty()){
                    tv_etch_content.setText(teacherContent);
                    teacher_time.setText("点评时间："+commentTime);
                    teacherCommentDetail.setVisibility(View.VISIBLE);
                }else {
                    teacherCommentDetail.setVisibility(View.GONE);
                }

                //老师点评的时候上传了图片
                String tImgList = msg.getTeacher_imglist();

                // Unlike the voice lists, the teacher image list gets an adapter without an
                // emptiness check, so an empty JSON array [] gives a horizontal list with no
                // items.
                final String[] tImgUrlList;
                Gson ims = new Gson();
                 tImgUrlList = ims.fromJson(tImgList, String[].class);
                CImageAdapterTow mImageAdapter = new CImageAdapterTow(getApplicationContext(), tImgUrlList);
                teacherImageList.setAdapter(mImageAdapter);
                // Same popup behaviour as the student images, with its own popup instance and the
                // teacher's path array.
                mImageAdapter.OnChecked(new CImageAdapterTow.OnClicked() {
                    private PopupWindow popupBigPhoto;
                    @Override
                    public void OnClick(int position) {
                        View view = getLayoutInflater().inflate(R.layout.popimg,null);
                        if (popupBigPhoto == null) {
                            popupBigPhoto = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);
                            popupBigPhoto.setOutsideTouchable(true);
                        } else {
                            popupBigPhoto.setContentView(view);
                        }

                        if (popupBigPhoto.isShowing()) {
                            popupBigPhoto.dismiss();
                        } else {
                            popupBigPhoto.showAtLocation(view, Gravity.TOP, 0, 0);
                        }
                        popupBigPhoto.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupBigPhoto.setOutsideTouchable(true);
                        popupBigPhoto.setTouchable(true);

                        ImageView dimen = (ImageView) view.findViewById(R.id.dimen);
                        ImageView pop_image = (ImageView) view.findViewById(R.id.pop_image);

                        dimen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupBigPhoto.dismiss();
                            }
                        });
                        pop_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupBigPhoto.dismiss();
                            }
                        });
                        Glide.with(getApplicationContext()).load("http://qiniu.artist.example/"+tImgUrlList[position]).into(pop_image);
                    }
                });

                //老师点评的时候录制了语音
                String tVoiceList = msg.getTeacher_voice();

                //判断如果语音点评不为空，则显示，否则不显示
                if (!tVoiceList.isEmpty()){
                    // The title and the list are shown or hidden together.
                    teacherVoiceTitle.setVisibility(View.VISIBLE);
                    teacherVoiceList.setVisibility(View.VISIBLE);
                    final String[] tVoiceUrlList;
                    Gson  g = new Gson();
                    tVoiceUrlList = g.fromJson(tVoiceList, String[].class);
                    CVoiceListTow teacherVoiceAdapter = new CVoiceListTow(getApplicationContext(), tVoiceUrlList);
                    teacherVoiceList.setAdapter(teacherVoiceAdapter);
                }else {
                    teacherVoiceTitle.setVisibility(View.GONE);
                    teacherVoiceList.setVisibility(View.GONE);
                }
            }
        }else {
            // No data block: the loading layout stays shown and nothing else changes, so a later
            // successful response from another initData call can still fill the screen.
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls the static MediaManager release when the screen is destroyed, pairing with the resume
     * call in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }

    /**
     * Each return to the foreground resumes MediaManager and reruns initData, which fetches the
     * homework again and rebuilds the list layouts; OnMyWork then replaces the adapters and popup
     * listeners it sets.
     */
    @Override
    public void onResume() {
        super.onResume();
        MediaManager.resume();
        initData();
    }

}
