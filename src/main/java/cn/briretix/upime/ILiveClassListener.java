/*
 * Live-class callbacks that launchLiveClass stores in Globals and release clears.
 */
package cn.briretix.upime;

public interface ILiveClassListener {
  int EXIT_CODE_TIME_END = 1;
  int EXIT_CODE_BREAK_LEAVE = 2;
  int EXIT_CODE_FORCE_END = 3;

  void onLiveClassReady(UpimeBoard params);
  void onExited(int code);
  void onSkinChanged(int skinId);
}
