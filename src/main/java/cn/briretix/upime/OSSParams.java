/*
 * Carries object-storage upload credentials. checkValidation tests them, and toMap renames the
 * fields into the map that MiniLessonUploader sends under stsToken.
 */
package cn.briretix.upime;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class OSSParams {
  private final Logger logger = Logger.getLogger(OSSParams.class);
  public static final int VENDOR_ALI = 0;
  public static final int VENDOR_HUAWEI = 1;
  public static final int VENDOR_TENCENT = 2;
  public static final int VENDOR_KSYUN = 3;

  /**
   * Indexed by the VENDOR_ constants, so its order must match theirs: VENDOR_HUAWEI = 1 selects
   * "OBS".
   */
  String[] vendorName = new String[] {"OSS", "OBS", "TENCENT", "KSYUN"};

  String ossId; //must
  String ossKey; //must
  String ossToken; //must
  String region;
  String bucket; //must
  String path; //must
  int vendor; //must

  public OSSParams(String ossId,
                  String ossKey,
                  String ossToken,
                  String region,
                  String bucket,
                  String path,
                  int vendor) {
    this.ossId = ossId;
    this.ossKey = ossKey;
    this.ossToken = ossToken;
    this.region = region;
    this.bucket = bucket;
    this.path = path;
    this.vendor = vendor;
  }

  /**
   * Fails when any required string is null or empty, or when vendor lies outside
   * VENDOR_ALI..VENDOR_KSYUN (0 to 3). region is not checked and may be empty.
   */
  public boolean checkValidation() {
    if (TextUtils.isEmpty(ossId) ||
            TextUtils.isEmpty(ossKey) ||
            TextUtils.isEmpty(ossToken) ||
            TextUtils.isEmpty(bucket) ||
            TextUtils.isEmpty(path)) {
      logger.error("Invalid OSS Param. all params must be set");
      return false;
    }

    if (vendor < VENDOR_ALI || vendor > VENDOR_KSYUN) {
      logger.error("Invalid OSS Param. Unsupported oss vendor");
      return false;
    }

    return true;
  }

  public Map<String, Object> toMap() {
    Map<String, Object> params = new HashMap<>();
    params.put("accessKeyId", ossId);
    params.put("accessKeySecret", ossKey);
    params.put("uploadPath", path);
    params.put("bucket", bucket);
    params.put("region", region);
    params.put("stsToken", ossToken);

    // The same range test keeps the array index in bounds: an out-of-range vendor such as 4 omits
    // provider instead of throwing.
    if (vendor >= VENDOR_ALI && vendor <= VENDOR_KSYUN) {
      params.put("provider", vendorName[vendor]);
    }

    return params;
  }
}
