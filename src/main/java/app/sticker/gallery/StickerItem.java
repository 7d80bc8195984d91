/*
 * Holds one sticker's drawable resource id, which StickerAdapter reads when binding a row.
 */
package app.sticker.gallery;

public class StickerItem {

    public int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
