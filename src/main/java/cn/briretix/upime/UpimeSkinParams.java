/*
 * Numbers the board background styles, light ones in the 100s and dark ones in the 200s, so the
 * hundreds digit gives the theme. Offsets 1 to 5 name the same pattern in both themes, but offset
 * 6 is the white board in light and the black board in dark.
 */
package cn.briretix.upime;

/**
 * 添加白板背景以及风格参数
 */
public class UpimeSkinParams {
  private static final int SKIN_LIGHT_BASE = 100;
  /**
   * Each value is base plus offset, for example SKIN_LIGHT_GRID = 100 + 3 = 103 and SKIN_DARK_GRID
   * = 200 + 3 = 203.
   */
  public static final int SKIN_LIGHT_EMPTY = SKIN_LIGHT_BASE + 1;                            // 空白
  public static final int SKIN_LIGHT_LINE = SKIN_LIGHT_BASE + 2;                             // 横线
  public static final int SKIN_LIGHT_GRID = SKIN_LIGHT_BASE + 3;                              // 网格
  public static final int SKIN_LIGHT_DOT = SKIN_LIGHT_BASE + 4;                               // 点阵
  public static final int SKIN_LIGHT_ENGLISH = SKIN_LIGHT_BASE + 5;                           // 四线三格
  public static final int SKIN_LIGHT_WHITE_BOARD = SKIN_LIGHT_BASE + 6;                      // 白板
  public static final int SKIN_LIGHT_BLACK_BOARD = SKIN_LIGHT_BASE + 7;                      // 黑板

  private static final int SKIN_DARK_BASE = 200;
  public static final int SKIN_DARK_EMPTY = SKIN_DARK_BASE + 1;                           // 空白
  public static final int SKIN_DARK_LINE = SKIN_DARK_BASE + 2;                                // 横线
  public static final int SKIN_DARK_GRID = SKIN_DARK_BASE + 3;                               // 网格
  public static final int SKIN_DARK_DOT = SKIN_DARK_BASE + 4;                                  // 点阵
  public static final int SKIN_DARK_ENGLISH = SKIN_DARK_BASE + 5;      // 英文格
  public static final int SKIN_DARK_BLACK_BOARD = SKIN_DARK_BASE + 6;                      // 黑板
}
