/*
 * Renders one group's card: its color, name, member count, medal count, a horizontal member list,
 * and toggle buttons for the group's media and writing permissions. bind stores the group and a
 * split flag and draws the card. While the view is attached, a subscription redraws it on every
 * user-status event. Clicks send disable, enable or score requests, but only when the current user
 * is the speaker. The toggles use their selected state from the last redraw to decide whether to
 * grant or revoke. In split mode the toggles are replaced by a button that opens the member list.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.android.ViewScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.Globals;
import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.Group;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;
import cn.briretix.server.req.control.ScoreRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.group.GroupHelper;
import com.briretix.plasoliveclassandroidsdk.group.SimpleGroupMemberListAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GroupView extends ConstraintLayout {

  @BindView(R2.id.vGroupColor)
  View vGroupColor;
  @BindView(R2.id.tvGroupName)
  TextView tvGroupName;
  @BindView(R2.id.tvMemberCount)
  TextView tvMemberCount;
  @BindView(R2.id.tvMedalCount)
  TextView tvMedalCount;
  @BindView(R2.id.ivPlatform)
  ImageView ivPlatform;
  @BindView(R2.id.ivWriting)
  ImageView ivWriting;
    @BindView(R2.id.ivViewMembers)
    ImageView ivViewMembers;
  @BindView(R2.id.rvMembers)
  RecyclerView rvMembers;

  /**
   * Receives the group's member list on each redraw.
   */
  SimpleGroupMemberListAdapter adapter;
  /**
   * Chooses between the member-list button and the permission toggles. Only bind sets it.
   */
  private boolean isSplit;

  public GroupView (Context context) {
    this(context, null);
  }

  public GroupView (Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupView (Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflates layout_group into this view, then binds the annotated fields and click handlers to
    // it.
    ButterKnife.bind(this, inflate(context, R.layout.layout_group, this));
    rvMembers.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    adapter = new SimpleGroupMemberListAdapter();
    rvMembers.setAdapter(adapter);
    // With stars turned off, the medal count is hidden, and so is its click target.
    if(!Globals.INSTANCE.getEnvFactory().isShowStar()){
        tvMedalCount.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onAttachedToWindow () {
    super.onAttachedToWindow();
    // AutoDispose disposes the subscription when the view detaches, so it lives only while
    // attached. Attaching again subscribes again.
    SubjectManager.getInstance().subjectUserStatus()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
        .subscribe(u->updateView());
  }

  private Group group;

  public void bind (Group group, boolean isSplit) {
    this.group = group;
    this.isSplit = isSplit;
    updateView();
  }

  private void updateView () {
    // Status events can arrive before bind, so nothing is drawn until a group is set.
    if (group == null) return;
    if(isSplit){
        ivViewMembers.setVisibility(VISIBLE);
        ivPlatform.setVisibility(GONE);
        ivWriting.setVisibility(GONE);
    }else{
        ivViewMembers.setVisibility(GONE);
        ivPlatform.setVisibility(VISIBLE);
    }
    // getColor must return a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
    // this throws.
    vGroupColor.setBackgroundColor(Color.parseColor(group.getColor()));
    tvGroupName.setText(group.getGroupName());
    tvMemberCount.setText(group.getMemberCount());
    tvMedalCount.setText(String.valueOf(group.getMedalCount()));
    adapter.submitList(group.getList());
    // Scans the members' status bits. A member with the 2 bit sets both flags and ends the scan;
    // any bit within mask 7 sets hasBan only. For example, status 4 gives 4 & 2 = 0 and 4 & 7 = 4,
    // so only hasBan; status 3 gives 3 & 2 = 2, so both.
    boolean hasBan = false, hasWritingBan = false;
    for (User user : group.getList()) {
      if ((user.getStatus() & 2) != 0) {
        hasBan = true;
        hasWritingBan = true;
        break;
      }
      if ((user.getStatus() & 7) != 0) {
        hasBan = true;
      }
    }
    ivPlatform.setSelected(hasBan);
    // In split mode ivWriting stays hidden as set above. Otherwise it shows only while some member
    // sets hasBan.
    if(!isSplit){
        if(hasBan){
            ivWriting.setVisibility(VISIBLE);
        }else{
            ivWriting.setVisibility(GONE);
        }
    }
    // Writing selection follows hasWritingBan in both modes, even while the button is hidden.
    ivWriting.setSelected(hasWritingBan);
  }

  @OnClick(R2.id.tvMedalCount)
  void onMedalClick () {
    // 奖励
    if(!hasPermission()){
        return;
    }
    if(group != null && group.hasOnlineUser()){
      // Sends a score request with 2 for this group, but only if at least one member is online.
      new ScoreRequest(2,group).send();
    }
  }

  @OnClick(R2.id.ivPlatform)
  void onPlatformClick () {
    // 切换小组的音视频与书写权限
    if(!hasPermission()){
        return;
    }
    if(group == null)return;
    // Selected means the last redraw found a banned member. The click then disables the group's
    // audio, video and drawing.
    if (ivPlatform.isSelected()) {
      DisableRequest request = new DisableRequest(group.getGroupId(), DisableRequest.GROUP);
      request.setAudioDisable().setVideoDisable().setDrawDisable();
      request.send();
    } else {
      // Otherwise it sends a disable-all request first, then the request enabling this group's
      // audio, video and drawing.
      new DisableRequest().disableAllUser().send();
      EnableRequest request = new EnableRequest(group.getGroupId(), EnableRequest.GROUP);
      request.setAudioEnable().setVideoEnable().setDrawEnable();
      request.send();
    }
  }

  @OnClick(R2.id.ivWriting)
  void onWritingClick () {
    // 切换小组的书写权限
    if(!hasPermission()){
        return;
    }
    if(group == null){
        return;
    }
    // Same toggle as onPlatformClick, limited to drawing.
    if (ivWriting.isSelected()) {
      DisableRequest markReq = new DisableRequest(group.getGroupId(), DisableRequest.GROUP);
      markReq.setDrawDisable();
      markReq.send();
      markReq.send();
    } else {
      new DisableRequest().disableAllUser().send();
      EnableRequest markRequest = new EnableRequest(group.getGroupId(), EnableRequest.GROUP);
      markRequest.setDrawEnable();
      markRequest.send();
    }
  }
  @OnClick(R2.id.ivViewMembers)
  void onViewMembers(){
      // Opens the member list only once a group is bound.
      if(group != null){
          GroupHelper.getInstance().navigateToGroupMembers(group);
      }
  }
    /**
     * Only a speaker may change group permissions or award medals. With no current user, this
     * returns false.
     */
    private boolean hasPermission(){
        User me = DataManager.getInstance().getMe();
        return me != null && me.isSpeaker();
    }
}
