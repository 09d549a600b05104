/*
 * Mini-lesson callbacks that launchMiniLesson stores in Globals and release clears.
 */
package cn.briretix.upime;

public interface IMiniLessonListener {
  void onMiniLessonReady(UpimeBoard params);
  void onDraftSaved(LessonInfo params);
  void onFinished(LessonInfo lessonInfo);
  void onClosed();
  void onSkinChanged(int skinId);
}
