package media.editor.photo.frame.core.adapter;

import android.content.Context;
import android.view.View;

/** Effect thumbnails from assets, each a height-px square (60dp when height <= 0). */
public class EffectAdapter extends AssetListAdapter {
    public interface ItemClickListener {
        void onItemClick(View view, String item);
    }

    public EffectAdapter(String[] assetPaths, Context context, int height) {
        super(assetPaths, context, height, 0, false);
    }

    public void setListener(ItemClickListener listener) {
        click = listener == null ? null : listener::onItemClick;
    }
}
