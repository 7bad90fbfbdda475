package bridge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The engagement SDK's embedded widget as a platform view: a frame the SDK fills with the content
 * it places at that spot (none while it has nothing to show).
 */
public class EmbeddedWidgetFactory extends PlatformViewFactory {
    public EmbeddedWidgetFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        FrameLayout frame = new FrameLayout(context);
        return new PlatformView() {
            @Override
            public View getView() {
                return frame;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
