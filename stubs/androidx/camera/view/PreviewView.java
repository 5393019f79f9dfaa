/*
 * Renders no camera stream, unlike CameraX's PreviewView.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.FrameLayout;

/** Stands in for CameraX's preview view: an empty frame, as the stand-in camera draws nothing. */
public class PreviewView extends FrameLayout {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes a surface request; there is nothing to draw. */
    public void f(Size request) {
    }
}
