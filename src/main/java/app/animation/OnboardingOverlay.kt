/*
 * Builds and runs a multi-page onboarding overlay and a separate introduction dialog on top of a
 * host frame. On construction, the overlay layout is inflated into the frame, its required child
 * views are looked up into a binding, styled from the theme and strings, and given a
 * fragment-backed pager adapter, so the binding is ready before any public method runs. Back and
 * next move the pager, while skip and done both call the same close callback from the caller.
 * showOnboarding and hideOnboarding switch the overlay's visibility, and showIntroDialog builds a
 * non-cancelable dialog whose single button runs the intro-closed callback.
 */
package app.animation

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.microblink.capture.overlay.onboarding.PageIndicatorView
import com.microblink.capture.overlay.resources.OnboardingStrings
import res.DimenRes
import res.IdRes
import res.LayoutIds
import res.PageTitleRes
import res.StyleRes
import theme.ThemeStyle

class OnboardingOverlay(
    private val frame: FrameLayout,
    private val activity: FragmentActivity,
    private val styleResources: ThemeStyle,
    private val onboardingStrings: OnboardingStrings,
    onOnboardingDialogCloseBtnClicked: OnCloseListener,
    onIntroductionDialogClosed: ClearErrorAction
) {
    /**
     * The two constructor callbacks are kept as plain no-argument functions and invoked directly
     * when a close or intro-done action happens.
     */
    private val onOnboardingDialogCloseBtnClicked: Function0<*> = onOnboardingDialogCloseBtnClicked
    private val onIntroductionDialogClosed: Function0<*> = onIntroductionDialogClosed
    /**
     * Assigned during init through inflateOnboarding, so it is already set when showOnboarding,
     * hideOnboarding or the button handlers read it.
     */
    lateinit var onboardingViewBinding: OnboardingViewBinding
    /**
     * Holds the most recently shown intro dialog so that showIntroDialog can skip creating a
     * second one while it is still on screen.
     */
    private var introDialog: AlertDialog? = null

    init {
        inflateOnboarding(frame, activity)
    }

    internal fun onDialogCloseClicked(closeBtn: View) {
        onOnboardingDialogCloseBtnClicked()
    }

    internal fun onPreviousClicked(button: View) {
        // Clamps at the first page: from item 0, max(0, -1) keeps the pager on 0 instead of
        // passing a negative index.
        onboardingViewBinding.pager.setCurrentItem(Math.max(0, onboardingViewBinding.pager.getCurrentItem() - 1), true)
    }

    internal fun onNextClicked(button: View, adapter: PagerAdapter) {
        // Wraps around after the last page: with 3 pages, item 2 gives (2 + 1) % 3 = 0 and returns
        // to the first page. An adapter count of 0 would make the modulo throw
        // ArithmeticException.
        onboardingViewBinding.pager.setCurrentItem((onboardingViewBinding.pager.getCurrentItem() + 1) % adapter.count, true)
    }

    internal fun onOverlayCloseClicked(button: View) {
        onOnboardingDialogCloseBtnClicked()
    }

    private fun onIntroDialogPositiveClicked(dialog: DialogInterface, id: Int) {
        onIntroductionDialogClosed()
    }

    fun showOnboarding() {
        // The pager resets to the first page without animation only when the overlay becomes
        // visible. Calling this while the overlay is already showing leaves the current page
        // alone.
        if (onboardingViewBinding.root.getVisibility() != View.VISIBLE) {
            onboardingViewBinding.root.setVisibility(View.VISIBLE)
            onboardingViewBinding.pager.setCurrentItem(0, false)
        }
    }

    fun hideOnboarding() {
        if (onboardingViewBinding.root.getVisibility() == View.VISIBLE) {
            onboardingViewBinding.root.setVisibility(View.GONE)
        }
    }

    fun showIntroDialog(context: Context) {
        // Returns early only if a previous dialog exists and is still showing. A dismissed dialog
        // does not block building a new one.
        if (introDialog != null && introDialog!!.isShowing()) {
            // skip
            return
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated with no parent because the dialog, through setView, becomes its
        // container.
        val view = inflater.inflate(LayoutIds.introDialog, null, false)
        val logo = ViewBindings.findChildViewById<ImageView>(view, IdRes.introLogo)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(IdRes.introLogo))
        val text = ViewBindings.findChildViewById<TextView>(view, IdRes.introText)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(IdRes.introText))
        val title = ViewBindings.findChildViewById<TextView>(view, IdRes.introTitle)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(IdRes.introTitle))
        val binding = OverlayViewBinding(view, logo, text, title)
        binding.title.setText(onboardingStrings.getIntroductionDialogTitle())
        binding.title.setTextAppearance(context, styleResources.dialogTitleTextAppearance())
        binding.text.setText(onboardingStrings.getIntroductionDialogMessage())
        binding.text.setTextAppearance(context, styleResources.dialogMessageTextAppearance())
        binding.logo.setImageDrawable(styleResources.dialogLogo())
        binding.logo.setVisibility(View.VISIBLE)

        // setCancelable(false) blocks back-press and outside-touch dismissal, so the positive
        // button is the only path that reaches onIntroductionDialogClosed.
        val alertDialog = AlertDialog.Builder(context, StyleRes.IntroDialogTheme)
            .setView(binding.root)
            .setPositiveButton(onboardingStrings.getIntroductionDoneButtonText()) { dialog, id -> onIntroDialogPositiveClicked(dialog, id) }
            .setCancelable(false)
            .create()
        alertDialog.show()

        // The positive button is fetched only after show(), because AlertDialog creates its
        // buttons when it is shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(context, styleResources.buttonTextAppearance())

        val v = alertDialog.getWindow()?.decorView?.background
        // Both the window and its background may be null, so the filter is applied only when a
        // background drawable exists. It tints that background with the theme's dialog background
        // color.
        v?.colorFilter = PorterDuffColorFilter(styleResources.dialogBackgroundColor(), PorterDuff.Mode.SRC)

        introDialog = alertDialog
    }

    private fun inflateOnboarding(frame: FrameLayout, ctx: FragmentActivity) {
        val layoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with frame as parent but attachToRoot false gives the view the frame's layout
        // params, and the view is then added to the frame explicitly.
        val v = layoutInflater.inflate(LayoutIds.onboarding, frame, false)
        frame.addView(v)

        val backButton = ViewBindings.findChildViewById<Button>(v, IdRes.backButton)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(IdRes.backButton))
        val doneButton = ViewBindings.findChildViewById<Button>(v, IdRes.doneButton)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(IdRes.doneButton))
        val nextButton = ViewBindings.findChildViewById<Button>(v, IdRes.nextButton)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(IdRes.nextButton))
        val skipButton = ViewBindings.findChildViewById<Button>(v, IdRes.skipButton)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(IdRes.skipButton))
        // Only checked for presence, not kept in the binding
        ViewBindings.findChildViewById<FrameLayout>(v, IdRes.onboardingContent)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(IdRes.onboardingContent))
        // The inflated root must be a FrameLayout, otherwise this cast throws ClassCastException
        // during construction.
        val root = v as FrameLayout
        val pageIndicator = ViewBindings.findChildViewById<PageIndicatorView>(v, IdRes.pageIndicator)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(IdRes.pageIndicator))
        val pager = ViewBindings.findChildViewById<ViewPager>(v, IdRes.pager)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(IdRes.pager))
        onboardingViewBinding = OnboardingViewBinding(root, backButton, doneButton, nextButton, skipButton, pageIndicator, pager)

        // Despite the local name, this value is the indicator color, and it goes into the fill
        // paint below.
        val pageCount = styleResources.pageIndicatorColor()
        val strings = onboardingStrings.getOnboardingTitles()
        val indicatorPaint = Paint()
        indicatorPaint.style = Paint.Style.FILL
        indicatorPaint.color = pageCount
        indicatorPaint.isAntiAlias = true
        val pageIndicatorView = onboardingViewBinding.pageIndicator
        pageIndicatorView.paint = indicatorPaint
        // The dot count follows the number of titles but is capped at 8. For example, 10 titles
        // show 8 dots and 3 titles show 3.
        pageIndicatorView.pageCount = Math.min(strings.size, 8)

        val context = pageIndicatorView.getContext()
        pageIndicatorView.radius = context.getResources().getDimension(DimenRes.pageIndicatorRadius)
        pageIndicatorView.spacing = context.getResources().getDimension(DimenRes.pageIndicatorSpacing)

        val skipBtn = onboardingViewBinding.skipButton
        // This local refers to the same object as the property and is only a shorter reference for
        // the button setup below.
        val onboardingStrings = this.onboardingStrings
        skipBtn.setText(onboardingStrings.getSkipButtonText())
        skipBtn.setTextAppearance(ctx, styleResources.buttonTextAppearance())
        // Skip and done (at 170) lead to the same onOnboardingDialogCloseBtnClicked callback
        // through two different handlers.
        skipBtn.setOnClickListener { onOverlayCloseClicked(it) }

        val backBtn = onboardingViewBinding.backButton
        backBtn.setText(onboardingStrings.getBackButtonText())
        backBtn.setTextAppearance(ctx, styleResources.buttonTextAppearance())

        val nextBtn = onboardingViewBinding.nextButton
        nextBtn.setText(onboardingStrings.getNextButtonText())
        nextBtn.setTextAppearance(ctx, styleResources.buttonTextAppearance())

        val doneBtn = onboardingViewBinding.doneButton
        doneBtn.setText(onboardingStrings.onboardingDoneButtonText)
        doneBtn.setTextAppearance(ctx, styleResources.buttonTextAppearance())
        doneBtn.setOnClickListener { onDialogCloseClicked(it) }

        val fragmentManager = ctx.getSupportFragmentManager()
        // Titles and messages are resource ids resolved to strings here, and they are paired with
        // the three PageTitleRes values and the theme's page styles in the adapter.
        val titles = onboardingStrings.getOnboardingTitles().map { ctx.getString(it) }.toTypedArray()
        val texts = onboardingStrings.getOnboardingMessages().map { ctx.getString(it) }.toTypedArray()
        val colors = intArrayOf(PageTitleRes.page1, PageTitleRes.page2, PageTitleRes.page3)
        val adapter = OnboardingPagerAdapter(
                fragmentManager, titles, texts, colors,
                styleResources.pageTitleTextAppearance(), styleResources.pageMessageTextAppearance(), styleResources.pageBackgroundColor()
        )
        onboardingViewBinding.pager.setAdapter(adapter)
        // The page-change listener gets both this overlay and the adapter. It is registered after
        // setAdapter so it observes the same adapter the pager uses.
        onboardingViewBinding.pager.addOnPageChangeListener(OnboardingPageChangeListener(this, adapter))
        onboardingViewBinding.backButton.setOnClickListener { onPreviousClicked(it) }
        // The next handler captures the adapter so that the wrap-around in onNextClicked uses its
        // page count.
        onboardingViewBinding.nextButton.setOnClickListener { onNextClicked(it, adapter) }
    }
}
