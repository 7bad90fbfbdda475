// Stand-in for Flutter's FlutterRenderer: the surface the Flutter UI is drawn on (here the host's plain view).
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class FlutterRenderer {
    private View surface;

    public void attachToView(View surface) {
        this.surface = surface;
    }

    public Bitmap getBitmap() {
        if (surface == null || surface.getWidth() == 0 || surface.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
        return bitmap;
    }
}
