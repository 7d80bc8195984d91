package valnetor.camera3d.effect.photoeditor.photoframe.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A watermark sticker (snap image or caption) that fills its layer. While focusable it shows a
 * border and four corner handles: edit (top-left), rotate (top-right), scale (bottom-right) and
 * flip (bottom-left). It also keeps the caption's text style so the text editor can reopen it.
 */
public class StickerView extends View {

    private static final int NONE = 0, DRAG = 1, ROTATE = 2, SCALE = 3;

    private final boolean textSticker;
    private Bitmap bitmap;
    /** Maps the bitmap into view coordinates; the flip is kept apart so the corners stay put. */
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private boolean flipped;
    private boolean pendingPlace;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDist, startAngle;

    /** edit: the text editor's target (setEdit); editing: its edit handle was hit while focused. */
    private boolean edit, editing;
    private String text = "";
    private String color = "#ffffff";
    private String font = "";
    private int align = 1;
    private int circle = 0;

    public StickerView(Context context, boolean textSticker) {
        super(context);
        this.textSticker = textSticker;
        float density = getResources().getDisplayMetrics().density;
        radius = 14 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(0xFF1E88E5);
    }

    /**
     * fresh: centre the bitmap at its own pixel size (once the view has a size). Otherwise the new
     * bitmap replaces the old one with the same centre, rotation, scale and flip; any colour tint
     * is dropped because the new bitmap carries its own colours.
     */
    public void setWaterMark(Bitmap b, boolean fresh) {
        if (fresh || bitmap == null) {
            matrix.reset();
            flipped = false;
            pendingPlace = true;
        } else {
            matrix.preTranslate((bitmap.getWidth() - b.getWidth()) / 2f,
                    (bitmap.getHeight() - b.getHeight()) / 2f);
        }
        bitmap = b;
        bitmapPaint.setColorFilter(null);
        place();
        invalidate();
    }

    private void place() {
        if (pendingPlace && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f,
                    (getHeight() - bitmap.getHeight()) / 2f);
            pendingPlace = false;
        }
    }

    /** The transformed bitmap bounds in view coordinates (empty without a bitmap). */
    public RectF getContentRect() {
        RectF r = new RectF();
        if (bitmap != null) {
            place();
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
        }
        return r;
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        place();
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    private boolean onCorner(float x, float y, int i) {
        if (bitmap == null) {
            return false;
        }
        float[] p = corners();
        return Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= radius;
    }

    public boolean isOnEdit(float x, float y) {
        return onCorner(x, y, 0);
    }

    public boolean isOnRotate(float x, float y) {
        return onCorner(x, y, 1);
    }

    public boolean isOnScale(float x, float y) {
        return onCorner(x, y, 2);
    }

    public boolean isOnFlip(float x, float y) {
        return onCorner(x, y, 3);
    }

    /** Focus decides whether the handles are drawn, so a change redraws the view; losing it ends editing. */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        editing = editing && focusable;
        invalidate();
    }

    /** Recolours the visible pixels of the watermark with the given colour. */
    public void setTextColor(int c) {
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isTextEditing() {
        return edit;
    }

    public boolean isEditing() {
        return editing;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float[] p = corners();
        Matrix m = new Matrix(matrix);
        if (flipped) {
            m.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(bitmap, m, bitmapPaint);
        if (!isFocusable()) {
            return;
        }
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], linePaint);
        }
        float r = radius * 0.8f, g = radius * 0.4f;
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(p[i], p[i + 1], r, handlePaint);
        }
        // glyphs: edit = short diagonal stroke, rotate = open arc, scale = diagonal with a
        // cross bar, flip = vertical mirror line with a horizontal bar
        canvas.drawLine(p[0] - g, p[1] + g, p[0] + g, p[1] - g, linePaint);
        canvas.drawArc(new RectF(p[2] - g, p[3] - g, p[2] + g, p[3] + g), 0, 270, false, linePaint);
        canvas.drawLine(p[4] - g, p[5] - g, p[4] + g, p[5] + g, linePaint);
        canvas.drawLine(p[4] - g, p[5] + g / 2, p[4] + g / 2, p[5] - g, linePaint);
        canvas.drawLine(p[6], p[7] - g, p[6], p[7] + g, linePaint);
        canvas.drawLine(p[6] - g, p[7], p[6] + g, p[7], linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFocusable() || bitmap == null) {
            mode = NONE;
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (isOnRotate(x, y) || isOnScale(x, y)) {
                    mode = isOnRotate(x, y) ? ROTATE : SCALE;
                    float[] p = corners();
                    centerX = (p[0] + p[4]) / 2f;
                    centerY = (p[1] + p[5]) / 2f;
                    startDist = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = angle(x, y);
                    startMatrix.set(matrix);
                    return true;
                } else if (isOnFlip(x, y)) {
                    flipped = !flipped;
                    invalidate();
                    return true;
                } else if (isOnEdit(x, y)) {
                    // the palette acts on the focused sticker whose edit handle was hit
                    editing = true;
                    return true;
                } else if (getContentRect().contains(x, y)) {
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == ROTATE) {
                    matrix.set(startMatrix);
                    matrix.postRotate(angle(x, y) - startAngle, centerX, centerY);
                    invalidate();
                } else if (mode == SCALE) {
                    float d = (float) Math.hypot(x - centerX, y - centerY);
                    if (startDist > 1 && d > 1) {
                        matrix.set(startMatrix);
                        matrix.postScale(d / startDist, d / startDist, centerX, centerY);
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    /** Angle in degrees of (x, y) around the gesture centre. */
    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
