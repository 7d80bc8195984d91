package media.editor.photo.frame.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Font samples: a 60dp TextView showing "Abc" in each asset font; the item is the font path. */
public class FontAdapter extends AssetListAdapter {
    public interface ItemClickListener {
        void onItemClick(View view, String item);
    }

    public FontAdapter(String[] fontPaths, Context context) {
        super(fontPaths, context, 0, 0, false);
    }

    public void setListener(ItemClickListener listener) {
        click = listener == null ? null : listener::onItemClick;
    }

    @Override
    protected View createView(Context c) {
        TextView view = new TextView(c);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setText("Abc");
        return view;
    }

    @Override
    protected void bind(View view, String item) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), item);
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        ((TextView) view).setTypeface(typeface);
    }
}
