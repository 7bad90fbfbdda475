/*
 * Starts an HTTP request described by JS parameters without waiting for it. handle parses the
 * config, builds a RequestConfig, posts the send to the executor pool and returns only a generated
 * requestTaskId. When the request finishes or fails, the pooled task calls the container's
 * onRequestTaskStateChange JS function with a result carrying the same requestTaskId, which is how
 * JS matches the event to its call. JSON problems while parsing parameters become an error(-1)
 * result, while failures of the request itself arrive only through that event.
 */
package jsapi.sync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpMethod;
import app.http.NetClient;
import app.http.RequestConfig;
import app.http.Response;
import app.thread.AppExecutors;
import app.webbridge.LoginService2;
import logging.JoliLogger;
import util.IdUtil;

/**
 * 创建请求任务同步 API 处理器。
 */
public class CreateRequestTaskSyncApiHandler extends SyncApiHandler {
    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        try {
            // url, method, header and responseType are required; if one is missing, getString or
            // getJSONObject throws, which ends in the error(-1) result below.
            JSONObject requestConfig = new JSONObject(params);
            JoliLogger.info("CreateRequestTaskSyncApiHandler","syncInvoke: "+params);
            String url = requestConfig.getString("url");
            String method = requestConfig.getString("method");
            JSONObject headers = requestConfig.getJSONObject("header");
            long timeout = requestConfig.optLong("timeout");
            // A missing, zero or negative timeout falls back to 30000, and that same value is
            // passed below as both timeout arguments of RequestConfig.
            if (timeout<=0) {
                timeout=30*1000;
            }
            boolean enableCache = requestConfig.optBoolean("enableCache");
            String responseType = requestConfig.getString("responseType");
            boolean appendHostCookie = requestConfig.optBoolean("appendHostCookie");
            String data = requestConfig.optString("data");
            // 构建HTTP请求配置
            Map<String, String> headerMap = new HashMap<>();
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every header value is stored as its string form, so a numeric 5 becomes "5".
                headerMap.put(key, headers.optString(key, ""));
            }
            HttpMethod httpMethod = toHttpMethod(method);
            RequestConfig config = new RequestConfig(
                    url,
                    httpMethod,
                    headerMap,
                    data,
                    "",
                    false,
                    timeout,
                    timeout,
                    null
            );

            // 创建请求任务
            String requestTaskId = IdUtil.randomUuid();
            JoliLogger.debug("CreateRequestTaskSyncApiHandler","requesting "+url+" ,requestTaskId: "+requestTaskId);
            AppExecutors.postToPool(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // 使用统一的网络层发起请求
                        Response response = NetClient.send(config);
                        String bodyString = new String(response.getBodyBytes());
                        result.put("requestTaskId",requestTaskId);
                        // 构建响应结果
                        result.put("state", response.getCode() > 0 && response.getCode() < 400 ? "success" : "fail");
                        result.put("statusCode", response.getCode());
                        // The type is matched case-insensitively, so JSON and json both parse the
                        // body. A body that is not a JSON object throws here, and the catch below
                        // then reports fail with errMsg, keeping the statusCode already put.
                        String type = responseType.toLowerCase(Locale.ROOT);
                        if ("json".equals(type)) {
                            JSONObject bodyJson=new JSONObject(bodyString);
                            result.put("data",bodyJson);
                        }else if ("text".equals(type)) {
                            result.put("data",bodyString);
                        }else {
                            result.put("data",bodyString);
                        }
                    } catch (Exception e) {
                        try {
                            result.put("requestTaskId",requestTaskId);
                            result.put("state","fail");
                            JoliLogger.errorWithThrowable("CreateRequestTaskSyncApiHandler","request fail:"+e,e);
                            result.put("errMsg",e.toString());
                        } catch (JSONException ex) {
                            JoliLogger.errorWithThrowable("CreateRequestTaskSyncApiHandler","JSON error while handling failure",ex);
                        }
                    }
                    JoliLogger.info("CreateRequestTaskSyncApiHandler","request result for "+url);
                    JoliLogger.info("CreateRequestTaskSyncApiHandler","request result: "+result);
                    service.getContainer().callJs("onRequestTaskStateChange",result);
                }
            });


            JSONObject returnObject = new JSONObject();
            returnObject.put("requestTaskId", requestTaskId);
            return success(returnObject);
        } catch (JSONException e) {
            return error(-1, "Failed to process request task: " + e.getMessage());
        }
    }
    /**
     * Maps only POST, in any letter case, to HttpMethod.POST; every other value, such as put or
     * delete, is sent as GET.
     */
    public final HttpMethod toHttpMethod(String method) {
        if ("POST".equals(method.toUpperCase(Locale.ROOT))) {
            return HttpMethod.POST;
        }
        return HttpMethod.GET;
    }

}
