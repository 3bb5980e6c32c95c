/*
 * Draws an analog clock face into square ARGB bitmaps and places the result on a larger canvas.
 * allocateBitmaps sizes faceBitmap and shadowBitmap to the smaller view dimension. drawFace erases
 * a target and paints the back circle, ticks, numerals, logo, date and sensor slots and one bottom
 * line, then adds the hour and minute hands. getRenderedBitmap returns faceBitmap, or copies it
 * into shadowBitmap and adds the second hand there, so the face must be drawn first. Every drawing
 * method reuses the same canvas, paint, textBounds and windowRect, so calls on one instance
 * overwrite each other's state.
 */
package app.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;

import com.velnelin.analogclocklivewallpaper7pro.BroadcastReceiverCalendar;
import com.velnelin.analogclocklivewallpaper7pro.SetTimeZone;
import com.velnelin.analogclocklivewallpaper_7.R;

import app.text.LabelFormatter;
import units.PressureUnit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class ClockFaceRenderer {
    public static final Typeface[] typefaces;
    /**
     * Static and shared by all instances; it selects the 24-hour or 12-hour format for the bottom
     * time line and for the next-alarm text.
     */
    public static boolean use24Hour;
    public Bitmap faceBitmap;
    public Bitmap shadowBitmap;
    public LinearGradient faceGradient;
    public LinearGradient markerGradient;
    public LinearGradient handGradient;
    public LinearGradient secondHandGradient;
    /**
     * cachedSize and cachedColors are the key for the four cached gradients. They start as 0 and
     * null, so the first gradient draw always builds them, because Arrays.equals of null and a
     * real array is false.
     */
    public int cachedSize;
    public int[] cachedColors;
    /**
     * Lower bound on the bitmap side and the fallback size after an allocation failure; at 0 the
     * view size is used as is.
     */
    public static int minBitmapSize;
    /**
     * This class only ever writes -1 here, on reallocation; any other value comes from outside
     * these methods.
     */
    public int lastMinute = -1;

    public final Canvas canvas = new Canvas();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();

    public final SimpleDateFormat hour24Format;
    public final SimpleDateFormat hour12Format;
    public final SimpleDateFormat amPmFormat;
    public final SimpleDateFormat yearFormat;
    public final SimpleDateFormat weekdayFormat;
    public final SimpleDateFormat monthFormat;
    public final SimpleDateFormat dayFormat;

    /**
     * Horizontal positions of the date slots as fractions of the radius from the centre; slot i
     * uses entry i, so settings.slots must have at most four entries.
     */
    public final float[] dateOffsets = new float[]{-0.61F, -0.30F, 0.3F, 0.61F};

    /**
     * Scratch rectangle reused for pressure marks and the day frame, so no rectangle is allocated
     * per draw.
     */
    public final RectF windowRect;

    /**
     * Centres the bitmap on the target and then shifts it by offsetX and offsetY percent of half
     * the free space. For example, a 1080 px wide canvas, a scaled face of 800 and offsetX 50 give
     * (1080 - 800) * 50 / 200 = 70 px to the right. The multiply comes before the divide, so
     * integer truncation happens only once. The bitmap height is used for both axes, so the bitmap
     * must be square.
     */
    public static void drawOffsetBitmap(Canvas target, WidgetSettings settings, Bitmap bitmap) {
        int height = bitmap.getHeight();
        int offsetX = (target.getWidth() - settings.scaledFaceSize(bitmap)) * settings.offsetX / 200;
        int left = (target.getWidth() - height) / 2 + offsetX;
        int offsetY = (target.getHeight() - settings.scaledFaceSize(bitmap)) * settings.offsetY / 200;
        target.drawBitmap(bitmap, left, (target.getHeight() - height) / 2 + offsetY, null);
    }

    static {
        // Indexed by settings.fontIndex: 0 sans, 1 bold sans, 2 serif, 3 bold serif, 4 monospace.
        Typeface[] fonts = new Typeface[]{Typeface.SANS_SERIF, null, Typeface.SERIF, null, Typeface.MONOSPACE};
        // The bold entries are derived from the plain sans and serif families, so they must be
        // created after the array holds those.
        fonts[1] = Typeface.create(fonts[0], Typeface.BOLD);
        fonts[3] = Typeface.create(fonts[2], Typeface.BOLD);
        typefaces = fonts;
    }

    /**
     * All formats capture the default locale once, at construction; a later locale change is not
     * reflected until a new renderer is built.
     */
    public ClockFaceRenderer() {
        Locale locale = Locale.getDefault();
        this.hour24Format = new SimpleDateFormat("HH:mm", locale);
        this.hour12Format = new SimpleDateFormat("hh:mm", locale);
        this.amPmFormat = new SimpleDateFormat("a", locale);
        this.yearFormat = new SimpleDateFormat("yyy", locale);
        this.weekdayFormat = new SimpleDateFormat("EEE", locale);
        this.monthFormat = new SimpleDateFormat("LLL", locale);
        this.dayFormat = new SimpleDateFormat("dd", locale);
        this.windowRect = new RectF();
    }

    /**
     * Reallocates only when the smaller view dimension differs from the current bitmap width;
     * otherwise the existing bitmaps and lastMinute are kept.
     */
    public final void allocateBitmaps(int width, int height) {
        int size = Math.min(width, height);
        if (this.faceBitmap == null || size != this.faceBitmap.getWidth()) {
            // The old bitmaps are recycled and cleared before the new ones are created, so their
            // pixel memory is released before two more full-size bitmaps are requested.
            if (this.faceBitmap != null) {
                this.faceBitmap.recycle();
                this.faceBitmap = null;
            }

            if (this.shadowBitmap != null) {
                this.shadowBitmap.recycle();
                this.shadowBitmap = null;
            }

            // For example, a 1080 x 1920 view gives 1080, unless minBitmapSize is larger.
            int bitmapSize = Math.max(size, minBitmapSize);

            try {
                this.faceBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
                this.shadowBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                // Retries once at minBitmapSize; if that allocation also fails, the error
                // propagates to the caller.
                bitmapSize = minBitmapSize;
                this.faceBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
                this.shadowBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            }

            // -1 is the initial value of lastMinute, so this returns it to its state before any
            // drawing.
            this.lastMinute = -1;
        }
    }

    /**
     * Draws into target in a fixed order: background, ticks and numerals, text, bottom line, then
     * the hands. Each section sets the paint's shader or colour before it draws. The centre is
     * half the bitmap height and is used for both x and y, while size is the scaled dial diameter
     * from settings.
     */
    public final void drawFace(Context context, Bitmap target, WidgetSettings settings, boolean isShadow) {
        int size = settings.scaledFaceSize(target);
        float center = target.getHeight() / 2.0F;
        // The target is reused between frames, so it is cleared to transparent before anything is
        // drawn.
        target.eraseColor(Color.TRANSPARENT);
        this.canvas.setBitmap(target);
        // drawHands leaves a shader and shadow layer on the shared paint, so the paint is reset
        // before the face is drawn.
        this.paint.reset();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float radius = size / 2.0F;
        this.paint.setTextAlign(Paint.Align.CENTER);
        int backAlpha = settings.backCircleAlpha;
        // A back alpha of 0 skips the circle entirely, leaving the face transparent behind the
        // ticks.
        if (backAlpha > 0) {
            this.paint.setColor(Color.argb(backAlpha, Color.red(settings.backColor),
                Color.green(settings.backColor), Color.blue(settings.backColor)));
            this.canvas.drawCircle(center, center, radius, this.paint);
        }

        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setTypeface(typefaces[settings.fontIndex]);
        // All dial geometry scales with the radius. At radius 450, minor ticks run from 450 in to
        // 441 and major ticks to 427.5, numerals sit at 364.5, and the text size is 90. Strokes
        // are 10 px for major ticks and 3 px for minor ones.
        float minorTickInner = radius * 0.98F;
        float numeralRadius = radius * 0.81F;
        float majorStroke = radius / 45.0F;
        this.paint.setTextSize(radius / 5.0F);
        float minorStroke = radius / 150.0F;
        float majorTickInner = radius * 0.95F;
        // The cap height of "A" is kept in textBounds and used below to centre each numeral
        // vertically on its point.
        this.paint.getTextBounds("A", 0, 1, this.textBounds);
        if (settings.showGradient) {
            // Gradients are rebuilt only when the scaled size or a colour changes. Each runs from
            // the top of the dial to the centre, and MIRROR reflects it below, so the bottom edge
            // shows color3 again.
            int[] colors = {settings.color1, settings.color2, settings.color3, settings.colorText, settings.handColor};
            // A new colour array is built on each call and compared by content, so the shaders are
            // rebuilt only when the size or one of the five colours changes.
            if (this.cachedSize != size || !Arrays.equals(this.cachedColors, colors)) {
                this.cachedSize = size;
                this.cachedColors = colors;
                float top = center - radius;
                Shader.TileMode mode = Shader.TileMode.MIRROR;
                this.faceGradient = new LinearGradient(0.0F, top, 0.0F, center, settings.color3, settings.color1, mode);
                this.markerGradient = new LinearGradient(0.0F, top, 0.0F, center, settings.color3, settings.colorText, mode);
                this.handGradient = new LinearGradient(0.0F, top, 0.0F, center, settings.color3, settings.handColor, mode);
                this.secondHandGradient = new LinearGradient(0.0F, top, 0.0F, center, settings.color3, settings.color2, mode);
            }

            // When a shader is set, it overrides the paint colour for the ticks and numerals.
            this.paint.setShader(this.faceGradient);
        } else {
            this.paint.setColor(settings.color1);
        }

        // There are 60 ticks at 6 degrees each. Angle 0 is 12 o'clock and angles grow clockwise
        // through handX and handY.
        for (int tick = 0; tick < 60; tick++) {
            float angle = (float) Math.toRadians(tick * 6);
            float outerX = handX(angle, radius, center);
            float outerY = handY(angle, radius, center);
            // Every fifth tick is an hour mark. It gets the longer major stroke and a numeral; the
            // others get the thin minor stroke.
            int tickInHour = tick % 5;
            float innerX;
            float innerY;
            if (tickInHour == 0) {
                innerX = handX(angle, majorTickInner, center);
                innerY = handY(angle, majorTickInner, center);
                this.paint.setStrokeWidth(majorStroke);
            } else {
                innerX = handX(angle, minorTickInner, center);
                innerY = handY(angle, minorTickInner, center);
                this.paint.setStrokeWidth(minorStroke);
            }

            this.canvas.drawLine(outerX, outerY, innerX, innerY, this.paint);
            if (tickInHour == 0) {
                // For example, tick 15 gives hour 3, and tick 0 gives 12 instead of 0.
                int hour = tick / 5;
                if (hour == 0) {
                    hour = 12;
                }

                // Horizontal nudge of some numerals so they sit visually centred on the dial
                float shift;
                switch (hour) {
                    case 2:
                    case 4:
                        shift = this.textBounds.height() / 16.0F;
                        break;
                    case 3:
                    case 10:
                        shift = this.textBounds.height() / 4.0F;
                        break;
                    case 8:
                        shift = -this.textBounds.height() / 16.0F;
                        break;
                    case 9:
                        shift = -this.textBounds.height() / 4.0F;
                        break;
                    default:
                        shift = 0.0F;
                        break;
                }

                float labelX = handX(angle, numeralRadius, center);
                float labelY = handY(angle, numeralRadius, center);
                // The text is centre-aligned on x, and the baseline is moved down by half the cap
                // height, so each glyph is centred on its point on the numeral circle.
                this.canvas.drawText(LabelFormatter.concat("", hour), labelX + shift,
                    this.textBounds.height() / 2.0F + labelY, this.paint);
            }
        }

        // From here on, text uses the marker gradient or colorText instead of the tick colour.
        if (settings.showGradient) {
            this.paint.setShader(this.markerGradient);
        } else {
            this.paint.setColor(settings.colorText);
        }

        float smallTextSize = radius / 12.0F;
        this.paint.setTextSize(smallTextSize);
        float logoOffset = 0.35F * radius;
        // The logo baseline sits 0.35 radius above the centre, raised by the descent, so
        // descenders stay above that line.
        this.canvas.drawText(settings.logoText, center, center - logoOffset - this.paint.descent(), this.paint);
        // The calendar uses the default zone unless a zone is chosen. Every format below takes its
        // zone from this calendar.
        Calendar calendar = Calendar.getInstance();
        if (settings.timeZoneOn) {
            // settings.timeZoneIndex indexes both timeZoneIds and timeZoneNames, so the two arrays
            // must stay parallel.
            calendar.setTimeZone(TimeZone.getTimeZone(SetTimeZone.timeZoneIds[settings.timeZoneIndex]));
            this.canvas.drawText(SetTimeZone.timeZoneNames[settings.timeZoneIndex], center, 0.65F * radius + center, this.paint);
        }

        // The width available to a slot is the gap between the first two slot positions, 0.31
        // radius; at radius 450 that is 139.5 px.
        float maxSlotWidth = Math.abs(this.dateOffsets[1] - this.dateOffsets[0]) * radius;

        // Slot types are 1 for the framed day number, 2 for the weekday, 3 for the month, 4 for
        // battery percent and 5 for pressure. Any other value draws an empty label.
        for (int slot = 0; slot < settings.slots.length; slot++) {
            int type = settings.slots[slot];
            String text = "";
            DateFormat format;
            // Pressure tendency marks: line above the value for high, below for low pressure
            int topLine;
            int bottomLine;
            boolean framed;
            // Only the day slot is framed; every other branch reaches the framed = false
            // assignment below.
            if (type == 1) {
                format = this.dayFormat;
                topLine = 0;
                bottomLine = 0;
                framed = true;
            } else {
                if (type == 2) {
                    format = this.weekdayFormat;
                    topLine = 0;
                    bottomLine = 0;
                } else if (type == 3) {
                    format = this.monthFormat;
                    topLine = 0;
                    bottomLine = 0;
                } else {
                    if (type == 4) {
                        text = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%";
                        topLine = 0;
                        bottomLine = 0;
                    } else if (type == 5) {
                        // A pressure of 0 or less is treated as no reading: the label stays empty
                        // and no tendency marks are drawn.
                        float pressure = PressureSensorListener.getInstance(context).getPressure();
                        if (pressure > 0.0F) {
                            int unit = settings.pressureUnit;
                            float value;
                            // hPa converted to mmHg or inHg
                            switch (PressureUnit.index(unit)) {
                                case 1:
                                    value = 0.7500638F * pressure;
                                    break;
                                case 2:
                                    value = 0.029529983F * pressure;
                                    break;
                                default:
                                    value = pressure;
                                    break;
                            }

                            String number;
                            if (PressureUnit.index(unit) == 2) {
                                // Locale.US fixes the decimal separator to a dot, whatever the
                                // default locale is.
                                number = String.format(Locale.US, "%.2f", value);
                            } else {
                                number = String.format(Locale.US, "%.0f", value);
                            }

                            // The narrow no-break spaces pad both sides, which also widens the
                            // measured label that is used for the width fit below.
                            text = "\u202f" + number + "\u202f";
                            // Readings map to marks by threshold. 970 hPa gives a thick line
                            // below, 980 a thin line below, and 1000 no line. 1020 gives a thin
                            // line above and 1030 a thick line above.
                            bottomLine = pressure < 973.0F ? 2 : pressure < 993.0F ? 1 : 0;
                            topLine = pressure < 1013.0F ? 0 : pressure < 1027.0F ? 1 : 2;
                        } else {
                            topLine = 0;
                            bottomLine = 0;
                        }
                    } else {
                        topLine = 0;
                        bottomLine = 0;
                    }
                    format = null;
                }
                framed = false;
            }

            if (format != null) {
                // The formats are shared fields and keep the last zone set, so the zone is set
                // again before every use.
                format.setTimeZone(calendar.getTimeZone());
                text = format.format(calendar.getTime());
            }

            // Uppercasing uses the default locale.
            String label = text.toUpperCase();
            if (framed) {
                // The framed day uses a fixed size of radius/6. Other labels start at radius/7 and
                // shrink to fit maxSlotWidth. At radius 450, a 180 px wide label at 64.3 px is
                // scaled by 139.5/180 to about 49.8 px.
                this.paint.setTextSize(radius / 6.0F);
                this.paint.getTextBounds("A", 0, 1, this.textBounds);
            } else {
                this.paint.setTextSize(radius / 7.0F);
                this.paint.getTextBounds(label, 0, label.length(), this.textBounds);
                if (this.textBounds.width() > maxSlotWidth) {
                    float scale = maxSlotWidth / this.textBounds.width();
                    this.paint.setTextSize(this.paint.getTextSize() * scale);
                    // After shrinking, the bounds are measured again on "A", so the vertical
                    // centring uses the cap height rather than the label's own bounds.
                    this.paint.getTextBounds("A", 0, 1, this.textBounds);
                }
            }

            // For example, slot 0 sits 0.61 radius left of the centre.
            float slotX = radius * this.dateOffsets[slot] + center;
            // The shadow pass skips the slot text and pressure marks, but the day frame below is
            // still drawn.
            if (!isShadow) {
                this.paint.setStyle(Paint.Style.FILL);
                this.canvas.drawText(label, slotX, this.textBounds.height() / 2.0F + center, this.paint);
                if (topLine > 0) {
                    this.paint.setStyle(Paint.Style.STROKE);
                    float halfLength;
                    if (topLine == 2) {
                        // A thick mark is as long as a major tick (0.05 radius) and a thin mark as
                        // long as a minor tick (0.01 radius). Both are centred on the slot, one
                        // cap height above the text centre.
                        halfLength = (radius - majorTickInner) / 2.0F;
                        this.paint.setStrokeWidth(majorStroke);
                    } else {
                        halfLength = (radius - minorTickInner) / 2.0F;
                        this.paint.setStrokeWidth(minorStroke);
                    }

                    this.windowRect.set(slotX - halfLength, center - this.textBounds.height() * 1.0F, halfLength + slotX,
                        this.textBounds.height() * 1.0F + center);
                    this.canvas.drawLine(this.windowRect.left, this.windowRect.top, this.windowRect.right,
                        this.windowRect.top, this.paint);
                    this.paint.setStyle(Paint.Style.FILL);
                }

                if (bottomLine > 0) {
                    this.paint.setStyle(Paint.Style.STROKE);
                    float halfLength;
                    if (bottomLine == 2) {
                        halfLength = (radius - majorTickInner) / 2.0F;
                        this.paint.setStrokeWidth(majorStroke);
                    } else {
                        halfLength = (radius - minorTickInner) / 2.0F;
                        this.paint.setStrokeWidth(minorStroke);
                    }

                    // The same box is used as for the top mark, but the line is drawn on its
                    // bottom edge, one cap height below the text centre.
                    this.windowRect.set(slotX - halfLength, center - this.textBounds.height() * 1.0F, halfLength + slotX,
                        this.textBounds.height() * 1.0F + center);
                    this.canvas.drawLine(this.windowRect.left, this.windowRect.bottom, this.windowRect.right,
                        this.windowRect.bottom, this.paint);
                    this.paint.setStyle(Paint.Style.FILL);
                }
            }

            if (framed) {
                // The frame is a square two cap heights wide, centred on the slot and the text,
                // drawn with the minor stroke.
                this.windowRect.set(slotX - this.textBounds.height() * 1.0F, center - this.textBounds.height() * 1.0F,
                    this.textBounds.height() * 1.0F + slotX, this.textBounds.height() * 1.0F + center);
                this.paint.setStrokeWidth(minorStroke);
                this.paint.setStyle(Paint.Style.STROKE);
                this.canvas.drawRect(this.windowRect, this.paint);
                this.paint.setStyle(Paint.Style.FILL);
            }
        }

        // Bottom modes are 1 for the digital time, 2 for the next alarm, 3 for the year and 4 for
        // the next calendar event. Any other value draws nothing.
        int bottomMode = settings.showBottom;
        if (bottomMode == 1) {
            DateFormat timeFormat;
            if (use24Hour) {
                timeFormat = this.hour24Format;
            } else {
                timeFormat = this.hour12Format;
            }

            timeFormat.setTimeZone(calendar.getTimeZone());

            String time = timeFormat.format(calendar.getTime());
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setTextSize(radius / 7.0F);
            this.paint.getTextBounds("A", 0, 1, this.textBounds);
            // The baseline sits 0.4 radius below the centre, plus one cap height.
            int baseline = (int) (radius * 0.4F + center + this.textBounds.height());
            if (!isShadow) {
                this.canvas.drawText(time, center, baseline, this.paint);
            }

            // The AM/PM marker is cut to two characters and drawn left-aligned just right of the
            // time, at the smaller text size.
            if (!use24Hour) {
                this.amPmFormat.setTimeZone(calendar.getTimeZone());
                String amPm = this.amPmFormat.format(calendar.getTime());
                if (amPm.length() > 2) {
                    amPm = amPm.substring(0, 2);
                }

                // The time is measured at its own size before the paint shrinks. Its height then
                // places the marker's top level with the top of the time: baseline minus time
                // height plus the marker's cap height.
                this.paint.getTextBounds(time, 0, time.length(), this.textBounds);
                float timeWidth = this.textBounds.width();
                this.paint.setTextSize(smallTextSize);
                this.paint.setTextAlign(Paint.Align.LEFT);
                int timeHeight = this.textBounds.height();
                this.paint.getTextBounds("A", 0, 1, this.textBounds);
                if (!isShadow) {
                    this.canvas.drawText(LabelFormatter.concat("\u202f", amPm), timeWidth / 2.0F + center,
                        this.textBounds.height() + (baseline - timeHeight), this.paint);
                }

                this.paint.setTextAlign(Paint.Align.CENTER);
            }
        } else if (bottomMode == 3) {
            this.yearFormat.setTimeZone(calendar.getTimeZone());
            String year = this.yearFormat.format(calendar.getTime());
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setTextSize(radius / 7.0F);
            this.paint.getTextBounds("A", 0, 1, this.textBounds);
            int baseline = (int) (radius * 0.4F + center + this.textBounds.height());
            this.canvas.drawText(year, center, baseline, this.paint);
        } else if (bottomMode != 2) {
            if (bottomMode == 4) {
                String eventText = "";
                // Holds the class lock while reading and possibly refreshing the static event
                // fields, so the time and the texts are read together.
                synchronized (BroadcastReceiverCalendar.class) {
                    // 0 means no pending event, and nothing is drawn.
                    if (BroadcastReceiverCalendar.nextEventTime != 0L) {
                        Calendar now = Calendar.getInstance();
                        boolean noEvent = false;
                        // Once the stored event time has passed, the data is refreshed. If the
                        // refresh leaves 0, no event text is shown.
                        if (now.getTimeInMillis() >= BroadcastReceiverCalendar.nextEventTime) {
                            BroadcastReceiverCalendar.refresh(context);
                            noEvent = BroadcastReceiverCalendar.nextEventTime == 0L;
                        }

                        if (!noEvent) {
                            Calendar eventDay = Calendar.getInstance();
                            eventDay.setTimeInMillis(BroadcastReceiverCalendar.nextEventTime);
                            // An event on today's calendar date shows todayEvent; any other date
                            // shows upcomingEvent.
                            if (now.get(Calendar.YEAR) == eventDay.get(Calendar.YEAR)
                                && now.get(Calendar.DAY_OF_YEAR) == eventDay.get(Calendar.DAY_OF_YEAR)) {
                                eventText = BroadcastReceiverCalendar.todayEvent;
                            } else {
                                eventText = BroadcastReceiverCalendar.upcomingEvent;
                            }
                        }
                    }
                }

                if (eventText.length() > 0) {
                    this.paint.setTextAlign(Paint.Align.CENTER);
                    this.paint.setTextSize(smallTextSize);
                    this.paint.getTextBounds(eventText, 0, eventText.length(), this.textBounds);
                    // The baseline is computed before any shrinking. It sits logoOffset below the
                    // centre, mirroring the logo above it.
                    int baseline = (int) (this.paint.descent() + (center + logoOffset) + this.textBounds.height());
                    // The text is limited to 60% of the dial diameter. For example, a size of 900
                    // allows 540 px, and wider text has its size scaled down in proportion.
                    int maxWidth = Math.round(size * 0.6F);
                    if (maxWidth < this.textBounds.width()) {
                        float scale = maxWidth * 1.0F / this.textBounds.width();
                        this.paint.setTextSize(this.paint.getTextSize() * scale);
                    }

                    this.canvas.drawText(eventText, center, baseline, this.paint);
                }
            }
        } else {
            // getNextAlarmClock returns null when no alarm is set. The calendar is then
            // overwritten with the alarm time. The new formats use the default locale and zone,
            // not the selected time zone.
            AlarmManager.AlarmClockInfo nextAlarm = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextAlarmClock();
            if (nextAlarm != null) {
                calendar.setTimeInMillis(nextAlarm.getTriggerTime());
                String alarmText = (use24Hour ? new SimpleDateFormat("EEE, H:mm") : new SimpleDateFormat("EEE, h:mm a"))
                    .format(calendar.getTime());
                if (alarmText != null && alarmText.length() > 0) {
                    this.paint.setTextAlign(Paint.Align.CENTER);
                    this.paint.setTextSize(radius / 7.0F);
                    this.paint.getTextBounds(alarmText, 0, alarmText.length(), this.textBounds);
                    Drawable icon = context.getDrawable(R.drawable.ic_alarm_for_draw);
                    icon.setTint(settings.colorText);
                    int baseline = (int) (radius * 0.4F + center + this.textBounds.height());
                    // The icon is a square one cap height wide, placed left of the centred text.
                    // With height 40, text width 300 and centre 540, the icon spans 355 to 395.
                    // The text is then centred at 565 and spans 415 to 715, leaving a 20 px gap.
                    int iconLeft = Math.round(center) - this.textBounds.width() / 2 - this.textBounds.height() / 2
                        - this.textBounds.height() / 4 - this.textBounds.height() / 8;
                    // The icon is nudged down by 5% of the cap height to line up with the text.
                    int iconShift = Math.round(this.textBounds.height() * 0.05F);
                    icon.setBounds(iconLeft, baseline - this.textBounds.height() + iconShift,
                        this.textBounds.height() + iconLeft, iconShift + baseline);
                    icon.draw(this.canvas);
                    float textX = center + this.textBounds.height() / 2 + this.textBounds.height() / 8;
                    this.canvas.drawText(alarmText.toUpperCase(), textX, baseline, this.paint);
                }
            }
        }

        // The second hand is not drawn here; getRenderedBitmap adds it on a copy, so faceBitmap
        // can be reused until the minute changes.
        if (!isShadow) {
            drawHands(0, target, settings, false);
            drawHands(1, target, settings, false);
        }
    }

    /**
     * hand is 0 for hours, 1 for minutes and 2 for seconds. With isShadow, the angle stays 0, so
     * the hand points to 12, and no gradient or shadow layer is applied.
     */
    public final void drawHands(int hand, Bitmap target, WidgetSettings settings, boolean isShadow) {
        canvas.setBitmap(target);
        int scaledSize = settings.scaledFaceSize(target);
        float center = target.getHeight() / 2.0f;
        // Half the scaled size, the dial radius. Every hand dimension is a fraction of it.
        float radius = scaledSize * 0.5f;
        Calendar calendar = Calendar.getInstance();
        if (settings.timeZoneOn) {
            calendar.setTimeZone(TimeZone.getTimeZone(SetTimeZone.timeZoneIds[settings.timeZoneIndex]));
        }
        Paint p = paint;
        // The paint is shared with drawFace, so it is reset before the hand colour, shader and
        // shadow are set.
        p.reset();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(hand == 2 ? settings.color2 : settings.handColor);
        if (!isShadow) {
            if (settings.showGradient) {
                p.setShader(hand == 2 ? secondHandGradient : handGradient);
            }
            // The drop shadow is offset down and right by 1% of the radius, with 0x60 alpha black,
            // so it scales with the dial.
            p.setShadowLayer(0.005f * radius, 0.01f * radius, 0.01f * radius, 0x60000000);
        }
        if (hand == 0 && !isShadow) {
            p.setAlpha(0);
            canvas.drawCircle(center, center, radius / 20f, p);
            p.setAlpha(255);
        }
        float angle = 0f;
        if (!isShadow) {
            switch (hand) {
                case 0:
                    // HOUR runs from 0 to 11, and the minutes add a fraction at 30 degrees per
                    // hour. For example, 3:30 gives 3.5 * 30 = 105 degrees.
                    angle = (calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) / 60f) * 360f / 12f;
                    break;
                case 1:
                    // The minute and second hands move in whole 6-degree steps, without sub-unit
                    // fractions.
                    angle = calendar.get(Calendar.MINUTE) * 6;
                    break;
                case 2:
                    angle = calendar.get(Calendar.SECOND) * 6;
                    break;
            }
        }
        angle = (float) Math.toRadians(angle);
        if (hand == 2) {
            // The second hand has a thin 0.9 radius tip, a thicker 0.33 radius tail opposite it,
            // and a hub of radius/28. The hub is drawn after the shadow is cleared, so it casts
            // none.
            float handLen = radius * 0.9f;
            float tipX = handX(angle, handLen, center);
            float tipY = handY(angle, handLen, center);
            p.setStrokeWidth(radius / 50);
            canvas.drawLine(tipX, tipY, center, center, p);
            float tailAngle = (float) (angle + Math.PI);
            handLen = radius * 0.33f;
            float tailX = handX(tailAngle, handLen, center);
            float tailY = handY(tailAngle, handLen, center);
            p.setStrokeWidth(radius / 30);
            canvas.drawLine(tailX, tailY, center, center, p);
            p.clearShadowLayer();
            canvas.drawCircle(center, center, radius / 28, p);
        } else {
            // The hour hand is 0.6 radius long with stroke radius/20. The minute hand is 0.85
            // radius with stroke radius/25. The hub is drawn only with the minute hand, which
            // drawFace draws after the hour hand, so it covers both.
            int divider = hand == 0 ? 20 : 25;
            float strokeLen = hand == 0 ? 0.6f * radius : 0.85f * radius;
            float tipX = handX(angle, strokeLen, center);
            float tipY = handY(angle, strokeLen, center);
            p.setStrokeWidth(radius / divider);
            canvas.drawLine(tipX, tipY, center, center, p);
            p.clearShadowLayer();
            if (hand == 1) {
                canvas.drawCircle(center, center, radius / 20, p);
            }
        }
    }

    /**
     * Needs allocateBitmaps to have run and faceBitmap to hold a drawn face. With the second hand,
     * the face is copied into shadowBitmap and the hand is added there. The returned bitmap is
     * shared and is overwritten on the next call.
     */
    public final Bitmap getRenderedBitmap(WidgetSettings state) {
        Bitmap result;
        if (state.showSecondHand) {
            shadowBitmap.eraseColor(Color.TRANSPARENT);
            canvas.setBitmap(shadowBitmap);
            canvas.drawBitmap(faceBitmap, 0.0f, 0.0f, null);
            drawHands(2, shadowBitmap, state, false);
            result = shadowBitmap;
        } else {
            result = faceBitmap;
        }
        return result;
    }

    /**
     * Angles are clockwise from 12 o'clock, so sine gives the x offset. For example, 90 degrees,
     * radius 100 and centre 200 give 300.
     */
    public static float handX(float angle, float radius, float centerX) {
        return radius * (float) Math.sin(angle) + centerX;
    }

    /**
     * Screen y grows downward, so the cosine is subtracted; angle 0 gives centre minus radius, the
     * top of the dial.
     */
    public static float handY(float angle, float radius, float centerY) {
        return centerY - radius * (float) Math.cos(angle);
    }
}
