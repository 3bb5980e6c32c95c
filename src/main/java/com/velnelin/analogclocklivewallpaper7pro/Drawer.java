/*
 * Renders an analog clock face into square bitmaps and places it on a given canvas. CreateDial
 * sizes the two buffers. DrawDial paints the ticks, numerals, logo, date slots, digital time and
 * the hour and minute hands into dial, and OnDraw repaints dial only when the minute changes. Each
 * frame DrawOnBuffer copies dial into bm_sec and adds the seconds hand when that option is on, and
 * DrawBack centres the result on the target canvas. Init must run first for the 24-hour flag and
 * minimum size, and CreateDial must run before OnDraw so both buffers exist; one Canvas, Paint and
 * Rect are shared by every draw method.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.text.format.DateFormat;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

class Drawer
{	
	// OnDraw
	
	void OnDraw(Context context, Canvas canvas, Ini ini)
	{
		Calendar now = Calendar.getInstance();
		// Hands, date and digital time are baked into dial, so it is repainted only when the
		// minute differs from last_min; CreateDial resets last_min to -1 to force the first
		// repaint.
		if (now.get(Calendar.MINUTE) != last_min) {
			last_min = now.get(Calendar.MINUTE);
			DrawDial(context, dial, ini, false);
		}
		
		Bitmap bitmap = DrawOnBuffer(ini);
		DrawBack(canvas, ini, bitmap);
	}

	void DrawBack(Canvas canvas, Ini ini, Bitmap bitmap)
	{
		int size = bitmap.getHeight();
		// Centres the square bitmap, then adds the offsets from ini; e.g. a 1080-pixel-wide canvas
		// and an 800-pixel bitmap give 140 plus the x offset.
		int dx = (canvas.getWidth() - size) / 2 + ini.GetDx(canvas, bitmap);
		int dy = (canvas.getHeight() - size) / 2 + ini.GetDy(canvas, bitmap);
		canvas.drawBitmap(bitmap, dx, dy, null);
	}
	
	Bitmap DrawOnBuffer(Ini ini)
	{
		Bitmap bitmap = dial;
		if (ini.show_second_hand) {               
			// bm_sec is cleared and refilled from dial every frame, so the previous seconds hand
			// never lingers.
			bm_sec.eraseColor(0);
			canvas.setBitmap(bm_sec);
			canvas.drawBitmap(dial, 0, 0, null);                            			
			// seconds hand
			DrawHand(2, bm_sec, ini, false);
			bitmap = bm_sec;
		}
		return bitmap;
	}
	
	void DrawDial(Context context, Bitmap buffer, Ini ini, boolean get_time_rect)
	{
		// Size is the clock diameter within the buffer and Size22 its radius; Center uses only the
		// height, so the buffer must be square, as CreateDial makes it.
		int Size = ini.GetClockSize(buffer);
		float Size22 = Size / 2.f;  
		float Center = buffer.getHeight() / 2.f;

		// clear
		buffer.eraseColor(0);
		canvas.setBitmap(buffer);
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeCap(Paint.Cap.ROUND);  
		paint.setTypeface(tfs[ini.font_index]);               

		// большие деления
		float d1 = Size22 * 0.98f;
		float d2 = Size22 * 0.95f;
		float d3 = Size22 * 0.81f;
		float stroke_width_1 = Size22 / 45.f;
		// маленькие деления
		float stroke_width_2 = Size22 / 150.f;
		paint.setTextSize(Size22 / 5.f);
		// The height of a capital A stands in for the text height, used for vertical centring and
		// for the numeral shifts below.
		paint.getTextBounds("A", 0, 1, rtt);     
		
		if (ini.show_gradient)
		{
			// Gradients are cached per clock size and colours, and rebuilt when either changes.
			int colors[] = { ini.color_1, ini.color_2, ini.color_3, ini.color_text, ini.color_hands };
			// Arrays.equals compares contents, so a new array with equal colours keeps the cached
			// shaders; each gradient runs from the clock's top edge to its centre and mirrors
			// beyond, so the lower half repeats it in reverse.
			if (size_lg != Size || !Arrays.equals(colors_lg, colors))
			{
				size_lg = Size;
				colors_lg = colors;
				gradient = new LinearGradient(0, Center - Size22, 0, Center, 
				ini.color_3, ini.color_1, Shader.TileMode.MIRROR);
				lg_text = new LinearGradient(0, Center - Size22, 0, Center, 
				ini.color_3, ini.color_text, Shader.TileMode.MIRROR);
				lg_hands = new LinearGradient(0, Center - Size22, 0, Center, 
				ini.color_3, ini.color_hands, Shader.TileMode.MIRROR);
				lg_hand_sec = new LinearGradient(0, Center - Size22, 0, Center, 
				ini.color_3, ini.color_2, Shader.TileMode.MIRROR);
			}
			paint.setShader(gradient);
		} else  
			paint.setColor(ini.color_1);

		float rad60;
		// One pass per minute mark, clockwise from 12; every fifth mark is a major tick with a
		// numeral, the rest are short thin ticks.
		for (int a = 0; a < 60; a++)
		{ 
			rad60 = (float)Math.toRadians((float)a * (360.f / 60.f)); // градусы в радианы
			float x1 = RotateX(rad60, Size22, Center);
			float y1 = RotateY(rad60, Size22, Center);
			// большие деления
			if (a % 5 == 0)
			{
				float x2 = RotateX(rad60, d2, Center);
				float y2 = RotateY(rad60, d2, Center);
				paint.setStrokeWidth(stroke_width_1);
				canvas.drawLine(x1, y1, x2, y2, paint);
				int b = a / 5;
				// нарисовать цифры  на циферблате
				int d = b;
				// Mark 0 sits at the top and is labelled 12; mark 15 gives b = 3, and so on round
				// the dial.
				if (d == 0) 
					d = 12;
				// horizontal correction of the digits on the sides of the dial
				float shift = 0;
				// Shifts are fractions of the letter height; e.g. a 40-pixel A moves 2 and 4 right
				// by 2.5 pixels, 3 and 10 right by 10, and 9 left by 10.
				if ((d == 2) || (d == 4))
					shift = rtt.height() / 16.f;
				if (d == 8)
					shift = -rtt.height() / 16.f;
				if ((d == 3) || (d == 10))
					shift = rtt.height() / 4.f;
				if (d == 9)
					shift = -rtt.height() / 4.f;
				x1 = RotateX(rad60, d3, Center);
				y1 = RotateY(rad60, d3, Center);
				// The baseline is lowered by half the letter height so each numeral is vertically
				// centred on its d3 point.
				canvas.drawText(d + "", x1 + shift, y1 + rtt.height() / 2.f, paint); 
				continue;
			} 
			// маленькие деления
			paint.setStrokeWidth(stroke_width_2); 
			canvas.drawLine(x1, y1, RotateX(rad60, d1, Center), RotateY(rad60, d1, Center), paint);
		}
		// дата и день недели и время в циферблате
		if(ini.show_gradient) paint.setShader(lg_text); else
		paint.setColor(ini.color_text);                         
		paint.setTextSize(Size22 / 12.f);
		// лого  
		canvas.drawText(ini.logo, Center, Center - Size22 * 0.35f - paint.descent(), paint); 
		                    
		// This one calendar sets the zone for the city label, the slot formatters and the digital
		// time; the hands build their own in DrawHand.
		Calendar the_local_now = Calendar.getInstance();
		// время локальных часовых поясов
		if (ini.time_zone_on) {
			the_local_now.setTimeZone(TimeZone.getTimeZone(SetTimeZone.time_zone_ids[ini.time_zone_index]));
			// city
			canvas.drawText(SetTimeZone.time_zones[ini.time_zone_index], Center, Center + Size22 * 0.65f, paint);
		}
		// дата и дни недели и время в  слотах на циферблате
		float l_slot = Size22 * Math.abs(slots_k[1] - slots_k[0]);
	       
		// slots_k holds four x offsets, so ini.slots may hold at most four entries; code 1 is the
		// weekday, 2 battery, 3 month, 4 boxed day number, and any other code draws an empty
		// string.
		for(int i = 0, k; i < ini.slots.length; i++)
		{ 
			String s = "";
			SimpleDateFormat sdf = null;
			boolean rect_slot = false;
			k = ini.slots[i];
                            
			// дни недели
			if (k == 1)
				sdf = sdf_EEE;
			else
			// battery
			if (k == 2)
			{
				s = GetBatteryLevel(context) + "%";
			}
			else
			// месяц в slots 
			if (k == 3)
				sdf = sdf_LLL;
			else    
			// число в slots 
			if (k == 4) {
				sdf = sdf_dd;
				rect_slot = true;
			}
                              
			if (sdf != null) {
				// The shared formatter takes the calendar's zone, the local one when the option is off.
				sdf.setTimeZone(the_local_now.getTimeZone());
				s = sdf.format(the_local_now.getTime());
			}
			// дата
			s = s.toUpperCase();                 
			float t_width = l_slot;
			if (rect_slot) {
				paint.setTextSize(Size22 / 6.f);
				paint.getTextBounds("A", 0, 1, rtt);
			} else {
				paint.setTextSize(Size22 / 7.f);
				t_width = paint.measureText(s);                 
				// Scales the size by the overflow ratio; e.g. a 93-pixel slot and a 120-pixel
				// string give 0.775 of the starting size.
				if (t_width > l_slot) { 
					paint.setTextSize((l_slot / t_width) * paint.getTextSize());
				}                            
				paint.getTextBounds("A", 0, 1, rtt);
			}
			// Slot centres lie on the horizontal diameter at the slots_k fractions of the radius,
			// two left and two right of centre.
			float x = Center + slots_k[i] * Size22;
			if (!get_time_rect) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(s, x, Center + rtt.height() / 2.f, paint);    
			}
			// The day number gets a square frame whose half side is the letter height, drawn even
			// when get_time_rect skips the text.
			if (rect_slot) {
				rtf.set(x - rtt.height() * 1.f, Center - rtt.height() * 1.f, 
				x + rtt.height() * 1.f, Center + rtt.height() * 1.f);
				paint.setStrokeWidth(stroke_width_2);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rtf, paint);
				paint.setStyle(Paint.Style.FILL);                           
			}
		}
		// digital time
		if (ini.show_digital_clock) {
			SimpleDateFormat sdf = sdf_hh_mm;
			if (is24) sdf = sdf_HH_mm;
                      
			sdf.setTimeZone(the_local_now.getTimeZone());
			String time_text = sdf.format(the_local_now.getTime());
			// draw time
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(Size22 / 7.f);                            
			paint.getTextBounds("A", 0, 1, rtt);
			int y;
			// The baseline sits 0.4 of the radius below centre plus one letter height.
			y = (int) (Center + Size22 * 0.4f + rtt.height());
			if (!get_time_rect) 
				canvas.drawText(time_text, Center, y, paint);
			if (!is24) {
				sdf_a.setTimeZone(the_local_now.getTimeZone());
				String s_a = sdf_a.format(the_local_now.getTime());
				// The AM/PM marker is cut to two characters to fit beside the time.
				if (s_a.length() > 2)
					s_a = s_a.substring(0, 2);                                
				// 12 часовой временной формат
				float tw = paint.measureText(time_text);
				paint.setTextSize(Size22 / 12.f);
				paint.setTextAlign(Paint.Align.LEFT);
				// d keeps the large letter height before rtt is remeasured at the small size, so
				// the baseline y - d + small height levels the tops of both texts; e.g. heights 30
				// and 15 put it 15 above y.
				int d = rtt.height();
				paint.getTextBounds("A", 0, 1, rtt);
				if (!get_time_rect)
					canvas.drawText("\u202F" + s_a, Center + tw / 2.f, y - d + rtt.height(), paint);
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
		// draw hands: hours and minutes
		if (!get_time_rect) {
			DrawHand(0, buffer, ini, false);
			DrawHand(1, buffer, ini, false);
		}
	}
	
	// DrawHand: 0 - hours, 1 - minutes, 2 - seconds
	
	void DrawHand (int hand, Bitmap buffer, Ini ini, boolean get_time_rect)
	{
		// Draws one hand onto buffer through the shared canvas; the hand index picks the angle,
		// length, width and colour, and time_zone_on makes the hands follow the chosen zone as the
		// dial text does.
		canvas.setBitmap(buffer);
		int Size = ini.GetClockSize(buffer);
		float Center = buffer.getHeight() / 2.f;
		float Size22 = Size * 0.5f;
		float rad = 0;
		Calendar now = Calendar.getInstance();
		if (ini.time_zone_on) now.setTimeZone(TimeZone.getTimeZone(SetTimeZone.time_zone_ids[ini.time_zone_index]));                    
		// color hands
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// color
		int  color = ini.color_hands; 
		// The seconds hand uses color_2 and the others color_hands; with gradients on, the shader
		// overrides this colour.
		if(hand == 2) color = ini.color_2;                       
		paint.setColor(color);
		if (!get_time_rect) {
			if(ini.show_gradient) 
				paint.setShader((hand == 2)?lg_hand_sec:lg_hands); 
			SetShadowLayer(paint, Size22);			
        }           
        if (hand == 0 && !get_time_rect) {
			// draw center                               
			paint.setAlpha(0);
			canvas.drawCircle(Center, Center, Size22 / 20.f, paint);
			paint.setAlpha(255);                       		
		}
		if (!get_time_rect)       
		switch (hand)
		{ 
			// hours
			case 0:
				// Hours advance 30 degrees each plus a share for minutes: 3:30 gives (3 + 0.5) *
				// 30 = 105 degrees; Calendar.HOUR runs 0 to 11, so 12 o'clock is 0.
				rad = (float)(now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60.f) 
				* 360.f / 12.f; 
				break;
			// minutes
			case 1:
				// Six degrees per minute or second, so the minute hand steps once a minute rather
				// than sweeping.
				rad = now.get(Calendar.MINUTE) * 6;
				break;
			// seconds
			case 2:
				rad = now.get(Calendar.SECOND) * 6;
		}
		rad = (float)Math.toRadians(rad);
		// seconds
		if(hand == 2)
		{
			// The seconds hand reaches 0.9 of the radius, and a thicker tail of 0.33 of the radius
			// points the opposite way, PI radians further on.
			float size = 0.90f * Size22; 
			float Cx = RotateX(rad, size, Center);
			float Cy = RotateY(rad, size, Center);
			paint.setStrokeWidth(Size22 / 50.f);
			canvas.drawLine(Cx, Cy, Center, Center, paint);                                           
			// tail of the seconds hand
			float tail_rad = (float)(rad + Math.PI); 
			size = 0.33f * Size22; 
			Cx = RotateX(tail_rad, size, Center);
			Cy = RotateY(tail_rad, size, Center);
			paint.setStrokeWidth(Size22 / 30.f);
			canvas.drawLine(Cx, Cy, Center, Center, paint);
			// The shadow is cleared first so the hub circle casts none.
			paint.clearShadowLayer();
			canvas.drawCircle(Center, Center, Size22 / 28.f, paint);
		}
		// hours and minutes
		else
		{
			float w_hand;
			if (hand == 0) 
					w_hand = Size22 / 20.f; 
				else 
					w_hand = Size22 / 25.f; 
			float size = 0.85f * Size22; 
			// The hour hand is shorter and wider: 0.6 of the radius at radius/20, against 0.85 at
			// radius/25 for minutes.
			if (hand == 0) size = 0.60f * Size22; 
			float Cx = RotateX(rad, size, Center);
			float Cy = RotateY(rad, size, Center);
			paint.setStrokeWidth(w_hand);
			canvas.drawLine(Cx, Cy, Center, Center, paint);              
			// center hand
			paint.clearShadowLayer();
			if (hand == 1) 
				canvas.drawCircle(Center, Center, Size22 / 20.f, paint);
		}
	}
	
	// utils
	
		private float RotateX(float rad, float dx, float Center)
		{ 
			// Angle 0 points to 12 and grows clockwise: sin gives the x offset, and cos is
			// subtracted because canvas y grows downward; e.g. 90 degrees gives (Center + dx,
			// Center).
			return (float)Center + dx * (float)Math.sin(rad); 
		}
		
		private float RotateY(float rad, float dx, float Center)
		{ 
			return (float)Center - dx * (float)Math.cos(rad); 
		}
	        
		private int GetBatteryLevel(Context context)
		{
			BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
			// BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage.
			return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		}                
	
		private void SetShadowLayer(Paint p, float r)
		{
			float dx = r * 0.01f;
			int aM = 96; 
			// Blur is 0.5% and offset 1% of the radius, down and right, in black at alpha 96; a
			// radius of 400 gives blur 2 and offset 4.
			p.setShadowLayer(r * 0.005f, dx, dx, aM << 24);
		}

// init                               
	       
	private Bitmap bm_sec;
	int last_min = -1;
	int last_sec = -1;
	
	void CreateDial(int w, int h)
	{		
		// The clock is square, sized to the smaller side, and an existing dial of that width is
		// kept.
		int Size = Math.min(w, h);
		if((dial != null) && (Size == dial.getWidth())) return;
		if(dial != null) // разрушил предыдущий циферблат
		{
			// Old buffers are recycled before new ones are allocated, freeing their pixel memory
			// first.
			dial.recycle();
			dial = null;
		}
		if(bm_sec != null) 
		{
			bm_sec.recycle();
			bm_sec = null;
		}
		// Never smaller than clock_min_size, which is why Init must have run.
		Size = Math.max(Size, clock_min_size);
		try
		{
			dial = Bitmap.createBitmap(Size, Size, Bitmap.Config.ARGB_8888);
			bm_sec = Bitmap.createBitmap(Size, Size, Bitmap.Config.ARGB_8888);
		}
        catch(OutOfMemoryError e)
		{
			// On out-of-memory both buffers fall back to the minimum size.
			dial = Bitmap.createBitmap(clock_min_size, clock_min_size, Bitmap.Config.ARGB_8888);
			bm_sec = Bitmap.createBitmap(clock_min_size, clock_min_size, Bitmap.Config.ARGB_8888);
		}
		// Forces the next OnDraw to paint the new dial.
		last_min = -1;		
	}
	
// инициализации
	
	Bitmap dial;
	/**
	 * One canvas, retargeted with setBitmap by each draw method; paint, rtt and rtf are likewise
	 * reused scratch state, so draws must not run concurrently.
	 */
	private Canvas canvas = new Canvas();
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect rtt = new Rect();
	private RectF rtf = new RectF();
	private LinearGradient gradient, lg_text, lg_hands, lg_hand_sec;
	/**
	 * The clock size and colours the cached gradients were built for.
	 */
	int size_lg;
	private int colors_lg[];
	private static final IntentFilter intent_filter_battery = 
	new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

	static boolean is24; 
	private static int clock_min_size;
	
	/**
	 * Indexed by ini.font_index to choose the dial typeface.
	 */
	static Typeface tfs[] = 
	{
		// Sans Serif
		Typeface.SANS_SERIF,
		//  Bold Type
		Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD),
		// Serif Type
		Typeface.SERIF,
		// Bold Type
		Typeface.create(Typeface.SERIF, Typeface.BOLD),
		// monospace
		Typeface.MONOSPACE
	};	
	/**
	 * Slot x centres as fractions of the radius, matched by index to ini.slots.
	 */
	private final float slots_k[] = { -0.61f, -0.30f , 0.30f, 0.61f};
        
	private final Locale locale = Locale.getDefault();
	/**
	 * These formatters are shared, so each use sets its time zone first.
	 */
	private final SimpleDateFormat sdf_HH_mm = new SimpleDateFormat("HH:mm", locale);
	private final SimpleDateFormat sdf_hh_mm = new SimpleDateFormat("hh:mm", locale);
	private final SimpleDateFormat sdf_a = new SimpleDateFormat("a", locale);
	final SimpleDateFormat sdf_EEE = new SimpleDateFormat("EEE", locale);
	final SimpleDateFormat sdf_LLL = new SimpleDateFormat("LLL", locale);
	private final SimpleDateFormat sdf_dd = new SimpleDateFormat("dd", locale);
        
	static void Init(Context context)
	{
		// Read once; a later change of the system 24-hour setting is seen only after Init runs
		// again.
		is24 = DateFormat.is24HourFormat(context);
		clock_min_size = context.getResources().getDimensionPixelSize(R.dimen.clock_min_size);
	}
	
}
