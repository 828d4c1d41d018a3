/*
 * Draws an analog-plus-digital watch face on an Android canvas, for both interactive and ambient
 * display. The constructor builds every paint with default colors and creates the battery,
 * complication and shortcut touch areas. changeSurface and setRound then scale bitmaps, stroke
 * widths, text sizes and area positions from a 600-unit design grid to the real width. Settings
 * arrive through updateUiForKey, which stores a value and recolors the affected paints, while
 * updateForAmbientMode switches the paints between configured colors and the single ambient color.
 * Each frame, drawNow lays down a cached background bitmap, built lazily by generateBackground and
 * dropped by the needGenerateBackground methods, then draws time, date, batteries, widgets,
 * shortcut labels and hands on top.
 */
package fr.beldelin.wear.watch.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaToggle;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 *
 * Main painter for the watchface.
 * Hold all logic for watchface drawing, in ambient and interactive mode.
 *
 */
public class WatchFacePainter extends AbstractWatchFacePainter {
    /**
     * Log tag passed to every Logger.d call in this class.
     */
    private static final String TAG = "WatchFacePainter";

    // Zones on which the complications will be placed
    public static final int LEFT_DIAL_COMPLICATION = 0;
    /**
     * These indexes, together with LEFT_DIAL_COMPLICATION = 0, are passed to newComplication for
     * the three dial widgets. The default newComplication does not use its index argument, so they
     * only matter to an override.
     */
    public static final int CENTER_DIAL_COMPLICATION = 1;
    public static final int RIGHT_DIAL_COMPLICATION = 2;

    /**
     * Picture and range sizes passed to setAreaParameters for the left and right widgets. The
     * center widget gets both multiplied by 1.3, giving 132.6 and 59.8.
     */
    public static final float WIDGET_FULL_PICTURE_SIZE = 102f;
    public static final float WIDGET_RANGE_COMPLICATION_SIZE = 46f;
    public static final float ICON_FACTOR = 0.5f;
    /**
     * Touch size passed to every setAreaParameters call, for widgets, shortcuts, toggle and locker
     * alike.
     */
    public static final int TOUCH_AREA_SIZE = 40;


    /**
     * Bitmaps scaled to this device.
     */
    private Bitmap mGenBgInteractive;
    /**
     * Cached full-screen backgrounds: the interactive one on the previous line and this ambient
     * one. generateBackground builds each on the first frame that needs it, and drawNow reuses it
     * until needGenerateBackgroundInteractive or needGenerateBackgroundAmbient recycles it and
     * sets it back to null.
     */
    private Bitmap mGenBgAmbient;
    /**
     * The overlay, ambient, digital, battery and AM/PM bitmaps are assigned only in setRound,
     * which picks round or square artwork. generateBackground and drawNow draw them without null
     * checks, so setRound must have run before the first frame.
     */
    private Bitmap mBgOverlayScaledBitmap;
    private Bitmap mBgAmbScaledBitmap;
    private Bitmap mBgDigitScaledBitmap;
    /**
     * Time panel behind the digital clock, rebuilt by changeSurface and drawn by
     * generateBackground at design point (235, 238).
     */
    private Bitmap mBgTimeScaledBitmap;
    private Bitmap mBattMOverlayScaledBitmap;
    private Bitmap mBattWOverlayScaledBitmap;
    private Bitmap mTwelveBgScaledBitmap;
    private Bitmap mTwelveOffBgScaledBitmap;
    /**
     * Small watch and phone icons under the battery readouts, rebuilt by changeSurface and drawn
     * by drawNow at y 455.
     */
    private Bitmap mWatchSmallScaledBitmap;
    private Bitmap mPhoneSmallScaledBitmap;
    /**
     * Index into the bg_arrays resource. changeSurface and generateBackground load that entry, and
     * updateUiForKey raises mNeedRecycleBg whenever the index changes.
     */
    private int mBgIdx = 0;
    /**
     * When true, generateBackground skips the background image, so only the rectangle filled by
     * mBackgroundPaint shows through.
     */
    private boolean mBgIsPlainColor = false;
    /**
     * setBgPlainColor applies this to mBackgroundPaint in interactive or full ambient mode;
     * otherwise that paint is black.
     */
    private int mBgPlainColor = Color.BLACK;
    /**
     * Scaled copy of the selected background image. generateBackground recycles and reloads it
     * when mNeedRecycleBg is set, and loads it when it is null.
     */
    private Bitmap mBgScaledBitmap;
    /**
     * Set by updateUiForKey on a new background index and cleared by generateBackground once the
     * old scaled bitmap is recycled.
     */
    private boolean mNeedRecycleBg = false;
    /**
     * Controlled by the SECOND_HAND key. The seconds hand also requires interactive mode and a
     * face that is not in widget mode.
     */
    private boolean mDisplaySecondHands = true;

    // Needles
    private Bitmap mHoursBitmap;
    /**
     * Source hand and time-panel bitmaps at resource size, loaded once in the constructor (hours
     * on the previous line). changeSurface scales them again on every surface change, so they must
     * stay usable for as long as the painter lives.
     */
    private Bitmap mMinutesBitmap;
    private Bitmap mSecondsBitmap;
    private Bitmap mBgTimeBitmap;
    /**
     * Scaled hands. drawNow centers each one on the face center before rotating, so the pivot of a
     * hand is the middle of its bitmap.
     */
    private Bitmap mHoursScaledBitmap;
    private Bitmap mMinutesScaledBitmap;
    private Bitmap mSecondsScaledBitmap;

    // Colors
    private int mInteractiveColor;
    /**
     * Color of the big and small dial ticks, applied through setElementsColor.
     */
    private int mElementsColor;
    /**
     * When this is white, setBgBlenderColor removes the filter and the background image is drawn
     * as is; any other value tints the image through an OVERLAY filter.
     */
    private int mInteractiveBlendBgColor;
    /**
     * Interactive colors for widgets and dates, for hands, and for the digital time and related
     * text. Each one has a setter that swaps it for mAmbientColor in ambient mode.
     */
    private int mWidgetsColor;
    private int mNeedlesColor;
    private int mDigitalTextColor;

    /**
     * Track paints handed to the widgets' display calls. The side widgets use the first pair and
     * the center widget uses the Center pair. In each pair the UnColored paint has the same color
     * with its alpha masked down.
     */
    private Paint mTickColoredBattBigPaint;
    private Paint mTickUnColoredBattBigPaint;
    private Paint mTickCenterColoredBattBigPaint;
    private Paint mTickCenterUnColoredBattBigPaint;

    // Fonts
    private Typeface mRegularFont, mBoldFont, mMediumFont, mPixelFont;

    // Paints
    private Paint mBackgroundPaint;
    /**
     * Draws the background image; setBgBlenderColor gives it a color filter or none.
     */
    private Paint mBlenderBgPaint;
    /**
     * Tints the hand bitmaps by multiplying them with the needle color, or with the ambient color
     * in ambient mode.
     */
    private Paint mNeedlesPaint;
    /**
     * Tints the digital panel bitmap with mInteractiveColor, and draws it untinted in non-full
     * ambient mode.
     */
    private Paint mBackgroundDigitalPaint;

    /**
     * Stroke paints for ticks. The widths are zero until changeSurface scales them.
     */
    private Paint mTickSmallPaint;
    private Paint mTickVerySmallPaint;
    private Paint mTickCadranVerySmallPaint;
    private Paint mTickCadranSmallPaint;
    private Paint mTickCadranBigPaint;

    /**
     * Text paints. Their sizes stay at the Paint default until changeSurface sets them from
     * dimension resources.
     */
    private Paint mWidgetTextPaint;
    private Paint mWidget2TextPaint;
    private Paint mCadranTextPaint;
    private Paint mTextBatteryPaint;
    private Paint mDigitalHourPaint;
    private Paint mDigitalHourWithTzPaint;
    private Paint mTwelveTipsPaint;

    /**
     * Bitmap paints whose LightingColorFilter recolors icons: widget and battery icons take the
     * widgets color, and the center-widget and digital artwork takes the digital text color.
     */
    private Paint mWidgetPicPaint;
    private Paint mBattPicPaint;
    private Paint mWidget2PicPaint;

    /**
     * Date lines: mDate2Paint holds the date, mDatePaint the month and mDayPaint the day name, all
     * drawn at x 422.
     */
    private Paint mDatePaint, mDate2Paint, mDayPaint;
    private Paint mTzPaint;
    private Paint mTitlePaint, mSecondTitlePaint;
    private Paint mShortcutPaint;

    /**
     * Seconds dots. mSecondPaint draws the lit dots each frame and mSecondSubPaint the faint full
     * row baked into the background.
     */
    private Paint mSecondPaint, mSecondSubPaint;

    /**
     * Interactive areas.
     */
    public InteractiveAreaWidget mWBatteryWatch;
    /**
     * The two battery widgets must return a BridgeBattery from getBridgeData, because the
     * constructor and drawNow cast to it.
     */
    public InteractiveAreaWidget mWBatteryMobile;
    public InteractiveAreaWidget mWidgetLeft;
    public InteractiveAreaWidget mWidgetCenter;
    public InteractiveAreaWidget mWidgetRight;
    public InteractiveAreaShortcut mShortcutTLeft;
    public InteractiveAreaShortcut mShortcutTRight;
    public InteractiveAreaShortcut mShortcutBLeft;
    public InteractiveAreaShortcut mShortcutBRight;

    /**
     * While mToggle.get() is true, drawNow draws no hands at all. changeSurface places this area
     * at the screen center.
     */
    public InteractiveAreaToggle mToggle;
    /**
     * Drawn only when getLockerActivated() is true; changeSurface places it at design point (300,
     * 100).
     */
    public InteractiveAreaLocker mLocker;

