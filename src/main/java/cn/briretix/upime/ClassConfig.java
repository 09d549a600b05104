/*
 * Settings for a live class that StyleUpime.launchLiveClass copies into intent extras and stores
 * whole in Globals.
 */
package cn.briretix.upime;

import androidx.annotation.Nullable;

import cn.briretix.data.User;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ClassConfig extends UpimeConfig {
  /**
   * Each flag is a distinct power of two, combined with bitwise OR into features; for example
   * VIDEO_MARK | RED_PACKET gives 2 + 8 = 10.
   */
  public static final int VIDEO_MARK = 2;        // 支持视频打标功能
  public static final int SMALL_BOARD = 4;      // 支持小白板
  public static final int RED_PACKET = 8;       //支持抢红包
  public static final int CAST = 16;            //支持投屏
  public static final int QIANGDAQI = 32;        //支持抢答器
  public static final int TOUZI = 64;           //支持投子功能

  public String host;   //可选
  @Nullable
  public String token;  //可选
  @NotNull
  public String userName;
  @NotNull
  public String classURL;   //ClassURL为必传
  public int features;  //参考上述定义，几个值可以叠加
  public int skinId;
  @Nullable
  public String inviteCode; //可选
  @Nullable
  public ArrayList<User> classMember;   //缺省填null, 可选
}
