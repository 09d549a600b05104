/*
 * Describes a recorded lesson. parse builds it from a string-keyed map, such as the Flutter upload
 * result, and toString prints it for logs. The PARAM_ constants are the map keys; topic has no
 * key, so parse never sets it.
 */
package cn.briretix.upime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LessonInfo {
  public static final String PARAM_FILE_NAME = "fileName";
  public static final String PARAM_DURATION = "duration";
  public static final String PARAM_RECORD_ID = "recordId";
  public static final String PARAM_COVER = "coverName";
  public static final String PARAM_PATH = "path";
  public static final String PARAM_SIZE = "size";
  public static final String PARAM_REF_FILES = "refFiles";

  public String fileName;
  public int duration;
  public String recordId;
  public String coverName;
  public String path;
  public int size;
  public String topic;
  public List<Object> refFiles;

  /**
   * Copies only the keys that are present and non-null, so absent keys leave fields at null or
   * zero. A null args map throws NullPointerException.
   */
  public static LessonInfo parse(Map<String, Object> args) {
    LessonInfo info = new LessonInfo();
    if (args.get(PARAM_FILE_NAME) != null)info.fileName = args.get(PARAM_FILE_NAME).toString();
    // The cast unboxes an Integer, so a Long or Double value here throws ClassCastException; the
    // same holds for size below.
    if (args.get(PARAM_DURATION) != null)info.duration = (int) args.get(PARAM_DURATION);
    if (args.get(PARAM_RECORD_ID) != null)info.recordId = args.get(PARAM_RECORD_ID).toString();
    if (args.get(PARAM_COVER) != null)info.coverName = args.get(PARAM_COVER).toString();
    if (args.get(PARAM_PATH) != null)info.path = args.get(PARAM_PATH).toString();
    if (args.get(PARAM_SIZE) != null)info.size = (int) args.get(PARAM_SIZE);
    // The value is copied into a new list only when it is a List, so later changes to the source
    // list do not reach this object; values of any other type are ignored.
    if (args.get(PARAM_REF_FILES) != null && args.get(PARAM_REF_FILES) instanceof List){
      info.refFiles = new ArrayList<>();
      info.refFiles.addAll((List)args.get(PARAM_REF_FILES));
    }
    return info;
  }

  @Override
  public String toString() {
    String id = "Lesson ID :" + recordId + "\n";
    String duration = "Duration :" + this.duration + "\n";
    String size = "Size(bytes) :" + this.size + "\n";
    String path = "Save path :" + this.path + "\n";
    String cover = "Cover :" + this.coverName + "\n";
    String topic = "Topic :" + this.topic + "\n";

    StringBuilder sb = new StringBuilder();
    sb.append("\n");
    sb.append("===========Lesson Info============\n");
    sb.append(id);
    sb.append(duration);
    sb.append(size);
    sb.append(path);
    sb.append(cover);
    sb.append(topic);
    sb.append("===================================\n");

    return sb.toString();
  }
}
