/*
 * Shows a reader's control overlay: a top toolbar and a bottom bar with page navigation, a
 * progress seek bar and a day/night toggle, plus a sliding format menu for theme, text size, line
 * spacing, script toggle, flip animation, brightness and auto-subscribe. User actions edit the
 * ReaderSettings.SettingBuilder passed to setSettingBuilder, and each change is reported through
 * the Callback as a freshly built ReaderSettings. Show and hide calls slide parts in and out over
 * 300 ms and keep a bit set of which parts are up. When an exit animation ends with no bit left,
 * the whole view goes GONE and the system UI is hidden. setSettingBuilder must be called before
 * any format or mode tap, because those handlers read the builder without a null check.
 */
package com.evbetor.app.ui.reader.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import elritix.io.component.util.DensityUtils;
import com.evbetor.app.util.SystemUtils;

import elritix.io.component.widget.RadioGroupLayout;

public class PageControllerView extends RelativeLayout implements View.OnClickListener, RadioGroupLayout.OnCheckedChangeListener {

    /**
     * Maps each theme radio button id to the theme it applies; SparseArray keeps its keys sorted,
     * which the fallback in setSettingBuilder relies on.
     */
    private static final SparseArray<ReaderTheme> themeById = new SparseArray<>();

    static {
        themeById.put(R.id.format_menu_theme_default, ReaderTheme.DEFAULT);
        themeById.put(R.id.format_menu_theme_1, ReaderTheme.THEME_1);
        themeById.put(R.id.format_menu_theme_2, ReaderTheme.THEME_2);
        themeById.put(R.id.format_menu_theme_3, ReaderTheme.THEME_3);
        themeById.put(R.id.format_menu_theme_4, ReaderTheme.THEME_4);
        themeById.put(R.id.format_menu_theme_5, ReaderTheme.THEME_5);
        themeById.put(R.id.format_menu_theme_6, ReaderTheme.THEME_GRAY);
        themeById.put(R.id.format_menu_theme_7, ReaderTheme.THEME_PINK);
    }

    private View indexButton;
    private View previousButton;
    private AppCompatSeekBar progressBar;
    private View nextButton;
    private View fontButton;
    private AppCompatTextView modeText;

    private View bottomBar;
    private Toolbar toolbar;

    private View formatMenu;
    private TextView pageIndicator;
    private AppCompatSeekBar brightnessBar;
    private RadioGroupLayout themeGroup;
    private HorizontalScrollView themeScroll;
    private View lineSpacingSmallerButton;
    private View lineSpacingNormalButton;
    private View lineSpacingLargeButton;
    private View fontSmallerButton;
    private View fontLargerButton;
    private CheckedTextView fontToggle;
    private RadioGroupLayout animationGroup;
    private SwitchCompat autoSubscribeSwitch;
    private Group autoSubscribeGroup;

    /**
     * Id of the last handled click, or 0 when none is pending; onClick uses it to drop repeat taps
     * within 500 ms.
     */
    private int lastClickId;

    private Callback callback;
    private int progress;
    private int maxProgress;
    /**
     * Theme in effect before switching to night mode, restored when the mode toggle is tapped
     * again.
     */
    private ReaderTheme savedTheme;
    private ReaderSettings.SettingBuilder settingBuilder;
    private BookPageView anchorView;

    // Visibility flags; the view hides itself once none is set
    private static int FLAG_BARS = 0x1;
    private static int FLAG_MENU = 0x1 << 1;
    private static int FLAG_PANEL = 0x1 << 2;
    private int flags = 0;

    private void addFlag(int flag) {
        flags = flags | flag;
    }

    private void removeFlag(int flag) {
        // OR first sets the bit and XOR then clears it, so a bit that was not set stays clear; for
        // flags 0b011 and FLAG_MENU 0b010, (0b011 | 0b010) ^ 0b010 gives 0b001.
        flags = (flags | flag) ^ flag;
    }

    private boolean isIdle() {
        return flags == 0;
    }

    private void setFlag(int f) {
        flags = f;
    }

    /**
     * Posted 500 ms after each handled click so that the same button can fire again afterwards.
     */
    private Runnable resetClickId = () -> lastClickId = 0;

    /**
     * Makes the bars visible before animating them in, because the hide animation leaves them
     * GONE.
     */
    public void show() {
        setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        toolbar.setVisibility(VISIBLE);
        pageIndicator.setVisibility(VISIBLE);
        animateShow();
        SystemUtils.showSystemUi(getRootView());
    }

