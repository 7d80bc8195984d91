package media.editor.photo.frame.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import media.editor.photo.frame.core.bitmap.BitmapUtils;
import media.editor.photo.frame.core.util.ScreenUtils;

/**
 * Shared base of the strip adapters: one square item view per string, built in code. An item is
 * either a colour swatch (a View whose background is Color.parseColor(item)) or an ImageView
 * thumbnail decoded from the asset path; subclasses may override createView/bind for other kinds.
 * A tap reports the item's string through the click hook.
 */
abstract class AssetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Internal tap hook; each subclass adapts its own public ItemClickListener to it. */
    interface Click {
        void onItemClick(View view, String item);
    }

    protected final String[] items;
    protected final Context context;
    protected final int size;
    private final int margin;
    private final boolean swatches;
    protected Click click;

    /** size is the item side in px (60dp when <= 0); margin is in px on every side. */
    AssetListAdapter(String[] items, Context context, int size, int margin, boolean swatches) {
        this.items = items;
        this.context = context;
        this.size = size > 0 ? size : ScreenUtils.dpToPx(context, 60);
        this.margin = margin;
        this.swatches = swatches;
    }

    protected View createView(Context c) {
        if (swatches) {
            return new View(c);
        }
        ImageView view = new ImageView(c);
        int pad = ScreenUtils.dpToPx(c, 2);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    protected void bind(View view, String item) {
        if (swatches) {
            view.setBackgroundColor(Color.parseColor(item));
            return;
        }
        ((ImageView) view).setImageBitmap(BitmapUtils.decodeAsset(context, new int[] {size, size}, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createView(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String item = items[position];
        bind(holder.itemView, item);
        holder.itemView.setOnClickListener(v -> {
            if (click != null) {
                click.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }
}
