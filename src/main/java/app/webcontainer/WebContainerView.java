/*
 * Host-facing web container that wraps a ThirdPartyWebView and passes itself as the view's
 * delegate. It relays page titles and progress to the host's status listener and picks its top
 * layout from depend.menuBarStyle(). Style 1 pads for the status bar and adds a capsule button
 * that closes the page. Style 2 adds a full toolbar whose left button goes back in history or else
 * closes. Style 0 only pads, and any other value adds nothing. Navigation, titles, script events
 * and teardown are delegated to the web view.
 */
package app.webcontainer;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import capsule.CapsuleButton;
import jsevent.JsEventDispatcher;
import app.result.Response;
import app.result.ResultCallback;
import toast.ToastUtil;
import app.webbridge.QuavivelFactory;

import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;
import com.quavivel.android.sdk.platform.api.JoliWebContainer;
import com.quavivel.android.sdk.platform.api.JoliWebContainerStatusListener;

import org.json.JSONObject;

import util.DensityUtil;

public class WebContainerView extends JoliWebContainer implements QuavivelFactory.WebContainerDelegate {
    private ThirdPartyWebView webView;
    private JoliWebContainerStatusListener statusListener;
    private CapsuleButton capsuleButton;
    private ToolbarView toolbar;
    private IJoliWebContainerDepend depend;

    public WebContainerView(Context context, IJoliWebContainerDepend depend) {
        super(context, depend);
        webView = new ThirdPartyWebView(getContext(), depend, this);
        this.depend = depend;
        addView(webView);
        webView.setStatusChangeListener(new JoliWebContainerStatusListener() {
            @Override
            public void onPageFinished(String title) {
                // Both targets are null-checked: the host listener may not be set yet, and the
                // toolbar exists only for style 2.
                if (statusListener != null) {
                    statusListener.onPageFinished(title);
                }
                if (toolbar != null) {
                    toolbar.setTitle(title);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (statusListener != null) {
                    statusListener.onProgress(progress);
                }
            }
        });
        // Runs after the web view is added and its listener set, since addFullToolbar reads the
        // web view's layout params.
        switch (depend.menuBarStyle()) {
            case 1:
                addCapsuleToolbar();
                break;
            case 2:
                addFullToolbar();
                break;
            case 0:
                applyNoToolbarPadding();
                break;
        }
    }

    private void applyNoToolbarPadding() {
        int statusBarHeight = depend.statusBarPadding();
        setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * The container is padded by the status bar height, and the 80dp capsule is added on top of
     * the web view.
     */
    private void addCapsuleToolbar() {
        int statusBarHeight = depend.statusBarPadding();
        setPadding(0, statusBarHeight, 0, 0);
        int width = DensityUtil.dpToPx(80);
        CapsuleButton.Config config = new CapsuleButton.Config(width, new CapsuleButton.ClickListener() {
            @Override
            public void onClick() {
                depend.closePage();
            }
        }, new CapsuleButton.InfoListener() {
            @Override
            public void onInfo() {
                ToastUtil.show("For any questions, please contact contact@support.example");
            }
        });
        capsuleButton = new CapsuleButton(getContext(), config);
        addView(capsuleButton);
    }

    private void addFullToolbar() {
        ToolbarView.ToolbarItem left = new ToolbarView.ToolbarItem(true, -1, new ToolbarView.ToolbarAction() {
            @Override
            public void onClick() {
                // Goes back one history step when possible, and closes the page only when there is
                // no history left.
                if (!onBackPressed()) {
                    depend.closePage();
                }
            }
        });
        ToolbarView.ToolbarItem secondRight = new ToolbarView.ToolbarItem(false, -1, null);
        ToolbarView.ToolbarItem right = new ToolbarView.ToolbarItem(true, -1, new ToolbarView.ToolbarAction() {
            @Override
            public void onClick() {
                depend.closePage();
            }
        });
        String title = "";
        // Argument order is title, left, more, right. The visible close item therefore drives the
        // toolbar's rightIcon, and the hidden item drives secondIcon. With secondIcon hidden,
        // rightIcon sits 10dp from the end.
        ToolbarView.ToolbarConfig config = new ToolbarView.ToolbarConfig(title, left, right, secondRight);
        toolbar = new ToolbarView(getContext(), config);
        addView(toolbar);
        toolbar.setPadding(0, depend.statusBarPadding(), 0, 0);
        // The cast relies on webView having been added to this container in the constructor.
        // Without that, getLayoutParams would return null.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        // Shifts the page below the padded toolbar. For example, a 90px bar and 60px status
        // padding start the web view at 150px.
        params.topMargin = toolbar.getContentHeight() + depend.statusBarPadding();
        webView.setLayoutParams(params);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setContainerStatusListener(JoliWebContainerStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public String getCurrentTitle() {
        return webView.getTitle();
    }

    @Override
    public String getCurrentOrientation() {
        return "";
    }

    @Override
    public int getWebViewId() {
        return 0;
    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }

    @Override
    public void sendResult(ResultCallback resultCallback) {

    }

    @Override
    public Response updateConfig(JSONObject payload) {
        // A missing key counts as true, so the capsule stays shown. For example,
        // {"displayCapsuleButton": false} hides it. Without a capsule (styles other than 1)
        // nothing changes, yet success(true) is still returned.
        boolean displayCapsuleButton = payload.optBoolean("displayCapsuleButton", true);

        // Convert the boolean value to visibility
        int visibility = displayCapsuleButton ? VISIBLE : GONE;

        // Set the visibility of the capsule button
        if (capsuleButton != null) {
            capsuleButton.setVisibility(visibility);
        }

        return Response.success(true);
    }


    @Override
    public void callJs(String event, JSONObject payload) {
        // Uses the inner web view's own id, not this container's getWebViewId.
        JsEventDispatcher.dispatchEvent(webView, event, payload, webView.getWebViewId());
    }

    @Override
    public void destroy() {
        // The web view's children are cleared and the web view is detached from this container
        // before destroy is called on it.
        webView.removeAllViews();
        removeAllViews();
        webView.destroy();
    }

}
