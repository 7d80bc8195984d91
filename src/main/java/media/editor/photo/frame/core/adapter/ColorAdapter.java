package media.editor.photo.frame.core.adapter;

import android.content.Context;
import android.view.View;

import media.editor.photo.frame.core.util.ScreenUtils;

/** Colour swatches, 40dp squares with a 4dp margin; the item is the hex string. */
public class ColorAdapter extends AssetListAdapter {
    public interface ItemClickListener {
        void onItemClick(View view, String item);
    }

    public ColorAdapter(String[] hexes, Context context) {
        super(hexes, context, ScreenUtils.dpToPx(context, 40), ScreenUtils.dpToPx(context, 4), true);
    }

    public void setListener(ItemClickListener listener) {
        click = listener == null ? null : listener::onItemClick;
    }
}
