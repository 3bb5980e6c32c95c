/*
 * Draws the wallpaper clock through OpenGL ES 1 by composing each frame in an Android Bitmap and
 * uploading it as one texture. onSurfaceCreated stores the GL handle and binds the texture.
 * onSurfaceChanged sizes frameBitmap, backBitmap, the face and shadow bitmaps and the pixel buffer
 * to the surface divided by clockView.scale, retrying at smaller sizes after OutOfMemoryError.
 * onDrawFrame draws the cached background and the face into frameBitmap, copies it into the
 * texture and stretches it over the surface. Every method is synchronized on the renderer, so a
 * resize and a frame from this renderer cannot interleave.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

//OpenGL рендер часов
public final class ClockRenderer implements GLSurfaceView.Renderer {
    /**
     * Shared holder of the settings, the Canvas bound to frameBitmap, the face renderer and the
     * scale factor; several of its fields are read and written here under this renderer's lock.
     */
    public final ClockView clockView;
    /**
     * Captured in onSurfaceCreated and used by the other callbacks, so onSurfaceCreated must run
     * before them.
     */
    public GL10 gl;
    /**
     * frameBitmap is the composed frame that is uploaded to the texture; backBitmap caches the
     * background so it is drawn once per surface size rather than every frame.
     */
    public Bitmap frameBitmap, backBitmap;
    /**
     * RGBA bytes of frameBitmap, four per pixel, passed to glTexSubImage2D; it is sized to w*h*4
     * in onSurfaceChanged.
     */
    public ByteBuffer pixelBuffer;

    public ClockRenderer(ClockView clockView) {
        super();
        this.clockView = clockView;
    }

    //рисуем фон
    public final synchronized void drawBackground() {
        // Does nothing until onSurfaceChanged has allocated backBitmap.
        if (backBitmap != null) {
            // Forces full alpha, so the fill is opaque whatever the alpha of backColor.
            backBitmap.eraseColor(0xFF000000 | clockView.settings.backColor);
            final Context context = clockView.service.getApplicationContext();
            //загружаем основной фон
            File backFile = new File(context.getFilesDir(), "back.png");
            // Night mode or a missing back.png leaves only the solid colour fill.
            if (!clockView.settings.nightMode && backFile.exists()) {
                final Bitmap bitmap = AppUtils.loadBackground(clockView.service.getApplicationContext(), null);
                if (bitmap != null) {
                    final int width = backBitmap.getWidth(), height = backBitmap.getHeight();
                    final Canvas canvas = new Canvas(backBitmap);
                    final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // вычисляем коэффициент сжатия
                    final float widthRatio = bitmap.getWidth() * 1f / width; // 1f - вещ. число
                    final float heightRatio = bitmap.getHeight() * 1f / height;
                    // тут в зависимости от результата, берём только нужную часть по вертикали или горизонтали (картинка у нас масштабируется в любом случае по обеим размерам)
                    final Rect rect = new Rect();
                    // Crops the source to the target's aspect ratio around its centre. For
                    // example, a 2000x2000 image on a 1080x2400 target gives ratios 1.85 and 0.83,
                    // so the full height is kept, the crop is round(0.83*1080)=900 wide,
                    // left=(2000-900)/2=550 and right=1450.
                    if (widthRatio > heightRatio) { // по вертикали
                        rect.bottom = bitmap.getHeight();
                        final int wid = Math.round(heightRatio * width);
                        rect.left = (bitmap.getWidth() - wid) / 2;
                        rect.right = rect.left + wid;
                    } else { // по горизонтали
                        rect.right = bitmap.getWidth();
                        final int hei = Math.round(widthRatio * height);
                        rect.top = (bitmap.getHeight() - hei) / 2;
                        rect.bottom = rect.top + hei;
                    }
                    // Rounding can push the crop a pixel outside the image, so it is clamped to
                    // the source bounds.
                    rect.left = Math.max(rect.left, 0);
                    rect.top = Math.max(rect.top, 0);
                    rect.right = Math.min(rect.right, bitmap.getWidth());
                    rect.bottom = Math.min(rect.bottom, bitmap.getHeight());
                    // Stretches the crop over the whole backBitmap; because the crop shares the
                    // target's aspect ratio, the image fills it without distortion.
                    canvas.drawBitmap(bitmap, rect, new RectF(0, 0, width, height), imagePaint);
                    // The loaded image is a temporary full-size copy and is freed right after
                    // being drawn.
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public final synchronized void onDrawFrame(final GL10 gl) { // синхронизируемся
        // Nothing is drawn while the wallpaper surface is invalid.
        if (clockView.surfaceView.owner.getSurfaceHolder().getSurface().isValid()) {
            if (frameBitmap != null && backBitmap != null && clockView.faceRenderer.faceBitmap != null && clockView.faceRenderer.shadowBitmap != null && pixelBuffer != null) {
                pixelBuffer.rewind();
                final int oldSize = pixelBuffer.remaining();
                // Proceeds only when the buffer holds exactly four bytes per frame pixel; a
                // mismatch, like any missing bitmap, falls to the red clear below.
                if (oldSize == frameBitmap.getWidth() * frameBitmap.getHeight() * 4) {
                    //перерисовываем
                    final Calendar cal = Calendar.getInstance();
                    final int minute = cal.get(Calendar.MINUTE);
                    // lastMinute holds the last minute drawn, so the face is redrawn only when the
                    // minute changes.
                    if (minute != clockView.faceRenderer.lastMinute) {
                        final Context context = clockView.service.getApplicationContext();
                        clockView.faceRenderer.drawFace(context, clockView.faceRenderer.faceBitmap, clockView.settings, false);
                    }
                    clockView.faceRenderer.lastMinute = minute;
                    final Bitmap faceBitmap = clockView.faceRenderer.getRenderedBitmap(clockView.settings);

                    final int width = frameBitmap.getWidth(), height = frameBitmap.getHeight();
                    // замена фона
                    clockView.canvas.drawBitmap(backBitmap, 0, 0, null);
                    ClockFaceRenderer.drawOffsetBitmap(clockView.canvas, clockView.settings, faceBitmap);
                    // copyPixelsToBuffer advances the buffer position, so the buffer is rewound
                    // before the copy and again before the upload reads it.
                    pixelBuffer.rewind();
                    frameBitmap.copyPixelsToBuffer(pixelBuffer);
                    pixelBuffer.rewind();

                    // Replaces the texture contents in place, since onSurfaceChanged already
                    // allocated storage of this size. glDrawTexiOES then scales the result by
                    // clockView.scale, so a 540x1200 bitmap at scale 2 fills a 1080x2400 surface.
                    this.gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
                    ((GL11Ext) this.gl).glDrawTexiOES(0, 0, 0, width * clockView.scale, height * clockView.scale);
                    return;
                }
            }
            // An opaque red fill is shown whenever the buffers are missing or mismatched, for
            // example after every allocation attempt has failed.
            this.gl.glClearColor(1, 0, 0, 1);
            this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
    }

    @Override
    public final synchronized void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        this.gl.glViewport(0, 0, width, height);
        // масштаб каждый раз считается заново с 1
        clockView.scale = 1;
        //пересчёт масштабирования на случай oom
        for (int attempt = 0; attempt < 3; attempt++) {
            // Attempts run at scale 1, 2 and 4; for example, a 1080x2400 surface is tried at
            // 1080x2400, then 540x1200, then 270x600.
            int w = width / clockView.scale;
            int h = height / clockView.scale;
            // A zero-sized dimension skips the attempt without changing the scale, so the
            // remaining attempts are skipped too.
            if (w <= 0 || h <= 0) continue;
            try {
                // Old bitmaps are released before new ones are allocated, so the previous size
                // does not add to peak memory.
                if (frameBitmap != null) {
                    frameBitmap.recycle();
                    frameBitmap = null;
                }
                if (backBitmap != null) {
                    backBitmap.recycle();
                    backBitmap = null;
                }
                if (clockView.faceRenderer.faceBitmap != null) {
                    clockView.faceRenderer.faceBitmap.recycle();
                    clockView.faceRenderer.faceBitmap = null;
                }
                if (clockView.faceRenderer.shadowBitmap != null) {
                    clockView.faceRenderer.shadowBitmap.recycle();
                    clockView.faceRenderer.shadowBitmap = null;
                }

                frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                clockView.canvas.setBitmap(frameBitmap);
                // Face and shadow bitmaps are sized with the frame, because onDrawFrame needs all
                // four bitmaps to be present.
                clockView.faceRenderer.allocateBitmaps(w, h);

                int oldSize = 0;
                if (pixelBuffer != null) {
                    pixelBuffer.rewind();
                    oldSize = pixelBuffer.remaining();
                }
                // The existing pixel buffer is reused when its capacity already matches w*h*4.
                if ((pixelBuffer == null) || (oldSize != w * h * 4)) {
                    pixelBuffer = ByteBuffer.allocate(w * h * 4);
                }

                backBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The background is rendered once here for the new size instead of on every frame.
                drawBackground();
                // Заполняем текстуру (пустую пока)
                this.gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, frameBitmap.getWidth(), frameBitmap.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                ((GL11) this.gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, new int[]{0, frameBitmap.getHeight(), frameBitmap.getWidth(), -frameBitmap.getHeight()}, 0);
                // Reaching here means every allocation succeeded. The texture above was allocated
                // empty, and its crop rectangle has a negative height, so glDrawTexiOES reads rows
                // bottom-up and the bitmap's top row lands at the top of the surface.
                return; //OOM не произошёл
            } catch (OutOfMemoryError ignored) {
                // On OutOfMemoryError the scale doubles, everything allocated so far is freed and
                // the garbage collector is run before the next, smaller attempt. After three
                // failures the bitmaps stay null.
                clockView.scale *= 2; //увеличиваем коэффициент масштабирования
                if (frameBitmap != null) {
                    frameBitmap.recycle();
                    frameBitmap = null;
                }
                if (backBitmap != null) {
                    backBitmap.recycle();
                    backBitmap = null;
                }
                if (clockView.faceRenderer.faceBitmap != null) {
                    clockView.faceRenderer.faceBitmap.recycle();
                    clockView.faceRenderer.faceBitmap = null;
                }
                if (clockView.faceRenderer.shadowBitmap != null) {
                    clockView.faceRenderer.shadowBitmap.recycle();
                    clockView.faceRenderer.shadowBitmap = null;
                }
                System.gc(); //запускаем сборщик мусора
            }
        }
    }

    @Override
    public final synchronized void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        // Stored for use outside this callback; the texture created and bound below is the one
        // that all later texture calls modify.
        this.gl = gl;
        gl.glEnable(GL10.GL_TEXTURE_2D);
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]); // связываем массив текстур
        // Linear filtering smooths the upscale when scale is above 1, and clamping avoids sampling
        // past the texture edges.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    }
}
