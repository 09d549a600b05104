/*
 * Describes an object to insert into the board and maps MIME types to the TYPE_ codes. The
 * supported-type table is built once when the class loads. getSupportedType checks that table
 * before falling back to an image prefix test.
 */
package cn.briretix.upime;

import android.text.TextUtils;

import cn.briretix.Globals;

import java.util.HashMap;
import java.util.Map;

public class UpimeObject {
  public static final int TYPE_PPT = 1;
  public static final int TYPE_IMAGE = 2;
  public static final int TYPE_PDF = 3;
  public static final int TYPE_WORD = 4;
  public static final int TYPE_EXCEL = 5;
  public static final int TYPE_AUDIO = 6;
  public static final int TYPE_VIDEO = 7;

  public Object info;

  public int type;
  public String title;
  public boolean shouldConvertToPdf = false;

  private static final Map<String, Integer> supportedTypes = new HashMap<String, Integer>();

  static {
    // The flag is read once at class initialization: PowerPoint types are registered only if it is
    // set then, and later changes to it have no effect.
    if (Globals.INSTANCE.isInsertingLocalPPTSupported()) {
      supportedTypes.put("application/mspowerpoint", TYPE_PPT);
      supportedTypes.put("application/powerpoint", TYPE_PPT);
      supportedTypes.put("application/vnd.ms-powerpoint", TYPE_PPT);
      supportedTypes.put("application/x-mspowerpoint", TYPE_PPT);
      supportedTypes.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", TYPE_PPT);
    }


    supportedTypes.put("application/pdf", TYPE_PDF);

    supportedTypes.put("application/doc", TYPE_WORD);
    supportedTypes.put("application/ms-doc", TYPE_WORD);
    supportedTypes.put("application/msword", TYPE_WORD);
    supportedTypes.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", TYPE_WORD);

    supportedTypes.put("application/excel", TYPE_EXCEL);
    supportedTypes.put("application/vnd.ms-excel", TYPE_EXCEL);
    supportedTypes.put("application/x-excel", TYPE_EXCEL);
    supportedTypes.put("application/x-msexcel", TYPE_EXCEL);
    supportedTypes.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", TYPE_EXCEL);
  }

  @Override
  public String toString() {
    return "UpimeObject{" +
            "info=" + info +
            ", type=" + type +
            ", title='" + title + '\'' +
            '}';
  }

  /**
   * Lists the table's keys in HashMap order, which is unspecified. Image types are not included
   * because they are matched by prefix.
   */
  public static String[] getSupportedTypeArray() {
    String[] all = new String[supportedTypes.size()];
    return supportedTypes.keySet().toArray(all);
  }

  /**
   * Exact table matches come first, then image prefixes: application/pdf gives 3 and image/png
   * gives 2, while null, empty or unknown types such as text/plain give -1.
   */
  public static int getSupportedType(String mimeType) {
    if (TextUtils.isEmpty(mimeType)) {
      return -1;
    }

    Integer integer = supportedTypes.get(mimeType);
    if (integer != null) {
      return integer;
    }

    if (isSupportedImage(mimeType)) {
      return TYPE_IMAGE;
    }

    return -1;
  }

  private static boolean isSupportedImage(String mimeType) {
    return (mimeType != null && mimeType.startsWith("image"));
  }
}
