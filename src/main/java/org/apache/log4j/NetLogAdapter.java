/*
 * Sends log entries from the Logger library to a remote server as JSON over HTTP. isLoggable
 * always passes Log.ERROR and otherwise returns the isLoggable field, which starts false. log
 * combines the constructor's user, device and version with the priority name, tag and message. It
 * then posts the result asynchronously through the supplied OkHttpClient.
 */
package org.apache.log4j;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.briretix.util.BriretixProp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NetLogAdapter implements LogAdapter {
    boolean isLoggable = false;
    String userName;
    String device;
    String version;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    OkHttpClient  httpClient ;
    public NetLogAdapter(OkHttpClient httpClient,String userName,String device,String version) {
        // 默认只打印error
        this.userName = userName;
        this.device = device;
        this.version = version;
        this.httpClient = httpClient;
    }
    @Override
    public boolean isLoggable(int priority, String tag) {
        if(priority == Log.ERROR){
            return true;
        }
        return isLoggable;
    }

    @Override
    public void log(int priority, String tag, String message) {
        // If a put throws, the exception is swallowed and the entry is still posted with the keys
        // set so far. A null value leaves its key out.
        JSONObject logObj = new JSONObject();
        try {
            logObj.put("userName", userName);
            logObj.put("device", device);
            logObj.put("priority", getLogPriority(priority));
            logObj.put("tag", tag);
            logObj.put("message", message);
            logObj.put("version",version);
        }catch (Exception e){

        }
        RequestBody body = RequestBody.create(JSON, logObj.toString());
        // The base from BriretixProp is joined directly to the path, so it must end with a slash.
        String url = BriretixProp.getOem_server()+"yxt/servlet/user/nc/log";
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once and runs the request on OkHttp's dispatcher threads, so logging
        // does not block the caller on the network.
        httpClient.newCall(request).enqueue(new Callback() {
            // Failures are ignored, so an entry that fails to send is lost.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection back to the client's pool.
                response.close();
            }
        });
    }
    public String getLogPriority(int priority){
        // Unknown priorities are sent as UNKONW.
        String priorityDesc = "UNKONW";
        switch (priority){
            case Log.VERBOSE:
                priorityDesc = "VERBOSE";
                break;
            case Log.DEBUG:
                priorityDesc = "DEBUG";
                break;
            case Log.INFO:
                priorityDesc = "INFO";
                break;
            case Log.WARN:
                priorityDesc = "WARN";
                break;
            case Log.ERROR:
                priorityDesc = "ERROR";
                break;
            case Log.ASSERT:
                priorityDesc = "ASSERT";
                break;
        }
        return priorityDesc;
    }
}
