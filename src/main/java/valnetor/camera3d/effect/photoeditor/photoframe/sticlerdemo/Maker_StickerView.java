package valnetor.camera3d.effect.photoeditor.photoframe.sticlerdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker over the photo. The view fills its layer; only touches on the image or, while
 * in edit, on its handles are consumed, so the rest reach the views beneath. Drag moves it, the
 * bottom-right handle scales and rotates it around its centre, the top-left handle deletes it.
 */
public class Maker_StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onSelected(Maker_StickerView sticker);
    }

    private static final int NONE = 0, DRAG = 1, ROTATE = 2, DELETE = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDist, startAngle;

    public Maker_StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    /** Decodes the resource; a non-bitmap drawable (e.g. a vector) is rendered into a bitmap. */
    public void setImageResource(int resId) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
        if (b == null) {
            Drawable d = getContext().getDrawable(resId);
            if (d == null) {
                return;
            }
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 256;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 256;
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
        }
        setBitmap(b);
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean edit) {
        inEdit = edit;
        invalidate();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setOperationListener(OperationListener l) {
        listener = l;
    }

    /** The image's transformed bounds in view coordinates (empty without a bitmap). */
    public RectF getContentRect() {
        RectF r = new RectF();
        if (bitmap != null) {
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
        }
        return r;
    }

    /** Centres the image, its longer side half the view's shorter side, once the size is known. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float s = Math.min(getWidth(), getHeight()) / 2f / Math.max(bw, bh);
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bw * s) / 2f, (getHeight() - bh * s) / 2f);
        placed = true;
    }

    /** The image corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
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
        place();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], linePaint);
        }
        float m = radius * 0.45f;
        // delete handle: red circle with an X
        handlePaint.setColor(0xFFE53935);
        canvas.drawCircle(p[0], p[1], radius, handlePaint);
        canvas.drawLine(p[0] - m, p[1] - m, p[0] + m, p[1] + m, linePaint);
        canvas.drawLine(p[0] - m, p[1] + m, p[0] + m, p[1] - m, linePaint);
        // scale/rotate handle: blue circle with an open arc
        handlePaint.setColor(0xFF1E88E5);
        canvas.drawCircle(p[4], p[5], radius, handlePaint);
        canvas.drawArc(new RectF(p[4] - m, p[5] - m, p[4] + m, p[5] + m), 0, 270, false, linePaint);
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= radius;
    }

    /** True when (x, y) falls on the untransformed bitmap after inverting the matrix. */
    private boolean insideImage(float x, float y) {
        Matrix inv = new Matrix();
        if (!matrix.invert(inv)) {
            return false;
        }
        float[] pt = {x, y};
        inv.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (bitmap == null) {
                    return false;
                }
                place();
                float[] p = corners();
                if (inEdit && near(x, y, p[0], p[1])) {
                    mode = DELETE;
                } else if (inEdit && near(x, y, p[4], p[5])) {
                    mode = ROTATE;
                    centerX = (p[0] + p[4]) / 2f;
                    centerY = (p[1] + p[5]) / 2f;
                    startDist = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = angle(x, y);
                    startMatrix.set(matrix);
                } else if (insideImage(x, y)) {
                    if (!inEdit) {
                        if (listener != null) {
                            listener.onSelected(this);
                        } else {
                            setInEdit(true);
                        }
                    }
                    mode = DRAG;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                } else if (mode == ROTATE) {
                    float d = (float) Math.hypot(x - centerX, y - centerY);
                    if (startDist > 1 && d > 1) {
                        float s = d / startDist;
                        matrix.set(startMatrix);
                        matrix.postScale(s, s, centerX, centerY);
                        matrix.postRotate(angle(x, y) - startAngle, centerX, centerY);
                        invalidate();
                    }
                }
                lastX = x;
                lastY = y;
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && listener != null) {
                    listener.onDeleteClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            default:
                return mode != NONE;
        }
    }

    /** Angle in degrees of (x, y) around the gesture centre. */
    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
