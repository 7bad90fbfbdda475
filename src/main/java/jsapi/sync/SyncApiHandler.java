package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService2;
import bridge.core.ApiResponseBuilder;

/**
 * 同步 JS API 处理器抽象基类。
 *
 * <p>实现类需要直接返回 {@link JSONObject} 作为调用结果。</p>
 */
public abstract class SyncApiHandler extends ApiResponseBuilder {

    /**
     * 处理同步 API 调用。
     *
     * @param service 当前调用所在的服务上下文
     * @param params  由 JS 层传入的参数字符串
     * @return 处理结果
     * @throws JSONException 当 JSON 处理失败时抛出
     */
    public abstract JSONObject handle(LoginService2.LoginServiceBase service, String params) throws JSONException;
}