    /**
     * Sets FLAG_BARS before the animation starts, so a hide of the format menu that is still
     * running sees the view as busy and keeps it visible.
     */
    private void animateShow() {
        addFlag(FLAG_BARS);
        AnimatorSet barsAnimation = new AnimatorSet();
        // Start offsets are clamped to at least a full bar height off screen. A toolbar 56 px tall
        // at translation 0 starts from -56, and one already at -56 stays there, so the bars always
        // slide in from outside.
        barsAnimation.playTogether(
                ObjectAnimator.ofFloat(toolbar, "translationY", Math.min(toolbar.getTranslationY(), -toolbar.getMeasuredHeight()), 0),
                ObjectAnimator.ofFloat(bottomBar, "translationY", Math.max(bottomBar.getTranslationY(), bottomBar.getMeasuredHeight()), 0)
                , ObjectAnimator.ofFloat(pageIndicator, "alpha", 0, 1));
        barsAnimation.setDuration(300);
        barsAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        barsAnimation.start();
    }

    /**
     * Tests screen coordinates against the on-screen bounds of each direct child, counting only
     * children that are shown; this tells taps on the controls apart from taps on the page behind.
     */
    private boolean isPointInside(int rawX, int rawY) {
        int size = this.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < size; i++) {
            View child = this.getChildAt(i);
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            if (child.isShown() && rect.contains(rawX, rawY)) {
                return true;
            }
        }
        return false;
    }

    private void showNightMode() {
        modeText.setText("夜间");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_night);
        int size = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24);
        drawable.setBounds(0, 0, size, size);
        modeText.setCompoundDrawables(null, drawable, null, null);
    }

    private void showDayMode() {
        modeText.setText("日间");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_light);
        int size = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24);
        drawable.setBounds(0, 0, size, size);
        modeText.setCompoundDrawables(null, drawable, null, null);
    }

    public void setProgress(int progress, int maxProgress) {
        this.maxProgress = maxProgress;
        this.progress = progress;
        progressBar.setMax((int) this.maxProgress);
        progressBar.setProgress((int) this.progress);
    }

    /**
     * Applies the theme for the checked button, updates the mode label and reports the change with
     * reload false; the posted runnable calls back after the current event has returned.
     */
    @Override
    public void onCheckedChanged(RadioGroupLayout group, int checkedId) {
        ReaderSettingsHelper.applyTheme(settingBuilder, themeById.get(checkedId));
        showNightMode();
        if (callback != null)
            postDelayed(() -> callback.onSettingsChanged(settingBuilder.build(), false), 0);
    }

    /**
     * Clears FLAG_BARS at once but sets the bars GONE only when the 300 ms animation ends; the
     * view itself goes only if no other flag has been set by then.
     */
    public void hide(boolean imm) {
        removeFlag(FLAG_BARS);
        AnimatorSet barsAnimation = new AnimatorSet();
        barsAnimation.playTogether(
                ObjectAnimator.ofFloat(toolbar, "translationY", 0, -toolbar.getMeasuredHeight()),
                ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getMeasuredHeight())
                , ObjectAnimator.ofFloat(pageIndicator, "alpha", pageIndicator.getAlpha(), 0));
        barsAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomBar.setVisibility(GONE);
                toolbar.setVisibility(GONE);
                pageIndicator.setVisibility(GONE);
                if (isIdle()) {
                    setVisibility(GONE);
                    SystemUtils.hideSystemUi(getRootView());
                }
            }
        });
        barsAnimation.setDuration(300);
        barsAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        barsAnimation.start();
    }

    /**
     * Hides both the bars and the format menu; each end listener checks the flags, so whichever
     * animation finishes last hides the whole view.
     */
    public void hideMenus() {
        hide(true);
        hideFormatMenu();
    }

    /**
     * The menu is made visible before animating, so it slides up from its own measured height to
     * 0.
     */
    public void showFormatMenu() {
        formatMenu.setVisibility(VISIBLE);
        addFlag(FLAG_MENU);
        Animator showAnimation = ObjectAnimator.ofFloat(formatMenu, "translationY", formatMenu.getMeasuredHeight(), 0);
        showAnimation.setDuration(300);
        showAnimation.start();
    }

    /**
     * Works like hide, for the format menu: the flag clears immediately and the menu goes GONE
     * after the animation.
     */
    public void hideFormatMenu() {
        removeFlag(FLAG_MENU);
        Animator hideAnimation = ObjectAnimator.ofFloat(formatMenu, "translationY", 0, formatMenu.getMeasuredHeight());
        hideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                formatMenu.setVisibility(GONE);
                if (isIdle()) {
                    setVisibility(GONE);
                    SystemUtils.hideSystemUi(getRootView());
                }
            }
        });
        hideAnimation.setDuration(300);
        hideAnimation.start();
    }

    /**
     * Children always handle the event first, and then the event is consumed, so touches never
     * reach views beneath this overlay; when a finger lifts outside every shown child, all menus
     * close.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (!isPointInside((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideMenus();
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Reports the view as shown while any flag is set, even while it is still GONE or animating.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE || !isIdle();
    }

    /**
     * Every button and the script toggle route here, and the action is chosen by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ignore repeated taps on the same view until the click id is reset
        if (lastClickId > 0 && lastClickId == id)
            return;

        // Only the same id as the last handled click is blocked, so tapping next and then previous
        // fires both.
        lastClickId = id;
        postDelayed(resetClickId, 500);

        if (id == R.id.reader_controller_previous) {
            if (callback != null)
                callback.onPrevious();
        } else if (id == R.id.reader_controller_index) {
            hideMenus();
            // Waits 300 ms, the length of the hide animation, before opening the index.
            if (callback != null)
                PageControllerView.this.postDelayed(() -> callback.onIndexOpened(PageControllerView.this), 300);
        } else if (id == R.id.reader_controller_next) {
            if (callback != null)
                callback.onNext();
        } else if (id == R.id.reader_controller_font) {
            // The bars go out and the menu comes in; FLAG_MENU is set before the bars' animation
            // ends, so the view stays visible.
            hide(false);
            showFormatMenu();
        } else if (id == R.id.reader_controller_brightness) {
            // A day theme is saved and replaced with the night theme. Otherwise the saved theme
            // comes back, with NIGHT_DEFAULT mapped to DEFAULT so leaving night mode never lands
            // on a night theme. Either way the change is reported with reload false.
            if (ReaderSettingsHelper.isDayMode(settingBuilder)) {
                savedTheme = settingBuilder.theme;
                ReaderSettingsHelper.applyNightTheme(settingBuilder);
                showDayMode();
            } else {
                if(savedTheme == ReaderTheme.NIGHT_DEFAULT) {
                    ReaderSettingsHelper.applyTheme(settingBuilder, ReaderTheme.DEFAULT);
                } else {
                    ReaderSettingsHelper.applyTheme(settingBuilder, savedTheme);
                }
                showNightMode();
            }
            if (callback != null)
                callback.onSettingsChanged(settingBuilder.build(), false);
        } else {
            if (id == R.id.format_menu_font_larger) {
                int size = settingBuilder.textSize;
                fontSmallerButton.setEnabled(true);
                // The larger button is disabled once the new size reaches the 30 sp limit in
                // pixels. At a scale of 3 that limit is 90, so a size of 89 becomes 90 and
                // disables the button. Text size changes report reload true.
                if (size + 1 >= DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30)) {
                    fontLargerButton.setEnabled(false);
                }
                settingBuilder.setTextSize(size + 1);
                if (callback != null)
                    callback.onSettingsChanged(settingBuilder.build(), true);
            } else if (id == R.id.format_menu_font_smaller) {
                int size = settingBuilder.textSize;
                fontLargerButton.setEnabled(true);
                // This check uses the size from before the decrement.
                if (size <= DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12)) {
                    fontSmallerButton.setEnabled(false);
                }
                settingBuilder.setTextSize(size - 1);
                if (callback != null)
                    callback.onSettingsChanged(settingBuilder.build(), true);
            } else if (id == R.id.format_menu_line_spacing_large) {
                // Fixed spacings of 8, 6 and 4 dp, converted to pixels, replace the current line
                // spacing.
                settingBuilder.setLineSpacing(DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8));
                if (callback != null)
                    callback.onSettingsChanged(settingBuilder.build(), true);
            } else if (id == R.id.format_menu_line_spacing_normal) {
                settingBuilder.setLineSpacing(DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6));
                if (callback != null)
                    callback.onSettingsChanged(settingBuilder.build(), true);
            } else if (id == R.id.format_menu_line_spacing_smaller) {
                settingBuilder.setLineSpacing(DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4));
                if (callback != null)
                    callback.onSettingsChanged(settingBuilder.build(), true);
            } else if (id == R.id.format_menu_font_SOrT) {
                // Flips the traditional flag and mirrors it in the toggle's checked state.
                settingBuilder.setTraditional(!settingBuilder.traditional);
                fontToggle.setChecked(settingBuilder.traditional);
                if (callback != null)
                    callback.onSettingsChanged(settingBuilder.build(), true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        toolbar = findViewById(R.id.toolbar);
        bottomBar = findViewById(R.id.reader_controller_bottom_bar);

        indexButton = findViewById(R.id.reader_controller_index);
        previousButton = findViewById(R.id.reader_controller_previous);
        progressBar = findViewById(R.id.reader_controller_progress);
        nextButton = findViewById(R.id.reader_controller_next);
        fontButton = findViewById(R.id.reader_controller_font);
        modeText = findViewById(R.id.reader_controller_brightness);

        formatMenu = findViewById(R.id.format_menu_view);
        pageIndicator = findViewById(R.id.reader_controller_indicator);
        brightnessBar = findViewById(R.id.reader_controller_brightness_value);
        themeGroup = findViewById(R.id.format_menu_theme_group);
        themeScroll = findViewById(R.id.format_menu_theme);
        lineSpacingNormalButton = findViewById(R.id.format_menu_line_spacing_normal);
        lineSpacingLargeButton = findViewById(R.id.format_menu_line_spacing_large);
        lineSpacingSmallerButton = findViewById(R.id.format_menu_line_spacing_smaller);
        fontLargerButton = findViewById(R.id.format_menu_font_larger);
        fontSmallerButton = findViewById(R.id.format_menu_font_smaller);
        fontToggle = findViewById(R.id.format_menu_font_SOrT);
        animationGroup = findViewById(R.id.format_menu_animation_group);
        autoSubscribeSwitch = findViewById(R.id.format_menu_auto_subscribe);
        autoSubscribeGroup = findViewById(R.id.format_menu_auto_subscribe_group);

        indexButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        modeText.setOnClickListener(this);
        themeGroup.setOnCheckedChangeListener(this);
        lineSpacingNormalButton.setOnClickListener(this);
        lineSpacingLargeButton.setOnClickListener(this);
        lineSpacingSmallerButton.setOnClickListener(this);
        fontLargerButton.setOnClickListener(this);
        fontSmallerButton.setOnClickListener(this);
        fontToggle.setOnClickListener(this);

        animationGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (callback != null) {
                // Reports the position of the checked button among the group's children, the same
                // position that setFlipAnimation derives from an animation's ordinal.
                int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                callback.onFlipAnimationChanged(index);
            }
        });

        autoSubscribeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (callback != null) {
                callback.onAutoSubscribeChanged(isChecked);
            }
        });

        // The brightness bar is set before its listener is attached, so this initial value is not
        // sent to the callback.
        int value = SystemUtils.getScreenBrightness(getContext());
        brightnessBar.setProgress(value);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is stored, but only user drags are reported while moving; the last
                // stored value is sent when the touch stops.
                PageControllerView.this.progress = progress;
                if (callback != null && fromUser)
                    callback.onProgressChanging(PageControllerView.this.progress, maxProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null)
                    callback.onProgressChangeFinished(PageControllerView.this.progress, maxProgress);
            }
        });

        // Reports every change, whether it comes from the user or from code.
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (callback != null) {
                    callback.onBrightnessChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public PageControllerView(Context context) {
        super(context);
    }

    public PageControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnchorView(BookPageView anchorView) {
        this.anchorView = anchorView;
    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        autoSubscribeSwitch.setChecked(autoSubscribe);
    }

    public void setAutoSubscribeShow(boolean autoSubscribeShow) {
        autoSubscribeGroup.setVisibility(autoSubscribeShow ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
    }

    public void setCallback(Callback mCallback) {
        this.callback = mCallback;
    }

    /**
     * Picks the radio child at the animation's ordinal, so the group's children must be in the
     * same order as the FlipAnimation constants.
     */
    public void setFlipAnimation(FlipAnimation flipAnimation) {
        int size = animationGroup.getChildAt(flipAnimation.ordinal()).getId();
        if (size != RadioGroupLayout.NO_ID) {
            animationGroup.setChecked(size);
        }
    }

    public void setPageIndicator(String text) {
        pageIndicator.setText(text);
    }

    /**
     * Syncs the toggle, the mode label and the theme selection to the given builder and keeps a
     * reference to it; later edits change that same builder.
     */
    public void setSettingBuilder(ReaderSettings.SettingBuilder settingBuilder) {
        this.settingBuilder = settingBuilder;
        fontToggle.setChecked(this.settingBuilder.traditional);
        if (ReaderSettingsHelper.isDayMode(this.settingBuilder)) {
            showNightMode();
        } else {
            modeText.setText("日间");
            showDayMode();
        }
        savedTheme = settingBuilder.theme;
        // A theme missing from the map, such as NIGHT_DEFAULT, gives index -1, which is clamped to
        // 0 and checks the button with the smallest id.
        int index = themeById.indexOfValue(savedTheme);
        int key = themeById.keyAt(Math.max(0, index));
        themeGroup.setChecked(key);
        themeGroup.scrollToChecked(themeScroll);
    }

    /**
     * Receives every user action; all calls come from view listeners or from runnables posted to
     * this view.
     */
    public interface Callback {

        void onNext();

        void onBrightnessChanged(int brightness);

        void onProgressChangeFinished(int progress, int maxProgress);

        void onIndexOpened(PageControllerView controllerView);

        /**
         * reload is true for text size, spacing and script changes, and false for theme and mode
         * changes.
         */
        void onSettingsChanged(ReaderSettings settings, boolean reload);

        void onAutoSubscribeChanged(boolean enabled);

        void onPrevious();

        void onFlipAnimationChanged(int index);

        void onProgressChanging(int progress, int maxProgress);
    }
}
