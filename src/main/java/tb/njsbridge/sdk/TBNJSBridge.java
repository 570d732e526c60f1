package tb.njsbridge.sdk;

import android.support.annotation.NonNull;
import android.webkit.WebView;

import tb.njsbridge.core.TBBridgeWebViewModule;
import tb.njsbridge.listener.ITBJSResponse2NativeCallListener;
import tb.njsbridge.listener.ITBN2JSHandler;

/**
 * NJS 框架使用入口
 */
public final class TBNJSBridge {
    /**
     * js api 实现注入点
     */
    private TBBridgeWebViewModule mTBBridgeWebView;

    /**
     * The module is created here and no shown code clears it, so reSet() returns true on any
     * instance built by this constructor.
     */
    public TBNJSBridge(WebView webView) {
        mTBBridgeWebView = new TBBridgeWebViewModule(webView);
    }

    /**
     * 插入 TbWebViewLoadCallback 回调示例, 处理各个WebviewCallback
     * 详情可参见{@link TBBridgeWebViewModule.TbWebViewLoadCallback}
     *
     * @param callback 插入 callback 示例
     */
    public void setWebViewCallback(TBBridgeWebViewModule.TbWebViewLoadCallback callback) {
        mTBBridgeWebView.setWebViewCallback(callback);
    }

    /**
     * 重新设置插件
     *
     * @return 插件不存在时返回 false
     */
    public boolean reSet() {
        if (mTBBridgeWebView == null) {
            return false;
        }
        mTBBridgeWebView.reSet();
        return true;
    }

    /**
     * 在插件中注册 jsApi 实现
     *
     * @param jsApi    js自定义的 api 名称
     * @param n2jsHndr 对应上述 api 提供的 native 实现
     */
    public boolean registerHandler(String jsApi, @NonNull ITBN2JSHandler n2jsHndr) {
        // Always reports true; whether the module accepted the handler is not passed back to the
        // caller.
        mTBBridgeWebView.registerHandler(jsApi, n2jsHndr);
        return true;
    }

    /**
     * 发送消息到 js, 并得到 js 回调.
     *
     * @param jsFunc   要调用的 js api 名称
     * @param jsonData 输出关联 json 信息
     * @param jsResCb  设置接受 js 请求的 callback
     */
    public boolean callHandler(String jsFunc, String jsonData, ITBJSResponse2NativeCallListener jsResCb) {
        // Always reports true, even if the js side never answers; the reply arrives only through
        // jsResCb.
        mTBBridgeWebView.callNative2JS(jsFunc, jsonData, jsResCb);
        return true;
    }
}
