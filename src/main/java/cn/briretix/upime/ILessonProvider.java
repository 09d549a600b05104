/*
 * Resolves a file id to a file name; playMiniLesson requires a non-null provider.
 */
package cn.briretix.upime;

public interface ILessonProvider {
  String getFileName(String fileId);
}
