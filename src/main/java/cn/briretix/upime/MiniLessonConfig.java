/*
 * Mini-lesson settings; launchMiniLesson requires draftPath to exist.
 */
package cn.briretix.upime;

/**
 * 精简版配置类
 */
public class MiniLessonConfig extends UpimeConfig{
  public String draftPath;
  public String topic;
  public int skinId;
}
