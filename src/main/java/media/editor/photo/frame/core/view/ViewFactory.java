package media.editor.photo.frame.core.view;

import android.content.Context;
import android.view.View;

import valnetor.camera3d.effect.photoeditor.photoframe.multitouch.PhotoView;

/** Creates editor views by type code. */
public final class ViewFactory {
    private ViewFactory() {
    }

    /** Type 0 is a PhotoView; any other type gives null. */
    public static View create(int type, Context context) {
        return type == 0 ? new PhotoView(context) : null;
    }
}
