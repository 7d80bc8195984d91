package app.photo.frame.editor.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import media.editor.photo.frame.core.bitmap.BitmapUtils;

/**
 * Grid of saved photos: one square, centre-cropped thumbnail (decoded within 300 x 300) per
 * path. The list is kept by reference, so callers change it and call notifyDataSetChanged.
 */
public class AlbumAdapter extends BaseAdapter {
    private final ArrayList<String> paths;
    private final Context context;

    public AlbumAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new SquareImageView(context);
        view.setImageBitmap(BitmapUtils.decodeFile(context, new int[] {300, 300}, paths.get(position)));
        return view;
    }

    /** An ImageView as tall as the column is wide. */
    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_CROP);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            super.onMeasure(widthSpec, widthSpec);
        }
    }
}
