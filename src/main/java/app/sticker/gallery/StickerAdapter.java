/*
 * Shows sticker drawables in a RecyclerView, one item_gallery row per StickerItem, and reports
 * image taps to a single ItemClickListener. onCreateViewHolder inflates a row, and the holder
 * looks up its ImageView once. onBindViewHolder then sets the item's drawable and a click handler
 * that passes the tapped view and its bound position to the listener. The list given to the
 * constructor is kept by reference, so getItemCount and binding read whatever it holds at that
 * moment.
 */
package app.sticker.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valnetor.camera3d.effect.photoeditor.photoframe.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public ItemClickListener listener = null;

    public LayoutInflater inflater;

    public ArrayList<StickerItem> items;

    public StickerAdapter(Context context, ArrayList<StickerItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gallery, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final StickerViewHolder holder, final int position) {
        @DrawableRes int resId = items.get(position).getResId();
        holder.imageView.setImageResource(resId);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before any image is tapped, because the
                // listener field starts out null and is called here without a check.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_sticker);
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);
    }
}
