package media.editor.photo.frame.core.adapter;

import android.content.Context;
import android.view.View;

/** Frame thumbnails from assets, 60dp squares. */
public class FrameAdapter extends AssetListAdapter {
    public interface ItemClickListener {
        void onItemClick(View view, String item);
    }

    public FrameAdapter(String[] assetPaths, Context context) {
        super(assetPaths, context, 0, 0, false);
    }

    public void setListener(ItemClickListener listener) {
        click = listener == null ? null : listener::onItemClick;
    }
}