    /**
     * Watch face painter constructor.
     *
     * @param context the context
     * @param user the interactive area user
     * @param pathGiver complication path provider
     * @param config app config
     */
    public WatchFacePainter(Context context, IInteractiveAreaUser user, PathGiver pathGiver, BridgeConfig config, boolean isWidget) {
        super(context, config, isWidget);

        // Data id and format string
        mWidgetFormatter.addFormatter(1, "%s");
        // Format strings keyed by data id, used by getAsText and display. Ids 18 and 1 match the
        // types given to the watch and phone battery widgets below. The two-placeholder forms take
        // two strings, e.g. "%s°%s" with "21" and "C" yields "21°C".
        mWidgetFormatter.addFormatter(18, "%s");
        mWidgetFormatter.addFormatter(0, "%s°%s");
        mWidgetFormatter.addFormatter(10, "%s%s");

        Resources resources = mContext.getResources();
        // The hand and panel drawables must be bitmap drawables, or the casts throw
        // ClassCastException.
        mHoursBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.hour1)).getBitmap();
        mMinutesBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.minute1)).getBitmap();
        mSecondsBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.seconds1)).getBitmap();
        mBgTimeBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bgtime)).getBitmap();

        // Initialization of colors
        mAmbientColor = Color.WHITE;
        // Starting colors. The same fields are overwritten later by updateUiForKey when settings
        // arrive.
        mInteractiveColor = resources.getColor(R.color.grey600_color_widgets_center);
        mElementsColor = resources.getColor(R.color.deeporange400_color_widgets_border);
        mInteractiveBlendBgColor = Color.WHITE;
        mWidgetsColor = Color.WHITE;
        mNeedlesColor = Color.WHITE;
        mDigitalTextColor = resources.getColor(R.color.amber100_color_needle);

        // Stroke width is zero here, which draws hairlines; changeSurface sets the scaled widths.
        mTickColoredBattBigPaint = new Paint();
        mTickColoredBattBigPaint.setAntiAlias(true);
        mTickColoredBattBigPaint.setStyle(Paint.Style.STROKE);
        mTickColoredBattBigPaint.setColor(mWidgetsColor);

        mTickUnColoredBattBigPaint = new Paint(mTickColoredBattBigPaint);
        // AND with 0x88ffffff keeps the RGB bits and masks the alpha byte, so opaque white
        // 0xFFFFFFFF becomes 0x88FFFFFF, about 53% opaque.
        mTickUnColoredBattBigPaint.setColor(mWidgetsColor & 0x88ffffff);

        mTickCenterColoredBattBigPaint = new Paint();
        mTickCenterColoredBattBigPaint.setAntiAlias(true);
        mTickCenterColoredBattBigPaint.setStyle(Paint.Style.STROKE);
        mTickCenterColoredBattBigPaint.setColor(mDigitalTextColor);

        mTickCenterUnColoredBattBigPaint = new Paint(mTickCenterColoredBattBigPaint);
        // The same mask on the digital color gives the faded half of the center track.
        mTickCenterUnColoredBattBigPaint.setColor(mDigitalTextColor & 0x88ffffff);

        // Fonts
        mRegularFont = Typeface.createFromAsset(resources.getAssets(), "Roboto-Regular.ttf");
        mBoldFont = Typeface.createFromAsset(resources.getAssets(), "Roboto-Bold.ttf");
        mMediumFont = Typeface.createFromAsset(resources.getAssets(), "Roboto-Medium.ttf");
        mPixelFont = Typeface.createFromAsset(resources.getAssets(), "LLPIXEL3.ttf");

        // Prepare paints
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);

        mBlenderBgPaint = new Paint();
        mBlenderBgPaint.setFilterBitmap(true);
        // LightingColorFilter(mul, 0) multiplies each channel by mul/255, so a white image takes
        // on the color. With white as mul, as here by default, the image is unchanged.
        LightingColorFilter coloredNeedlesColorFilter = new LightingColorFilter(mNeedlesColor, 0);

        mNeedlesPaint = new Paint();
        mNeedlesPaint.setAntiAlias(true);
        mNeedlesPaint.setFilterBitmap(true);
        mNeedlesPaint.setColorFilter(coloredNeedlesColorFilter);

        mBackgroundDigitalPaint = new Paint();
        mBackgroundDigitalPaint.setFilterBitmap(true);
        // Initial tint of the digital panel; setBgColor replaces it with a new filter whenever the
        // mode or the color changes.
        LightingColorFilter colorFilterDigitalBg = new LightingColorFilter(mInteractiveColor, 0);
        mBackgroundDigitalPaint.setColorFilter(colorFilterDigitalBg);

        mTickSmallPaint = new Paint();
        mTickSmallPaint.setColor(mElementsColor);
        mTickSmallPaint.setAntiAlias(true);
        mTickSmallPaint.setStyle(Paint.Style.STROKE);

        // The Paint copy constructor copies style, anti-alias and color, so this paint starts as a
        // stroke and only its color is changed.
        mTickVerySmallPaint = new Paint(mTickSmallPaint);
        mTickVerySmallPaint.setColor(Color.LTGRAY);

        mTickCadranVerySmallPaint = new Paint(mTickSmallPaint);
        mTickCadranVerySmallPaint.setColor(mDigitalTextColor);
        // FILL makes the center circle drawn by displayCadran a solid dot. drawLine ignores the
        // style and still uses the stroke width.
        mTickCadranVerySmallPaint.setStyle(Paint.Style.FILL);

        mTickCadranSmallPaint = new Paint(mTickSmallPaint);
        mTickCadranSmallPaint.setColor(mDigitalTextColor);
        mTickCadranSmallPaint.setStyle(Paint.Style.FILL);

        // Also strokes the seconds line on the center dial when no center complication is set.
        mTickCadranBigPaint = new Paint();
        mTickCadranBigPaint.setColor(mElementsColor);
        mTickCadranBigPaint.setAntiAlias(true);
        mTickCadranBigPaint.setStyle(Paint.Style.STROKE);

        mWidgetTextPaint = new Paint();
        mWidgetTextPaint.setStyle(Paint.Style.FILL);
        mWidgetTextPaint.setColor(mWidgetsColor);
        mWidgetTextPaint.setAntiAlias(true);
        mWidgetTextPaint.setTypeface(mBoldFont);
        // CENTER alignment means the x given to drawText is the middle of the string; every text
        // paint here is centered this way.
        mWidgetTextPaint.setTextAlign(Paint.Align.CENTER);

        mWidget2TextPaint = new Paint(mWidgetTextPaint);
        mWidget2TextPaint.setColor(mDigitalTextColor);

        // Copy of mWidget2TextPaint, with the same bold font, centering and digital color, but
        // with its own size set in changeSurface.
        mCadranTextPaint = new Paint(mWidget2TextPaint);

        mTextBatteryPaint = new Paint();
        mTextBatteryPaint.setStyle(Paint.Style.FILL);
        mTextBatteryPaint.setColor(mDigitalTextColor);
        mTextBatteryPaint.setAntiAlias(true);
        mTextBatteryPaint.setTextAlign(Paint.Align.CENTER);
        mTextBatteryPaint.setTypeface(mBoldFont);

        mDigitalHourPaint = new Paint();
        mDigitalHourPaint.setStyle(Paint.Style.FILL);
        mDigitalHourPaint.setColor(mDigitalTextColor);
        mDigitalHourPaint.setAntiAlias(true);
        mDigitalHourPaint.setTextAlign(Paint.Align.CENTER);
        // The digital time uses the pixel font; the other text uses the regular, medium and bold
        // fonts.
        mDigitalHourPaint.setTypeface(mPixelFont);

        // Same as mDigitalHourPaint but sized separately. drawNow uses it, drawn higher at y 290,
        // when a second time zone line is shown.
        mDigitalHourWithTzPaint = new Paint(mDigitalHourPaint);

        mTwelveTipsPaint = new Paint();
        mTwelveTipsPaint.setStyle(Paint.Style.FILL);
        mTwelveTipsPaint.setColor(mInteractiveColor);
        mTwelveTipsPaint.setAntiAlias(true);
        mTwelveTipsPaint.setTextAlign(Paint.Align.CENTER);
        mTwelveTipsPaint.setTypeface(mMediumFont);

        // A single filter object shared by the widget and battery icon paints; the setters later
        // give each paint its own new filter.
        LightingColorFilter coloredWidgetColorFilter = new LightingColorFilter(mWidgetsColor, 0);
        mWidgetPicPaint = new Paint();
        mWidgetPicPaint.setFilterBitmap(true);
        mWidgetPicPaint.setColorFilter(coloredWidgetColorFilter);

        mBattPicPaint = new Paint();
        mBattPicPaint.setFilterBitmap(true);
        mBattPicPaint.setColorFilter(coloredWidgetColorFilter);

        // Tints the center widget icons, the time panel and the AM/PM bitmaps with the digital
        // text color.
        LightingColorFilter coloredWidget2ColorFilter = new LightingColorFilter(mDigitalTextColor, 0);
        mWidget2PicPaint = new Paint();
        mWidget2PicPaint.setFilterBitmap(true);
        mWidget2PicPaint.setColorFilter(coloredWidget2ColorFilter);

        mDatePaint = new Paint();
        mDatePaint.setStyle(Paint.Style.FILL);
        mDatePaint.setColor(mWidgetsColor);
        mDatePaint.setAntiAlias(true);
        mDatePaint.setTextAlign(Paint.Align.CENTER);
        mDatePaint.setTypeface(mMediumFont);

        // mDate2Paint is copied before the next line changes mDatePaint's typeface, so mDate2Paint
        // keeps mMediumFont. mDayPaint then copies mDate2Paint and switches to mBoldFont.
        mDate2Paint = new Paint(mDatePaint);
        mDatePaint.setTypeface(mRegularFont);

        mDayPaint = new Paint(mDate2Paint);
        mDayPaint.setTypeface(mBoldFont);

        // The second time zone line starts as a copy of the bold, centered battery text paint.
        mTzPaint = new Paint(mTextBatteryPaint);
        mTzPaint.setTextAlign(Paint.Align.CENTER);

        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        // Gray titles. mShortcutPaint copies this paint, and updateForAmbientMode switches it
        // between gray and the ambient color.
        mTitlePaint.setColor(Color.GRAY);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTypeface(mBoldFont);

        mSecondTitlePaint = new Paint(mTitlePaint);

        mShortcutPaint = new Paint(mTitlePaint);

        mSecondPaint = new Paint();
        mSecondPaint.setColor(mDigitalTextColor);
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setStyle(Paint.Style.FILL);

        mSecondSubPaint = new Paint(mSecondPaint);
        // Alpha masked to 0x44, about 27% opaque, gives the dim unlit seconds dots.
        mSecondSubPaint.setColor(mDigitalTextColor & 0x44ffffff);

        // Internal widgets creation
        mWBatteryWatch = newWidget(user, "BATT_WATCH", 18, pathGiver);
        ((BridgeBattery) mWBatteryWatch.getBridgeData()).setBitmapArray(resources.obtainTypedArray(R.array.battw_arrays));

        // Each battery widget receives its own array of level images from resources. The cast
        // requires newWidget to return an area whose bridge data is a BridgeBattery.
        mWBatteryMobile = newWidget(user, "BATT_MOBILE", 1, pathGiver);
        ((BridgeBattery) mWBatteryMobile.getBridgeData()).setBitmapArray(resources.obtainTypedArray(R.array.battm_arrays));

        // Complications widgets creation
        mWidgetLeft = newComplication(user, "WIDGET_LEFT", 0, LEFT_DIAL_COMPLICATION, pathGiver);
        // updateUiForKey changes these complication types later through the WIDGET_LEFT,
        // WIDGET_CENTER and WIDGET_RIGHT keys, except in widget mode.
        mWidgetCenter = newComplication(user, "WIDGET_CENTER", 7, CENTER_DIAL_COMPLICATION, pathGiver);
        mWidgetRight = newComplication(user, "WIDGET_RIGHT", 11, RIGHT_DIAL_COMPLICATION, pathGiver);

        // Shortcuts widgets creation
        mShortcutTLeft = newShortcut("SHORTCUT_TLEFT", "CUSTOM_SHORTCUT_VALUE0", 0);
        // Shortcut names match the keys handled in updateUiForKey. Their positions are set in
        // setRound, not in changeSurface.
        mShortcutTRight = newShortcut("SHORTCUT_TRIGHT", "CUSTOM_SHORTCUT_VALUE1", 4);
        mShortcutBLeft = newShortcut("SHORTCUT_BLEFT", "CUSTOM_SHORTCUT_VALUE2", 3);
        mShortcutBRight = newShortcut("SHORTCUT_BRIGHT", "CUSTOM_SHORTCUT_VALUE3", 8);

        // Locker select area
        mToggle = new InteractiveAreaToggle(mContext, "KEY_TOGGLE");
        // Both are positioned in changeSurface.
        mLocker = new InteractiveAreaLocker(mContext, "KEY_LOCKER");
    }

    /**
     * Create a complication widget.
     * Override to customize.
     *
     * @param site the interactive area user
     * @param name unique name
     * @param type complication type
     * @param index index
     * @param pathGiver complication path provider
     * @return a newly instantiated complication
     */
    protected InteractiveAreaWidget newComplication(IInteractiveAreaUser site, String name, int type, int index, PathGiver pathGiver) {
        // Ignores index and builds the same kind of area as newWidget.
        return new InteractiveAreaWidget(mContext, site, name, type, pathGiver);
    }

    /**
     * Create a widget.
     * Override to customize.
     *
     * @param site the interactive area user
     * @param name unique name
     * @param type widget type
     * @param pathGiver complication path provider
     * @return a newly instantiated widget
     */
    protected InteractiveAreaWidget newWidget(IInteractiveAreaUser site, String name, int type, PathGiver pathGiver) {
        // Default factory for the two battery widgets. An override must still return bridge data
        // that is a BridgeBattery.
        return new InteractiveAreaWidget(mContext, site, name, type, pathGiver);
    }

    /**
     * Create a shortcut widget.
     * Override to customize.
     *
     * @param name unique name
     * @param key preferences key for shortcut type
     * @param index shortcut index
     * @return a newly instantiated shortcut
     */
    protected InteractiveAreaShortcut newShortcut(String name, String key, int index) {
        // Default factory for the four corner shortcuts.
        return new InteractiveAreaShortcut(mContext, name, key, index);
    }

    /**
     * Returns the scale value.
     *
     * @return the scale value
     */
    @Override
    protected float getScale() {
        // Layout numbers in this class are written for a 600-unit-wide face and multiplied by
        // mScale. For example, a 390-pixel width gives 0.65, so design point 300 lands on pixel
        // 195.
        return mWidth / 600f;
    }

    /**
     * Change surface allows to prepare all sized bitmaps.
     */
    @Override
    public void changeSurface() {

        // Must run after the size is known: every position, bitmap, stroke and text size below is
        // derived from mScale or mWidth.
        Resources resources = mContext.getResources();

        // The locker sits top center at (300, 100), and the toggle at the exact screen center. The
        // side widgets are mirrored about x 300 (229 and 371). The center widget sits lower left
        // at (170, 320) with larger sizes.
        mLocker.setAreaParameters(300f * mScale, 100f * mScale, mScale, TOUCH_AREA_SIZE, 0.8f);
        mToggle.setAreaParameters(mWidth / 2, mHeight / 2, mScale, TOUCH_AREA_SIZE, 0.5f);
        mWBatteryMobile.setAreaParameters(300f * mScale, 400f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f);
        mWBatteryWatch.setAreaParameters(210f * mScale, 400f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f);
        mWidgetLeft.setAreaParameters(229f * mScale, 154f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetCenter.setAreaParameters(170f * mScale, 320f * mScale, mScale, TOUCH_AREA_SIZE, 0.75f, WIDGET_FULL_PICTURE_SIZE * 1.3f, WIDGET_RANGE_COMPLICATION_SIZE * 1.3f);
        mWidgetRight.setAreaParameters(371f * mScale, 154f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);

        // Icon offsets of ±25 for the side widgets; the center uses ±32.5, which is 25 × 1.3,
        // matching its 1.3 size factor.
        mWidgetLeft.setIconDisplayOffset(0f, -25f, 0f, 25f);
        mWidgetCenter.setIconDisplayOffset(0f, -32.5f, 0f, 32.5f);
        mWidgetRight.setIconDisplayOffset(0f, -25f, 0f, 25f);

        // Scaled sizes are truncated by the int cast: a 40-pixel-wide hand at scale 0.65 becomes
        // 26 pixels.
        mHoursScaledBitmap = Bitmap.createScaledBitmap(mHoursBitmap, (int) (mHoursBitmap.getWidth() * mScale), (int) (mHoursBitmap.getHeight() * mScale), true);
        mMinutesScaledBitmap = Bitmap.createScaledBitmap(mMinutesBitmap, (int) (mMinutesBitmap.getWidth() * mScale), (int) (mMinutesBitmap.getHeight() * mScale), true);
        mSecondsScaledBitmap = Bitmap.createScaledBitmap(mSecondsBitmap, (int) (mSecondsBitmap.getWidth() * mScale), (int) (mSecondsBitmap.getHeight() * mScale), true);
        mBgTimeScaledBitmap = Bitmap.createScaledBitmap(mBgTimeBitmap, (int) (mBgTimeBitmap.getWidth() * mScale), (int) (mBgTimeBitmap.getHeight() * mScale), true);
        Bitmap phoneSmallBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.smallphone)).getBitmap();
        Bitmap watchSmallBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.smallwatch)).getBitmap();
        mWatchSmallScaledBitmap = Bitmap.createScaledBitmap(watchSmallBitmap, (int) (watchSmallBitmap.getWidth() * mScale), (int) (watchSmallBitmap.getHeight() * mScale), true);
        mPhoneSmallScaledBitmap = Bitmap.createScaledBitmap(phoneSmallBitmap, (int) (phoneSmallBitmap.getWidth() * mScale), (int) (phoneSmallBitmap.getHeight() * mScale), true);

        // The TypedArray is recycled right after getDrawable; the drawable it returned stays valid
        // for the scaling below.
        TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
        BitmapDrawable drawable = (BitmapDrawable) imgs.getDrawable(mBgIdx);
        imgs.recycle();
        Bitmap bgBitmap = drawable.getBitmap();
        mBgScaledBitmap = Bitmap.createScaledBitmap(bgBitmap, (int) (bgBitmap.getWidth() * mScale), (int) (bgBitmap.getHeight() * mScale), true);

        // Stroke widths in design units: 6 for big dial ticks, 2 for small ones, 1 for the
        // smallest, 4 for side tracks, 6 for the center track and 7 for seconds dots.
        mTickCadranBigPaint.setStrokeWidth(6f * mScale);
        mTickSmallPaint.setStrokeWidth(2f * mScale);
        mTickCadranSmallPaint.setStrokeWidth(2f * mScale);
        mTickVerySmallPaint.setStrokeWidth(1f * mScale);
        mTickCadranVerySmallPaint.setStrokeWidth(1f * mScale);

        mTickColoredBattBigPaint.setStrokeWidth(4f * mScale);
        mTickUnColoredBattBigPaint.setStrokeWidth(4f * mScale);

        mTickCenterColoredBattBigPaint.setStrokeWidth(6f * mScale);
        mTickCenterUnColoredBattBigPaint.setStrokeWidth(6f * mScale);

        mSecondPaint.setStrokeWidth(7f * mScale);
        mSecondSubPaint.setStrokeWidth(7f * mScale);

        // Text uses a different base than getScale: getDimension returns pixels, and these are
        // multiplied by width/320. A 400-pixel width therefore gives a factor of 1.25.
        final float sizeFactor = mWidth / 320f;
        Logger.d(TAG, "changeSurface: ratio = " + sizeFactor);
        mTwelveTipsPaint.setTextSize(resources.getDimension(R.dimen.mTwelveTipsPaint) * sizeFactor);
        mTextBatteryPaint.setTextSize(resources.getDimension(R.dimen.mTextBatteryPaint) * sizeFactor);
        mDigitalHourPaint.setTextSize(resources.getDimension(R.dimen.mDigitalHourPaint) * sizeFactor);
        mDigitalHourWithTzPaint.setTextSize(resources.getDimension(R.dimen.mDigitalHourWithTzPaint) * sizeFactor);
        mDatePaint.setTextSize(resources.getDimension(R.dimen.mDatePaint) * sizeFactor);
        mDate2Paint.setTextSize(resources.getDimension(R.dimen.mDate2Paint) * sizeFactor);
        mDayPaint.setTextSize(resources.getDimension(R.dimen.mDayPaint) * sizeFactor);
        mTzPaint.setTextSize(resources.getDimension(R.dimen.mTzPaint) * sizeFactor);
        mWidgetTextPaint.setTextSize(resources.getDimension(R.dimen.mWidgetTextPaint) * sizeFactor);
        mWidget2TextPaint.setTextSize(resources.getDimension(R.dimen.mWidget2TextPaint) * sizeFactor);
        mCadranTextPaint.setTextSize(resources.getDimension(R.dimen.mCadranTextPaint) * sizeFactor);
        mTitlePaint.setTextSize(resources.getDimension(R.dimen.mTitlePaint) * sizeFactor);
        mSecondTitlePaint.setTextSize(resources.getDimension(R.dimen.mSecondTitlePaint) * sizeFactor);
        mShortcutPaint.setTextSize(resources.getDimension(R.dimen.mShortcutPaint) * sizeFactor);


    }

    /**
     * Set the bg blender color.
     */
    private void setBgBlenderColor() {
        // White as an OVERLAY color would still change the image, so white means no filter at all.
        if (mInteractiveBlendBgColor == Color.WHITE) {
            mBlenderBgPaint.setColorFilter(null);
        } else {
            mBlenderBgPaint.setColorFilter(new PorterDuffColorFilter(mInteractiveBlendBgColor, PorterDuff.Mode.OVERLAY));
        }
    }

    /**
     * Set the bg colors.
     */
    private void setBgColor() {
        // Every color setter uses the same test: interactive mode, or ambient with
        // getAmbientFull() == 2, counts as full color, and any other ambient state switches to
        // mAmbientColor. Each call builds a new filter from the current field values.
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            LightingColorFilter colorFilterDigitalBg = new LightingColorFilter(mInteractiveColor, 0);
            mBackgroundDigitalPaint.setColorFilter(colorFilterDigitalBg);
            mTwelveTipsPaint.setColor(mInteractiveColor);
        } else {
            mBackgroundDigitalPaint.setColorFilter(null);
            mTwelveTipsPaint.setColor(mAmbientColor);
        }
    }

    /**
     * Set the digital text color.
     */
    private void setDigitalTextColor() {
        // Recolors the digital time, the time zone line, the center dial ticks and text, the
        // battery text, the center widget track and icons, and the seconds dots.
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            LightingColorFilter colorFilter = new LightingColorFilter(mDigitalTextColor, 0);
            mDigitalHourPaint.setColor(mDigitalTextColor);
            mDigitalHourWithTzPaint.setColor(mDigitalTextColor);
            mTzPaint.setColor(mDigitalTextColor);
            mTickCadranSmallPaint.setColor(mDigitalTextColor);
            mTickCadranVerySmallPaint.setColor(mDigitalTextColor);
            mTextBatteryPaint.setColor(mDigitalTextColor);
            mWidget2TextPaint.setColor(mDigitalTextColor);
            mCadranTextPaint.setColor(mDigitalTextColor);
            mTickCenterColoredBattBigPaint.setColor(mDigitalTextColor);
            // The faded center track uses alpha 0x66 (about 40%) in color mode but 0x88 in ambient
            // mode. In ambient mode mSecondSubPaint gets the full ambient color instead of a faded
            // one.
            mTickCenterUnColoredBattBigPaint.setColor(mDigitalTextColor & 0x66ffffff);
            mWidget2PicPaint.setColorFilter(colorFilter);
            mSecondPaint.setColor(mDigitalTextColor);
            mSecondSubPaint.setColor(mDigitalTextColor & 0x44ffffff);
        } else {
            LightingColorFilter colorFilter = new LightingColorFilter(mAmbientColor, 0);

            mDigitalHourPaint.setColor(mAmbientColor);
            mDigitalHourWithTzPaint.setColor(mAmbientColor);
            mTzPaint.setColor(mAmbientColor);
            mTickCadranSmallPaint.setColor(mAmbientColor);
            mTickCadranVerySmallPaint.setColor(mAmbientColor);
            mTextBatteryPaint.setColor(mAmbientColor);
            mWidget2TextPaint.setColor(mAmbientColor);
            mCadranTextPaint.setColor(mAmbientColor);
            mTickCenterColoredBattBigPaint.setColor(mAmbientColor);
            mTickCenterUnColoredBattBigPaint.setColor(mAmbientColor & 0x88ffffff);
            mWidget2PicPaint.setColorFilter(colorFilter);
            mSecondPaint.setColor(mAmbientColor);
            mSecondSubPaint.setColor(mAmbientColor);
        }
    }

    /**
     * Set the widgets texts color.
     */
    private void setWidgetsColor() {
        // Recolors the side widget and battery icons, the side widget text and tracks, and the
        // three date lines.
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            LightingColorFilter colorFilter = new LightingColorFilter(mWidgetsColor, 0);
            mWidgetPicPaint.setColorFilter(colorFilter);
            mBattPicPaint.setColorFilter(colorFilter);
            mWidgetTextPaint.setColor(mWidgetsColor);
            mTickColoredBattBigPaint.setColor(mWidgetsColor);
            // The faded side track uses alpha 0x66, about 40% opaque, in both branches.
            mTickUnColoredBattBigPaint.setColor(mWidgetsColor & 0x66ffffff);
            mDayPaint.setColor(mWidgetsColor);
            mDate2Paint.setColor(mWidgetsColor);
            mDatePaint.setColor(mWidgetsColor);
        } else {
            LightingColorFilter colorFilter = new LightingColorFilter(mAmbientColor, 0);
            mWidgetTextPaint.setColor(mAmbientColor);
            mWidgetPicPaint.setColorFilter(colorFilter);
            mBattPicPaint.setColorFilter(colorFilter);
            mTickColoredBattBigPaint.setColor(mAmbientColor);
            mTickUnColoredBattBigPaint.setColor(mAmbientColor & 0x66ffffff);
            mDayPaint.setColor(mAmbientColor);
            mDate2Paint.setColor(mAmbientColor);
            mDatePaint.setColor(mAmbientColor);
        }
    }

    /**
     * Set the small ticks colors.
     */
    private void setElementsColor() {
        // Only the big and small dial ticks follow this color; the smallest ticks use light gray
        // or the ambient color, set in updateForAmbientMode.
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mTickCadranBigPaint.setColor(mElementsColor);
            mTickSmallPaint.setColor(mElementsColor);
        } else {
            mTickSmallPaint.setColor(mAmbientColor);
            mTickCadranBigPaint.setColor(mAmbientColor);
        }
    }

    /**
     * Set the clock needles colors.
     */
    private void setNeedlesColor() {
        // Written as the negation of the shared test, so hands take the ambient color in exactly
        // the cases where the other setters do.
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            LightingColorFilter coloredNeedlesColorFilter = new LightingColorFilter(mAmbientColor, 0);
            mNeedlesPaint.setColorFilter(coloredNeedlesColorFilter);
        } else {
            LightingColorFilter coloredNeedlesColorFilter = new LightingColorFilter(mNeedlesColor, 0);
            mNeedlesPaint.setColorFilter(coloredNeedlesColorFilter);
        }
    }

    /**
     * Set the plain background color.
     */
    private void setBgPlainColor() {
        // In non-full ambient mode the background rectangle is always black, whatever plain color
        // is configured.
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mBackgroundPaint.setColor(mBgPlainColor);
        } else {
            mBackgroundPaint.setColor(Color.BLACK);
        }
    }

    /**
     * Update custom property.
     *
     * @param site the interactive area user
     * @param key the property key
     * @param value the property value as integer
     * @return true if key exists and supported
     */
    @Override
    public boolean updateUiForKey(IInteractiveAreaUser site, String key, int value) {
        // Each color branch compares with the stored value first, so repeating the same setting
        // causes no recoloring. Cached background bitmaps are not rebuilt here; they change only
        // after a needGenerateBackground call clears them.
        if (key.equals("BACKGROUND_SW")) {
            // Only stores the flag; generateBackground reads it on the next rebuild.
            mBgIsPlainColor = value == 1;
        } else if (key.equals("BACKGROUND_COL")) {
            if (value != mBgPlainColor) {
                Logger.d(TAG, "updateUiForKey: mBgPlainColor value=" + value);
                mBgPlainColor = value;
                setBgPlainColor();
            }
        } else if (key.equals("BACKGROUND_IDX")) {
            // Only marks the background for reload; the next generateBackground recycles the old
            // scaled bitmap and loads the new index.
            if (mBgIdx != value) {
                mBgIdx = value;
                mNeedRecycleBg = true;
                Logger.d(TAG, "updateUiForKey: Update Bg");
            }
        } else if (key.equals("BG_COLOR")) {
            if (value != mInteractiveColor) {
                Logger.d(TAG, "updateUiForKey: mInteractiveColor value=" + value);
                mInteractiveColor = value;
                setBgColor();
            }
        } else if (key.equals("DIGIT_TEXT_COLOR")) {
            if (value != mDigitalTextColor) {
                Logger.d(TAG, "updateUiForKey: mDigitalTextColor value=" + value);
                mDigitalTextColor = value;
                setDigitalTextColor();
            }
        } else if (key.equals("WIDGETS_COLOR")) {
            if (value != mWidgetsColor) {
                Logger.d(TAG, "updateUiForKey: mWidgetsColor value=" + value);
                mWidgetsColor = value;
                setWidgetsColor();
            }
        } else if (key.equals("ELEMENTS_COLOR")) {
            if (value != mElementsColor) {
                Logger.d(TAG, "updateUiForKey: mElementsColor value=" + value);
                mElementsColor = value;
                setElementsColor();
            }
        } else if (key.equals("NEEDLES_COLOR")) {
            if (value != mNeedlesColor) {
                Logger.d(TAG, "updateUiForKey: mNeedlesColor value=" + value);
                mNeedlesColor = value;
                setNeedlesColor();
            }
        } else if (key.equals("BG_BLEND_COLOR")) {
            if (value != mInteractiveBlendBgColor) {
                Logger.d(TAG, "updateUiForKey: mInteractiveBlendBgColor value=" + value);
                mInteractiveBlendBgColor = value;
                setBgBlenderColor();
            }
        } else if (key.equals("SECOND_HAND")) {
            mDisplaySecondHands = (value == 1);
        } else if (key.equals("SHORTCUT_TLEFT")) {
            // Shortcut changes also ask the site to recompute the watch face style.
            mShortcutTLeft.setType(value);
            site.computeWatchFaceStyle();
        } else if (key.equals("SHORTCUT_TRIGHT")) {
            mShortcutTRight.setType(value);
            site.computeWatchFaceStyle();
        } else if (key.equals("SHORTCUT_BRIGHT")) {
            mShortcutBRight.setType(value);
            site.computeWatchFaceStyle();
        } else if (key.equals("SHORTCUT_BLEFT")) {
            mShortcutBLeft.setType(value);
            site.computeWatchFaceStyle();
        } else if (!mIsWidget && key.equals("WIDGET_LEFT")) {
            mWidgetLeft.setType(value);
        } else if (!mIsWidget && key.equals("WIDGET_CENTER")) {
            mWidgetCenter.setType(value);
        } else if (!mIsWidget && key.equals("WIDGET_RIGHT")) {
            mWidgetRight.setType(value);
        } else {
            // Not handled here, delegate to parent
            return super.updateUiForKey(site, key, value);
        }
        // Found, returns true
        return true;
    }

    /**
     * Ambient mode change.
     *
     * @param inAmbientMode true for in ambient mode
     */
    @Override
    public void updateForAmbientMode(boolean inAmbientMode) {
        // Each color setter reads isInAmbientMode() itself rather than this argument. The setters
        // write disjoint sets of paints, so their order in either branch makes no difference.
        if (inAmbientMode) {
            setNeedlesColor();
            setElementsColor();
            setWidgetsColor();
            setDigitalTextColor();
            setBgColor();
            setBgPlainColor();
            mShortcutPaint.setColor(mAmbientColor);
            mTickVerySmallPaint.setColor(mAmbientColor);

            // With low-bit ambient, anti-aliasing is turned off on every text and tick paint.
            // mNeedlesPaint, mBattPicPaint, mBlenderBgPaint and mBackgroundDigitalPaint are left
            // unchanged.
            if (mLowBitAmbient) {
                // Disable anti-aliased painting
                mTickColoredBattBigPaint.setAntiAlias(false);
                mTickUnColoredBattBigPaint.setAntiAlias(false);
                mTickCenterColoredBattBigPaint.setAntiAlias(false);
                mTickCenterUnColoredBattBigPaint.setAntiAlias(false);
                mTickCadranBigPaint.setAntiAlias(false);
                mBackgroundPaint.setAntiAlias(false);
                mWidgetTextPaint.setAntiAlias(false);
                mWidget2TextPaint.setAntiAlias(false);
                mCadranTextPaint.setAntiAlias(false);
                mWidgetPicPaint.setAntiAlias(false);
                mWidget2PicPaint.setAntiAlias(false);
                mTextBatteryPaint.setAntiAlias(false);
                mDigitalHourPaint.setAntiAlias(false);
                mDigitalHourWithTzPaint.setAntiAlias(false);
                mTwelveTipsPaint.setAntiAlias(false);
                mDatePaint.setAntiAlias(false);
                mDate2Paint.setAntiAlias(false);
                mTzPaint.setAntiAlias(false);
                mDayPaint.setAntiAlias(false);
                mTitlePaint.setAntiAlias(false);
                mSecondTitlePaint.setAntiAlias(false);
                mShortcutPaint.setAntiAlias(false);
                mSecondPaint.setAntiAlias(false);
                mSecondSubPaint.setAntiAlias(false);
                mTickSmallPaint.setAntiAlias(false);
                mTickCadranSmallPaint.setAntiAlias(false);
                mTickVerySmallPaint.setAntiAlias(false);
                mTickCadranVerySmallPaint.setAntiAlias(false);
            }
        } else {
            // Leaving ambient restores anti-aliasing on the same paints whether or not low-bit
            // ambient was active.
            setNeedlesColor();
            setElementsColor();
            setDigitalTextColor();
            setWidgetsColor();
            setBgColor();
            setBgPlainColor();
            // The shortcut labels and smallest ticks use fixed gray shades in interactive mode,
            // not a configured color.
            mShortcutPaint.setColor(Color.GRAY);
            mTickVerySmallPaint.setColor(Color.LTGRAY);

            // Restore anti-aliasing in interactive mode.
            mTickColoredBattBigPaint.setAntiAlias(true);
            mTickUnColoredBattBigPaint.setAntiAlias(true);
            mTickCenterColoredBattBigPaint.setAntiAlias(true);
            mTickCenterUnColoredBattBigPaint.setAntiAlias(true);
            mTickCadranBigPaint.setAntiAlias(true);
            mBackgroundPaint.setAntiAlias(true);
            mWidgetTextPaint.setAntiAlias(true);
            mWidget2TextPaint.setAntiAlias(true);
            mCadranTextPaint.setAntiAlias(true);
            mWidgetPicPaint.setAntiAlias(true);
            mWidget2PicPaint.setAntiAlias(true);
            mTwelveTipsPaint.setAntiAlias(true);
            mTextBatteryPaint.setAntiAlias(true);
            mDigitalHourPaint.setAntiAlias(true);
            mDigitalHourWithTzPaint.setAntiAlias(true);
            mDatePaint.setAntiAlias(true);
            mDate2Paint.setAntiAlias(true);
            mTzPaint.setAntiAlias(true);
            mDayPaint.setAntiAlias(true);
            mTitlePaint.setAntiAlias(true);
            mSecondTitlePaint.setAntiAlias(true);
            mShortcutPaint.setAntiAlias(true);
            mSecondPaint.setAntiAlias(true);
            mSecondSubPaint.setAntiAlias(true);
            mTickSmallPaint.setAntiAlias(true);
            mTickCadranSmallPaint.setAntiAlias(true);
            mTickVerySmallPaint.setAntiAlias(true);
            mTickCadranVerySmallPaint.setAntiAlias(true);
        }
    }

    /**
     *
     * Round mode change.
     *
     * @param isRound true for round mode
     */
    @Override
    public void setRound(boolean isRound) {
        // The shortcut layout reads the isRound argument, while the artwork choice below reads
        // mIsRound. Positions use mScale and mWidth, so they reflect the size known when this
        // runs.
        super.setRound(isRound);
        if (isRound) {
            // Each shortcut sits 110 design units in from its corner on a round face and 79 on a
            // square one. At scale 0.65 that is 71.5 or 51.35 pixels.
            mShortcutTLeft.setAreaParameters(110f * mScale, 110f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f);
            mShortcutTRight.setAreaParameters(mWidth - (110f * mScale), 110f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f);
            mShortcutBLeft.setAreaParameters(110f * mScale, mHeight - (110f * mScale), mScale, TOUCH_AREA_SIZE, 0.5f);
            mShortcutBRight.setAreaParameters(mWidth - (110f * mScale), mHeight - (110f * mScale), mScale, TOUCH_AREA_SIZE, 0.5f);
        } else {
            mShortcutTLeft.setAreaParameters(79f * mScale, 79f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f);
            mShortcutTRight.setAreaParameters(mWidth - (79f * mScale), 79f * mScale, mScale, TOUCH_AREA_SIZE, 0.5f);
            mShortcutBLeft.setAreaParameters(79f * mScale, mHeight - (79f * mScale), mScale, TOUCH_AREA_SIZE, 0.5f);
            mShortcutBRight.setAreaParameters(mWidth - (79f * mScale), mHeight - (79f * mScale), mScale, TOUCH_AREA_SIZE, 0.5f);
        }

        Resources resources = mContext.getResources();
        Bitmap bgOverlayBitmap, bgAmbBitmap, bgDigitBitmap, battMOvBitmap, battWOvBitmap, ampmOnBitmap, ampmOffBitmap;
        // Only the overlay, ambient and digital backgrounds have square versions; the battery and
        // AM/PM artwork is the same for both shapes.
        if (mIsRound) {
            bgOverlayBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bgoverlay)).getBitmap();
            bgAmbBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bgambient)).getBitmap();
            bgDigitBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bgdigital)).getBitmap();
            battMOvBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.battmbg)).getBitmap();
            battWOvBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.battwbg)).getBitmap();
            ampmOnBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.ampmon)).getBitmap();
            ampmOffBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.ampmoff)).getBitmap();
        } else {
            bgOverlayBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bgoverlaysq)).getBitmap();
            bgAmbBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bgambientsq)).getBitmap();
            bgDigitBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bgdigitalsq)).getBitmap();
            battMOvBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.battmbg)).getBitmap();
            battWOvBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.battwbg)).getBitmap();
            ampmOnBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.ampmon)).getBitmap();
            ampmOffBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.ampmoff)).getBitmap();
        }
        mBgOverlayScaledBitmap = Bitmap.createScaledBitmap(bgOverlayBitmap, (int) (bgOverlayBitmap.getWidth() * mScale), (int) (bgOverlayBitmap.getHeight() * mScale), true);
        mBgAmbScaledBitmap = Bitmap.createScaledBitmap(bgAmbBitmap, (int) (bgAmbBitmap.getWidth() * mScale), (int) (bgAmbBitmap.getHeight() * mScale), true);
        mBgDigitScaledBitmap = Bitmap.createScaledBitmap(bgDigitBitmap, (int) (bgDigitBitmap.getWidth() * mScale), (int) (bgDigitBitmap.getHeight() * mScale), true);
        mBattWOverlayScaledBitmap = Bitmap.createScaledBitmap(battWOvBitmap, (int) (battWOvBitmap.getWidth() * mScale), (int) (battWOvBitmap.getHeight() * mScale), true);
        mBattMOverlayScaledBitmap = Bitmap.createScaledBitmap(battMOvBitmap, (int) (battMOvBitmap.getWidth() * mScale), (int) (battMOvBitmap.getHeight() * mScale), true);
        mTwelveBgScaledBitmap = Bitmap.createScaledBitmap(ampmOnBitmap, (int) (ampmOnBitmap.getWidth() * mScale), (int) (ampmOnBitmap.getHeight() * mScale), true);
        mTwelveOffBgScaledBitmap = Bitmap.createScaledBitmap(ampmOffBitmap, (int) (ampmOffBitmap.getWidth() * mScale), (int) (ampmOffBitmap.getHeight() * mScale), true);
    }

    /**
     * Asked to recompute background image in ambient mode.
     */
    @Override
    public void needGenerateBackgroundAmbient() {
        // Recycles the cached ambient background so that drawNow builds a new one on its next
        // ambient frame; does nothing when no cache exists.
        if (mGenBgAmbient != null) {
            mGenBgAmbient.recycle();
            mGenBgAmbient = null;
        }
    }

    /**
     * Asked to recompute background image in interactive mode.
     */
    @Override
    public void needGenerateBackgroundInteractive() {
        // Same as the ambient case, for the interactive cache.
        if (mGenBgInteractive != null) {
            mGenBgInteractive.recycle();
            mGenBgInteractive = null;
        }
    }

    /**
     * Main method that draws the watchface.
     *
     * @param canvas the canvas on which to draw.
     */
    @Override
    protected void drawNow(Canvas canvas) {
        // Layers are drawn in order: cached background, digital time, date, seconds dots,
        // batteries, widgets, shortcut labels, locker, then hands on top.
        int ambientFull = mConfig.getAmbientFull();
        boolean isInteractive = !isInAmbientMode();
        if (isInteractive) {
            // Built on the first frame after the cache was cleared, and reused on every later
            // frame.
            if (mGenBgInteractive == null) {
                mGenBgInteractive = generateBackground(true);
            }
            canvas.drawBitmap(mGenBgInteractive, 0, 0, null);
        } else {
            if (mGenBgAmbient == null) {
                // With getAmbientFull() == 2 the ambient background is built with the interactive
                // layout, so full ambient looks like interactive mode.
                mGenBgAmbient = generateBackground(ambientFull == 2);
            }
            canvas.drawBitmap(mGenBgAmbient, 0, 0, null);
        }

        float centerX = mWidth / 2f;
        float centerY = mHeight / 2f;

        // Get time and convert to positions
        int hours = mTime.getHours();
        // Time fields come from mTime, held by the base class; hours run 0 to 23, as the
        // twelve-hour conversion below assumes.
        int minutes = mTime.getMinutes();
        int seconds = mTime.getSeconds();
        int milliSeconds = mTime.getMilliSeconds();

        // Prepare strings
        String format;
        // Leading-zero mode pads the hour: 9:05 becomes 09:05. Minutes are always two digits.
        if (mConfig.getLeadingZero()) {
            format = "%02d:%02d";
        } else {
            format = "%d:%02d";
        }
        // The digital block shows in interactive mode, in full ambient mode, or when digital
        // ambient display is enabled.
        if ((isInteractive || (mConfig.getAmbientFull() == 2)|| mConfig.getDigitalAmb())) {
            String digit;
            if (mConfig.getTwelveMode()) {
                // Twelve-hour conversion: 0 becomes 12, 13 to 23 lose 12, and 1 to 12 stay. So
                // 00:30 shows 12:30 and 15:07 shows 3:07.
                digit = String.format(format, hours==0?12:hours>12?hours-12:hours, minutes);
            } else {
                digit = String.format(format, hours, minutes);
            }
            // Without a second time zone the time sits at y 305. With one it moves up to 290 and
            // uses its own paint, leaving y 310 for the zone line.
            if (mConfig.getSecondTimezone() == 0) {
                canvas.drawText(digit, 366f * mScale, 305f * mScale, mDigitalHourPaint);
            } else {
                canvas.drawText(digit, 366f * mScale, 290f * mScale, mDigitalHourWithTzPaint);
            }
            // In color modes the AM/PM highlight bitmap goes behind AM (x 400) before noon or PM
            // (x 450) after, and both labels are drawn. In plain ambient mode only the current
            // label is drawn.
            if (mConfig.getTwelveMode()) {
                if (isInteractive || ambientFull == 2) {
                    if (hours < 12) {
                        canvas.drawBitmap(mTwelveBgScaledBitmap, 400f * mScale, 320f * mScale, mWidget2PicPaint);
                    } else {
                        canvas.drawBitmap(mTwelveBgScaledBitmap, 450f * mScale, 320f * mScale, mWidget2PicPaint);
                    }
                    canvas.drawText("AM", 420f * mScale, 337f * mScale, mTwelveTipsPaint);
                    canvas.drawText("PM", 470f * mScale, 337f * mScale, mTwelveTipsPaint);
                } else {
                    if (hours<12) {
                        canvas.drawText("AM", 420f * mScale, 337f * mScale, mTwelveTipsPaint);
                    } else {
                        canvas.drawText("PM", 470f * mScale, 337f * mScale, mTwelveTipsPaint);
                    }
                }
            }
            // Two timezone
            if (mConfig.getSecondTimezone() != 0) {
                // getSecondTimezone() is 1-based, with 0 meaning none, so value 3 reads the third
                // entry of the timezones array. A value past the array end throws
                // ArrayIndexOutOfBoundsException.
                TimeZone t = TimeZone.getTimeZone(mContext.getResources().getStringArray(R.array.timezones)[mConfig.getSecondTimezone() - 1]);
                Calendar rightNow = Calendar.getInstance(t);
                int hourTz = rightNow.get (Calendar.HOUR_OF_DAY);
                int minutesTz = rightNow.get(Calendar.MINUTE);
                // The label is the last segment of the zone id, with underscores turned into
                // spaces and cut to five characters: "America/New_York" becomes "New York" and
                // then "New Y".
                String zone = t.getID();
                String[] zoneb = zone.split("/");
                zone = zoneb[zoneb.length - 1].replace("_", " ");
                if (zone.length() > 5) {
                    zone = zone.substring(0, 5);
                }
                if (mConfig.getTwelveMode()) {
                    // Uses the same 12 and 0 rule as the main time, then appends AM or PM from the
                    // 24-hour value.
                    digit = String.format(format, hourTz==0?12:hourTz>12?hourTz-12:hourTz, minutesTz);
                    if (hourTz<12) {
                        digit += " AM";
                    } else {
                        digit += " PM";
                    }
                } else {
                    digit = String.format(format, hourTz, minutesTz);
                }
                // Drawn as one centered line in upper case, e.g. "3:45 PM - LONDO".
                canvas.drawText(digit+" - "+zone.toUpperCase(), 366f * mScale, 310f * mScale, mTzPaint);
            }
        }



        // Get date information
        if (isInteractive || ambientFull == 2 || mConfig.getDateAmb()) {
            // Shown in color modes, or in ambient mode when date ambient display is enabled: the
            // date at y 382, the month in upper case at 410 and the day name at 451.
            String day = Utils.getWatchJustDay();
            canvas.drawText(Utils.getWatchDate(mConfig.getSmallDate(), mConfig.getForcedUsDate(), true), 422f * mScale, 382f * mScale, mDate2Paint);
            canvas.drawText(Utils.toCamelCase(Utils.getWatchJustMonth(mConfig.getSmallDate(), mConfig.getForcedUsDate(), true)).toUpperCase(), 422f * mScale, 410f * mScale, mDatePaint);
            canvas.drawText(day, 422f * mScale, 451f * mScale, mDayPaint);
        }

        // Draw seconds dots
        if (mConfig.getDisplaySecondDots() && (isInteractive || mConfig.getAmbientFull() == 2)) {
            // dotMax counts lit dots within the current ten-second group, with 0 mapped to 10:
            // second 23 lights 3 dots and second 30 lights all 10. Outside interactive mode, or in
            // widget mode, it stays 0 and no dot is lit.
            int dotMax = 0;
            if (isInteractive && !mIsWidget) {
                dotMax = seconds % 10;
                if (dotMax == 0)
                    dotMax = 10;
            }
            for (int i = 0; i < dotMax; i++) {
                // Dot i runs from x 118 + 37i to 151 + 37i at y 228. That makes each dot 33 units
                // long with a 4-unit gap, and the full row spans 118 to 484, matching the faint
                // row baked into the background.
                canvas.drawLine((118 + (i * 37)) * mScale, 228f * mScale, (151 + (i * 37)) * mScale, 228f * mScale, mSecondPaint);
            }
        }

        // Battery level and widgets
        if (isInteractive || ambientFull == 2 || mConfig.getBatteryAmb()) {
            // The watch battery text and icon show whenever this block runs. Its level bitmap
            // additionally needs interactive mode or a nonzero getAmbientFull(), and is skipped
            // when getBitmapBattery() returns null.
            if (!mConfig.getHideBattW()) {
                canvas.drawText(mWBatteryWatch.getAsText(mWidgetFormatter), 282f * mScale, 342f * mScale, mTextBatteryPaint);
                canvas.drawBitmap(mWatchSmallScaledBitmap, 162f * mScale, 455f * mScale, mWidgetPicPaint);
                if (isInteractive || ambientFull != 0) {
                    Bitmap bitmapBatt = ((BridgeBattery) mWBatteryWatch.getBridgeData()).getBitmapBattery();
                    if (bitmapBatt != null) {
                        canvas.drawBitmap(bitmapBatt, 146f * mScale, 355f * mScale, mBattPicPaint);
                    }
                }
            }
            // The phone battery also waits for mDataReady, and in plain ambient mode with
            // getAmbientFull() == 0 it is not drawn at all.
            if (!mConfig.getHideBattM() && mDataReady.get()) {
                if (isInteractive || ambientFull != 0) {
                    canvas.drawText(mWBatteryMobile.getAsText(mWidgetFormatter), 330f * mScale, 342f * mScale, mTextBatteryPaint);
                    canvas.drawBitmap(mPhoneSmallScaledBitmap, 207f * mScale, 455f * mScale, mWidgetPicPaint);
                    Bitmap bitmapBatt = ((BridgeBattery) mWBatteryMobile.getBridgeData()).getBitmapBattery();
                    if (bitmapBatt != null) {
                            canvas.drawBitmap(bitmapBatt, 194f * mScale, 355f * mScale, mBattPicPaint);
                    }
                }
            }
        }

        // Widgets
        if (isInteractive || ambientFull != 0) {
            // Complications are drawn only when getAmbientFull() is nonzero in ambient mode, and
            // each one only after mDataReady is set. The boolean argument selects the colored
            // rendering for interactive or full ambient mode.
            if (mDataReady.get()) {
                mWidgetRight.display(canvas, mWidgetFormatter, isInteractive || ambientFull == 2, mWidgetTextPaint, mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
            // With no center complication in interactive mode, a seconds line is drawn on the
            // small dial that generateBackground draws at (170, 320). It is 45 design units long
            // and rotates 6 degrees per second.
            if (mWidgetCenter.isNone() && isInteractive) {
                float sx = 170f * mScale;
                float sy = 320f * mScale;
                float swingSecond = seconds * 6;
                if (mConfig.getSmoothAnim() != 0) {
                    // Smooth animation adds milliseconds at 6 degrees per 1000 ms: at 15.500 s the
                    // line points at 90 + 3 = 93 degrees.
                    swingSecond += (milliSeconds * 6f) / 1000f;
                }
                canvas.save();
                canvas.rotate(swingSecond, sx, sy);
                canvas.drawLine(sx, sy, sx, sy - (45f * mScale), mTickCadranBigPaint);
                canvas.restore();
            } else if (mDataReady.get()) {
                // Also reached in ambient mode when the center slot is empty, in which case
                // display runs on a widget that reports none.
                mWidgetCenter.display(canvas, mWidgetFormatter, isInteractive || ambientFull == 2, mWidget2TextPaint, mWidget2PicPaint, mTickCenterUnColoredBattBigPaint, mTickCenterColoredBattBigPaint);
            }
            if (mDataReady.get()) {
                mWidgetLeft.display(canvas, mWidgetFormatter, isInteractive || ambientFull == 2, mWidgetTextPaint, mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
        }

        // Draw shortcut
        if (!mConfig.getShortcutHide() && (isInteractive || mConfig.getAmbientFull() == 2 || mConfig.getAmbientDeco())) {
            // Label arcs sit on a circle inset 22 units for the top arcs and 8 for the bottom on
            // round faces. On square faces the insets are negative, so the circle extends past the
            // edges toward the corners. The rectangle uses mWidth for both sides.
            float topPathPos = 22f * mScale;
            float botPathPos = 8f * mScale;
            if (!mIsRound) {
                topPathPos = -10f * mScale;
                botPathPos = -24f * mScale;
            }
            Path pathTop = new Path();
            // The top arc spans -20 to +20 degrees around 3 o'clock. The bottom arc spans 200 to
            // 160 around 9 o'clock with a negative sweep, so it runs the opposite way.
            pathTop.addArc(new RectF(topPathPos, topPathPos, mWidth - topPathPos, mWidth - topPathPos), -20, 40);
            Path pathBot = new Path();
            pathBot.addArc(new RectF(botPathPos, botPathPos, mWidth - botPathPos, mWidth - botPathPos), 200, -40);
            canvas.save();
            // Rotating by -135 degrees carries 3 o'clock to the top-left corner and 9 o'clock to
            // the bottom-right. The further +90 degrees (net -45) carries them to the top-right
            // and bottom-left, matching each shortcut's corner.
            canvas.rotate(-135f, centerX, centerY);
            mShortcutTLeft.displayAsTextOnPath(canvas, pathTop, 0, 0, mShortcutPaint);
            mShortcutBRight.displayAsTextOnPath(canvas, pathBot, 0, 0, mShortcutPaint);
            canvas.rotate(90f, centerX, centerY);
            mShortcutTRight.displayAsTextOnPath(canvas, pathTop, 0, 0, mShortcutPaint);
            mShortcutBLeft.displayAsTextOnPath(canvas, pathBot, 0, 0, mShortcutPaint);
            canvas.restore();
        }

        // The locker is drawn above the widgets and shortcuts but below the hands.
        if (mConfig.getLockerActivated()) {
            mLocker.display(canvas, mWidgetPicPaint);
        }

        // The hands are drawn last, so they cover everything else. When the toggle is set, none
        // are drawn.
        if (!mToggle.get()) {
            // Needles
            if (!isInteractive && mConfig.getAmbientFull() != 2) {
                // In plain ambient mode the hour and minute hands appear only if getNeedlesAmb()
                // is true, and there is never a seconds hand.
                if (mConfig.getNeedlesAmb()) {
                    // The hour angle is 30 degrees per hour plus the minute fraction, and the
                    // minute angle is 6 degrees per minute plus the second fraction. At 15:30:15
                    // that gives 3.5 × 30 = 105 degrees and 30.25 × 6 = 181.5 degrees.
                    float hoursRotation = (hours % 12) + ((float) minutes / 60);
                    float minutesRotation = minutes + ((float) seconds / 60);

                    canvas.save();
                    canvas.rotate(hoursRotation * 30f, centerX, centerY);
                    canvas.drawBitmap(mHoursScaledBitmap, centerX - (mHoursScaledBitmap.getWidth() / 2), centerY - (mHoursScaledBitmap.getHeight() / 2), mNeedlesPaint);
                    canvas.restore();

                    canvas.save();
                    canvas.rotate(minutesRotation * 6f, centerX, centerY);
                    canvas.drawBitmap(mMinutesScaledBitmap, centerX - (mMinutesScaledBitmap.getWidth() / 2), centerY - (mMinutesScaledBitmap.getHeight() / 2), mNeedlesPaint);
                    canvas.restore();
                }
            } else {
                // Interactive and full ambient modes follow getNeedles() instead of
                // getNeedlesAmb().
                if (mConfig.getNeedles()) {
                    float hoursRotation = (hours % 12) + ((float) minutes / 60);
                    float minutesRotation = minutes + ((float) seconds / 60);

                    // Draw the hours.
                    canvas.save();
                    canvas.rotate(hoursRotation * 30f, centerX, centerY);
                    canvas.drawBitmap(mHoursScaledBitmap, centerX - (mHoursScaledBitmap.getWidth() / 2), centerY - (mHoursScaledBitmap.getHeight() / 2), mNeedlesPaint);
                    canvas.restore();

                    // Draw the minutes.
                    canvas.save();
                    canvas.rotate(minutesRotation * 6f, centerX, centerY);
                    canvas.drawBitmap(mMinutesScaledBitmap, centerX - (mMinutesScaledBitmap.getWidth() / 2), centerY - (mMinutesScaledBitmap.getHeight() / 2), mNeedlesPaint);
                    canvas.restore();

                    // The seconds hand needs interactive mode, a face not in widget mode, and the
                    // SECOND_HAND setting. It rotates by the same formula as the center dial's
                    // seconds line.
                    if (!mIsWidget && isInteractive && mDisplaySecondHands) {
                        // Draw the seconds.
                        float swingSecond = seconds * 6;
                        if (mConfig.getSmoothAnim() != 0) {
                            swingSecond += (milliSeconds * 6f) / 1000f;
                        }
                        canvas.save();
                        canvas.rotate(swingSecond, centerX, centerY);
                        canvas.drawBitmap(mSecondsScaledBitmap, centerX - (mSecondsScaledBitmap.getWidth() / 2), centerY - (mSecondsScaledBitmap.getHeight() / 2), mNeedlesPaint);
                        canvas.restore();
                    }
                }
            }
        }

    }

    /**
     * Generate background image, in interactive or ambient mode.
     *
     * @param isInteractive true for interactive mode
     * @return a newly generated bitmap
     */
    private Bitmap generateBackground(boolean isInteractive) {

        // Allocates a new full-screen bitmap on each call; drawNow keeps it as its cache until a
        // needGenerateBackground method recycles it.
        Bitmap draw = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas background = new Canvas(draw);
        Logger.d(TAG, "generateBackground: ");

        // A background index change takes effect here: the old scaled image is recycled before the
        // new one is loaded below.
        if (mNeedRecycleBg) {
            if (mBgScaledBitmap != null)
                mBgScaledBitmap.recycle();
            mBgScaledBitmap = null;
            mNeedRecycleBg = false;
        }
        // Also covers the first build when changeSurface has not loaded an image.
        if (mBgScaledBitmap == null) {
            TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
            BitmapDrawable drawable = (BitmapDrawable) imgs.getDrawable(mBgIdx);
            imgs.recycle();
            Bitmap bgBitmap = drawable.getBitmap();
            mBgScaledBitmap = Bitmap.createScaledBitmap(bgBitmap, (int) (bgBitmap.getWidth() * mScale), (int) (bgBitmap.getHeight() * mScale), true);
        }

        float centerX = mWidth / 2f;

        // Paint plain background
        background.drawRect(0, 0, background.getWidth(), background.getHeight(), mBackgroundPaint);
        // Layers in color mode: plain fill, background image unless plain color is chosen, tinted
        // digital panel centered at the top, battery overlays, the untinted shape overlay, the
        // time panel, titles, ticks, the faint seconds row, the center dial and the AM/PM slots.
        if (isInteractive || mConfig.getAmbientFull() == 2) {
            if (!mBgIsPlainColor) {
                background.drawBitmap(mBgScaledBitmap, 0, 0, mBlenderBgPaint);
            }
            background.drawBitmap(mBgDigitScaledBitmap, centerX - (mBgDigitScaledBitmap.getWidth() / 2), (0f) * mScale, mBackgroundDigitalPaint);
            if (!mConfig.getHideBattM())
                background.drawBitmap(mBattMOverlayScaledBitmap, 194f * mScale, 355f * mScale, mBattPicPaint);
            if (!mConfig.getHideBattW())
                background.drawBitmap(mBattWOverlayScaledBitmap, 146f * mScale, 355f * mScale, mBattPicPaint);
            // The overlay uses a null paint, so it is drawn with its own colors and no tint.
            background.drawBitmap(mBgOverlayScaledBitmap, 0, 0, null);
            background.drawBitmap(mBgTimeScaledBitmap, 235f * mScale, 238f * mScale, mWidget2PicPaint);
            // The watch face name goes at y 494 only when non-empty; a fixed second title goes at
            // y 510 when getBrandName() is true.
            if (mConfig.getWfName().length() > 0)
                background.drawText(mConfig.getWfName(), 300f * mScale, 494f * mScale, mTitlePaint);
            if (mConfig.getBrandName())
                background.drawText("BY NOVA", 300f * mScale, 510f * mScale, mSecondTitlePaint);
            printTick(background, true);

            // All ten dots are baked in faint here; drawNow draws the lit ones over them at the
            // same coordinates.
            if (mConfig.getDisplaySecondDots()) {
                for (int i = 0; i < 10; i++) {
                    background.drawLine((118 + (i * 37)) * mScale, 228f * mScale, (151 + (i * 37)) * mScale, 228f * mScale, mSecondSubPaint);
                }
            }
            // The small dial is drawn only when the center complication is none, under the same
            // condition drawNow uses to draw its seconds line.
            if (mWidgetCenter.isNone())
                displayCadran(background, 170f * mScale, 320f * mScale, 62f * mScale, "sec");
            // Both AM/PM slots get the off bitmap; drawNow puts the on bitmap over the current one
            // each frame.
            if (mConfig.getTwelveMode()) {
                background.drawBitmap(mTwelveOffBgScaledBitmap, 400f * mScale, 320f * mScale, mWidget2PicPaint);
                background.drawBitmap(mTwelveOffBgScaledBitmap, 450f * mScale, 320f * mScale, mWidget2PicPaint);
            }

        } else {

            // Draw background
            // Draw ticks
            if (mConfig.getAmbientDeco()) {
                // Plain ambient mode draws nothing but black fill unless ambient decoration is on,
                // which adds the ambient artwork and the ticks.
                background.drawBitmap(mBgAmbScaledBitmap, 0, 0, mWidget2PicPaint);
                printTick(background, false);
            }
            // Battery overlays are baked into the ambient background only when getAmbientFull() ==
            // 1 and battery ambient display is enabled.
            if (mConfig.getAmbientFull() == 1 && mConfig.getBatteryAmb()) {
                if (!mConfig.getHideBattM())
                    background.drawBitmap(mBattMOverlayScaledBitmap, 194f * mScale, 355f * mScale, mBattPicPaint);
                if (!mConfig.getHideBattW())
                    background.drawBitmap(mBattWOverlayScaledBitmap, 146f * mScale, 355f * mScale, mBattPicPaint);
            }
        }
        return draw;
    }

    /**
     * Display circular cadran with track and text.
     *
     * @param canvas canvas on which to paint
     * @param centerX x position
     * @param centerY y position
     * @param radius radius
     * @param text text to write in centre
     */
    private void displayCadran(Canvas canvas, float centerX, float centerY, float radius, String text) {

        // Ticks run inward from radius minus 4 (big) or minus 8 (small) to radius minus 18. With
        // radius 62, big ticks span 44 to 58 units from the center and small ticks 44 to 54,
        // before scaling.
        float radBigIn, radBigOut;
        float radSmallIn, radSmallOut;
        radBigIn = radius - (mScale * 4f);
        radBigOut = radius - (mScale * 18f);
        radSmallIn = radius - (mScale * 8f);
        radSmallOut = radius - (mScale * 18f);


        boolean isBigTick = false;

        // 60 steps of 6 degrees each.
        double increment = Math.PI * 2 / 60;

        for (int i = 0; i < 60; i++) {
            float fin = (float) (i * increment);
            float c = (float) Math.cos(fin);
            float s = (float) Math.sin(fin);

            // Every fifth tick, 12 in all, is a big one drawn with the thicker paint.
            isBigTick = i % 5 == 0;
            float radIn;
            float radOut;
            if (isBigTick) {
                radIn = radBigIn;
                radOut = radBigOut;
                // Angle 0 points up and angles grow clockwise, because x uses sin and y subtracts
                // cos.
                canvas.drawLine(centerX + s * radOut, centerY - c * radOut, centerX + s * radIn, centerY - c * radIn, mTickCadranSmallPaint);
            } else {
                radIn = radSmallIn;
                radOut = radSmallOut;
                canvas.drawLine(centerX + s * radOut, centerY - c * radOut, centerX + s * radIn, centerY - c * radIn, mTickCadranVerySmallPaint);
            }

        }

        // A solid center dot of radius 10 units, with the label 30 units below the center.
        canvas.drawCircle(centerX, centerY, 10f * mScale, mTickCadranSmallPaint);
        canvas.drawText(text, centerX, centerY + (30f * mScale), mCadranTextPaint);

    }

    /**
     * Print tick on canvas (round or square).
     *
     * @param canvas the canvas on which to paint
     * @param interactive true for interactive mode
     */
    private void printTick(Canvas canvas, boolean interactive) {
        // Both the round and the square layout measure radii from centerY, so the ticks end 4
        // units inside the top edge.
        float centerX = mWidth / 2f;
        float centerY = mHeight / 2f;

        float radBigIn, radBigOut;
        float radSmallIn, radSmallOut;
        // Big ticks span centerY - 18 to centerY - 4. Small ticks are shorter, from centerY - 18
        // to centerY - 10.
        radBigIn = centerY - (mScale * 4f);
        radBigOut = centerY - (mScale * 18f);
        radSmallIn = centerY - (mScale * 10f);
        radSmallOut = centerY - (mScale * 18f);

        if (!mIsRound) {
            float radIn, radOut;
            canvas.save();
            // Each of the four sides holds 60 ticks, 240 in all, numbered so that tick 0 sits at
            // the top center. Starting at 210 for i = -30 makes itemNumber reach 240, and wrap to
            // 0, exactly when i is 0.
            int itemNumber = 210;
            for (int j = 0; j < 4; j++) {
                for (int i = -30; i < 30; i++) {
                    // Ticks are spaced at 1.5-degree angles and projected onto a straight edge by
                    // tan: i = -30 gives tan(-45°) = -1, so the first tick lands at the corner,
                    // one radius left of center.
                    float c = (float) Math.tan((float) (i * Math.PI * 2.0 / 240f));

                    // Every fourth position is a big tick, except positions divisible by 20, which
                    // are skipped: 24 is drawn but 20 is not. That leaves the 12 hour positions
                    // blank.
                    if (itemNumber % 4 == 0) {
                        radIn = radBigIn;
                        radOut = radBigOut;
                        if (itemNumber % 5 != 0) {
                            canvas.drawLine(centerX + c * radIn, centerY - radIn, centerX + c * radOut, centerY - radOut, mTickSmallPaint);
                        }
                    } else {
                        // Small ticks are drawn only when the position within its 20-tick hour
                        // group is 4 to 16, so 25 is drawn while 21 and 39 are not. This keeps a
                        // gap around each hour mark.
                        if (itemNumber % 20 < 17 && itemNumber % 20 > 3) {
                            radIn = radSmallIn;
                            radOut = radSmallOut;
                            canvas.drawLine(centerX + c * radIn, centerY - radIn, centerX + c * radOut, centerY - radOut, mTickVerySmallPaint);
                        }
                    }

                    // Wrap around the 240 tick positions
                    if (++itemNumber == 240)
                        itemNumber = 0;
                }
                // Each pass draws the top edge, then turns the canvas 90 degrees so the same code
                // draws the next side.
                canvas.rotate(90f, centerX, centerY);
            }
            canvas.restore();
        } else {
            // i always equals itemNumber; the round face walks all 240 positions once, using the
            // same big, small and gap rules as the square face.
            int itemNumber = 0;
            for (int i = itemNumber; itemNumber < 240; itemNumber++, i = itemNumber) {
                float fin = (float) (i * Math.PI * 2.0f / 240f);
                float c = (float) Math.cos(fin);
                float s = (float) Math.sin(fin);

                float radIn, radOut;

                if (itemNumber % 4 == 0) {
                    radIn = radBigIn;
                    radOut = radBigOut;
                    // Position / 20 is integer division, so floor changes nothing. Groups 1, 4, 7
                    // and 10 give (group - 1) % 3 == 0 and are skipped unless shortcuts are
                    // hidden; these are the four diagonal sectors where shortcut labels go. Group
                    // 0 gives -1 in Java, so it is drawn.
                    if (itemNumber % 5 != 0 && (mConfig.getShortcutHide() || ((((Math.floor(itemNumber / 20)) - 1) % 3) != 0))) {
                        canvas.drawLine(centerX + s * radOut, centerY - c * radOut, centerX + s * radIn, centerY - c * radIn, mTickSmallPaint);
                    }
                } else {
                    if (itemNumber % 20 < 17 && itemNumber % 20 > 3  && (mConfig.getShortcutHide() || ((((Math.floor(itemNumber / 20)) - 1) % 3) != 0))) {
                        radIn = radSmallIn;
                        radOut = radSmallOut;
                        canvas.drawLine(centerX + s * radOut, centerY - c * radOut, centerX + s * radIn, centerY - c * radIn, mTickVerySmallPaint);
                    }
                }
            }
        }
    }
}
