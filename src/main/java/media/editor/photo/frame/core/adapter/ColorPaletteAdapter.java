package media.editor.photo.frame.core.adapter;

import android.content.Context;
import android.view.View;

/** Colour swatches of height x height px (60dp when height <= 0); the item is the hex string. */
public class ColorPaletteAdapter extends AssetListAdapter {
    public interface ItemClickListener {
        void onItemClick(View view, String item);
    }

    public ColorPaletteAdapter(String[] hexes, Context context, int height) {
        super(hexes, context, height, 0, true);
    }

    public void setListener(ItemClickListener listener) {
        click = listener == null ? null : listener::onItemClick;
    }
}
