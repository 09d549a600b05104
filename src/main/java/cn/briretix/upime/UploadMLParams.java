/*
 * Holds the inputs for a mini lesson upload and checks them: recordId, localPath and signedQuery
 * are required, and ossParams is optional.
 */
package cn.briretix.upime;

import android.text.TextUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 微课上传参数
 */
public class UploadMLParams {
  private final Logger logger = Logger.getLogger(UploadMLParams.class);

  public String recordId; //must
  public String localPath; //must
  public Map<String, ?> signedQuery; //must
  public OSSParams ossParams;
  public boolean autoDelete;

  public boolean checkParamsValidation() {
    if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(localPath) || signedQuery == null) {
      logger.error("Invalid upload Param. recordId, localPath and signedQuery must be set");
      return false;
    }

    // ossParams is validated only when it is set, autoDelete is never checked, and an empty
    // signedQuery map passes.
    return ossParams == null || ossParams.checkValidation();
  }
}
