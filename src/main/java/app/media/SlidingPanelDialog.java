/*
 * Shows an ad as a small floating, non-focusable dialog whose window rests at the left or right
 * edge, near the top or bottom of the screen. The ad's first child becomes the draggable main view
 * and its second child a panel that, when tapped, slides the whole container between fully and
 * partly on screen. Dragging moves the window with the finger, and on release it animates to the
 * nearer side edge, after which updatePanelPosition re-lays the panel for that side. A single tap
 * on the main view and a tap on the optional close icon both report a click through the
 * ClickCallback. create runs canShow before the constructor reads the children.
 */
package app.media;

import core.IntroDialogBinding;
import core.StatusMessage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import model.AdAction;
import model.AdComponent;
import model.AdModel;

public class SlidingPanelDialog extends Dialog implements View.OnTouchListener {
    public Activity activity;
    public AdModel adModel;
    public StatusMessage.ClickCallback clickCallback;
    public Boolean animating = false;
    public FrameLayout container;
    public View panelView;
    public AdComponent ad;

    public enum PanelVisibility {
        FULLY_VISIBLE,
        PARTIALLY_VISIBLE,
        FULLY_HIDDEN,
        PARTIALLY_VISIBLE_HIDDEN
    }
    /**
     * Starts fully visible; togglePanel moves only between FULLY_VISIBLE and PARTIALLY_VISIBLE,
     * while updatePanelPosition handles all four states.
     */
    public PanelVisibility visibility = PanelVisibility.FULLY_VISIBLE;
    public int screenHeight;
    public int topPadding;
    public int rightPadding;
    public int bottomPadding;
    public int leftPadding;
    /**
     * startWidth adds the first child's width and side padding to the outer left padding, endWidth
     * to the outer right padding.
     */
    public int startWidth;
    public int endWidth;
    public int screenWidth;
    /**
     * Window x offsets for the two edges; the arithmetic treats x as an offset from the screen
     * centre.
     */
    public int startX;
    public int endX;
    public int panelHeight;
    /**
     * True means the window rests at the right edge; buildLayout and snapToEdge set it.
     */
    public boolean anchoredRight = true;
    public GestureDetector gestureDetector;

    /**
     * Last pointer position in screen coordinates, so each move applies only the change since the
     * previous event.
     */
    public int lastRawX;
    public int lastRawY;

    public SlidingPanelDialog(Activity activity, AdModel adModel, StatusMessage.ClickCallback clickCallback) {
        super(activity, IntroDialogBinding.DialogTheme);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A not-focusable window leaves key input to the activity below and lets touches outside
        // the dialog reach it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        this.activity = activity;
        this.ad = adModel.ad;
        this.adModel = adModel;
        this.screenHeight = Utils.screenHeight();
        this.screenWidth = Utils.screenWidth();
        // Padding arrays are read in top, right, bottom, left order and converted from dp to
        // pixels.
        this.topPadding = (int)Utils.dpToPx(this.ad.padding[0]);
        this.rightPadding = (int)Utils.dpToPx(this.ad.padding[1]);
        this.bottomPadding = (int)Utils.dpToPx(this.ad.padding[2]);
        this.leftPadding = (int)Utils.dpToPx(this.ad.padding[3]);
        // Reads children.get(0), so the model must have at least one child; canShow demands two.
        int panelRightPadding = (int)Utils.dpToPx(this.ad.children.get(0).padding[1]);
        int panelLeftPadding = (int)Utils.dpToPx(this.ad.children.get(0).padding[3]);
        this.panelHeight = (int)Utils.dpToPx(this.ad.children.get(0).height);
        this.startWidth = this.leftPadding + panelLeftPadding + (int)Utils.dpToPx(this.ad.children.get(0).width) + panelRightPadding;
        this.endWidth = this.rightPadding + panelLeftPadding + (int)Utils.dpToPx(this.ad.children.get(0).width) + panelRightPadding;
        // Example: a 1080 px screen and widths of 300 px give startX = -(1080 - 300) / 2 = -390
        // and endX = 390, putting the 300 px window flush with the left or right edge.
        this.startX = -(this.screenWidth - this.startWidth) / 2;
        this.endX = (this.screenWidth - this.endWidth) / 2;
        this.clickCallback = clickCallback;

        initialize();
    }

    /**
     * Returns null when canShow rejects the model, so callers need a null check.
     */
    public static SlidingPanelDialog create(Activity activity, AdModel model, StatusMessage.ClickCallback clickCallback) {
        if(!canShow(activity, model))
            return null;

        return new SlidingPanelDialog(activity, model, clickCallback);
    }

    /**
     * Rejects null inputs, a disabled model or ad, fewer than two children, either of the first
     * two children not typed IMAGE or LOTTIE, and a first child whose width and height are both
     * zero; a zero in only one of them passes.
     */
    public static boolean canShow(Activity activity, AdModel adModel) {
        if (adModel == null || activity == null || !adModel.enabled || !adModel.ad.enabled)
            return false;

        if (adModel.ad.children.size() < 2)
            return false;

        if (!adModel.ad.children.get(0).type.equals("IMAGE") && !adModel.ad.children.get(0).type.equals("LOTTIE"))
            return false;

        if (!adModel.ad.children.get(1).type.equals("IMAGE") && !adModel.ad.children.get(1).type.equals("LOTTIE"))
            return false;

        if (adModel.ad.children.get(0).width == 0 && adModel.ad.children.get(0).height == 0)
            return false;

        return true;
    }

    public void initialize() {
        buildLayout();
        setupGestureDetector();
    }

    /**
     * Sets gravity and mirroring for the current side and state, then slides the container's
     * translationX to its target over 150 ms. For a 300 px wide container anchored right,
     * PARTIALLY_VISIBLE shifts it 300 / 1.5 = 200 px right, leaving a third visible, and the two
     * hidden states shift it the full 300 px; anchored left, the shifts are negative.
     */
    public void updatePanelPosition() {
        int mainGravity = Gravity.END;
        int panelGravity = Gravity.END | Gravity.CENTER_VERTICAL;

        float scaleX = -1;
        float translationX = 0;

        // Anchored right, both views take START gravity, anchored left they keep END; scaleX stays
        // -1 except in FULLY_VISIBLE anchored right and in the other three states anchored left.
        switch (this.visibility) {
            case FULLY_VISIBLE:
                translationX = 0;
                if (anchoredRight) {
                    mainGravity = Gravity.START;
                    panelGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    scaleX = 1;
                }
                break;
            case PARTIALLY_VISIBLE:
                translationX = anchoredRight ? this.container.getWidth() / 1.5f : -this.container.getWidth() / 1.5f;
                if (anchoredRight) {
                    mainGravity = Gravity.START;
                    panelGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                }
                else
                    scaleX = 1;
                break;
            case FULLY_HIDDEN:
                translationX = anchoredRight ? this.container.getWidth() : -this.container.getWidth();
                if (anchoredRight) {
                    mainGravity = Gravity.START;
                    panelGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                }
                else
                    scaleX = 1;
                break;
            case PARTIALLY_VISIBLE_HIDDEN:
                translationX = anchoredRight ? this.container.getWidth() : -this.container.getWidth();
                if (anchoredRight) {
                    mainGravity = Gravity.START;
                    panelGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                }
                else
                    scaleX = 1;
                break;
        }

        // mirror the panel towards the anchored edge
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        panelView.setScaleX(scaleX);
        panelView.setLayoutParams(layoutParams);

        // Without the main view there is nothing to re-gravitate or slide.
        if (this.container.getChildCount() == 0)
            return;

        View mainView = this.container.getChildAt(0);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        mainParams.gravity = mainGravity;

        FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        panelParams.gravity = panelGravity;

        mainView.setLayoutParams(mainParams);
        panelView.setLayoutParams(panelParams);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this.container, "translationX", translationX);
        animator.setDuration(150);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // animating is true only while the slide runs.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Moves the dialog window horizontally by rewriting its x attribute; y is left as it is.
     */
    public void setWindowX(int x) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.x = x;

        getWindow().setAttributes(layoutParams);
    }

    /**
     * Picks the side from the release point: on a 1080 px screen a release at raw x 600 is at
     * least 540, so the window heads to endX and anchoredRight becomes true, while a release at
     * 400 heads to startX. Each animated value reaches the window through applyAnimatedX, and
     * updatePanelPosition runs when the 250 ms animation ends.
     */
    public void snapToEdge(int fromX, int rawX) {
        int toX = 0;

        if (rawX >= this.screenWidth / 2) {
            toX = this.endX;
            this.anchoredRight = true;
        }
        else {
            toX = this.startX;
            this.anchoredRight = false;
        }

        ObjectAnimator animator = ObjectAnimator.ofInt(this, "dialogX", fromX, toX);
        animator.addUpdateListener(animation -> {
            applyAnimatedX(animation);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                updatePanelPosition();
            }
            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(250);
        animator.start();
    }
    public final void applyAnimatedX(ValueAnimator animation) {
        int toX = (Integer) animation.getAnimatedValue();

        setWindowX(toX);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, so a single tap still registers when dragging is
        // locked.
        gestureDetector.onTouchEvent(event);

        // With dragging locked the event is consumed without moving the window.
        if (this.ad.closeButton.dragLocked)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: a press at raw x 500 followed by a move to 530 adds 30 to the window x,
                // and lastRawX becomes 530.
                int deltaX = (int) event.getRawX() - lastRawX;
                int deltaY = (int) event.getRawY() - lastRawY;

                if (Math.abs(deltaX) > 0 || Math.abs(deltaY) > 0) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.x += deltaX;
                    params.y += deltaY;
                    getWindow().setAttributes(params);

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                }
                break;

            case MotionEvent.ACTION_UP:
                // On release the current window x is the animation's start and the release point
                // chooses the edge.
                WindowManager.LayoutParams params = getWindow().getAttributes();

                int newX = params.x;

                snapToEdge(newX, Math.abs((int) event.getRawX()));
                break;
        }

        return true;
    }

    /**
     * Close icon handler: reports a click with no action type, url, package or tracking url.
     */
    public final void onImageClick(View v) {
        StatusMessage.ClickCallback callback = clickCallback;

        if(callback != null)
            callback.onAdClick(adModel.id,null,null,null,null,true, true);
    }

    /**
     * Sizes and places the window, adds the main view, panel and optional close icon to one
     * FrameLayout, then sets it as content and positions the panel. Any anchor other than START
     * puts the window at the right edge.
     */
    public final void buildLayout() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(gradientDrawable);

        // update dialog size
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WRAP_CONTENT;
        params.height = WRAP_CONTENT;
        getWindow().setAttributes(params);

        // outer container
        container = new FrameLayout(getContext());

        FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        container.setLayoutParams(cParams);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.NO_GRAVITY;

        int width = this.startWidth;

        if (this.ad.anchor.equals("START")) {
            layoutParams.x = this.startX;
            this.anchoredRight = false;
            getWindow().getAttributes().windowAnimations = IntroDialogBinding.StartSlideAnimation;
        }
        else {
            width = this.endWidth;
            layoutParams.x = this.endX;
            this.anchoredRight = true;
            getWindow().getAttributes().windowAnimations = IntroDialogBinding.EndSlideAnimation;
        }

        // Example: screen height 2000 and panel height 400 give y = 800 - bottomPadding for
        // BOTTOM, so the window's bottom sits bottomPadding above the screen's; any other position
        // gives y = -800 + topPadding.
        if (this.ad.position.equals("BOTTOM"))
            layoutParams.y = ((this.screenHeight - this.panelHeight) / 2) - this.bottomPadding;
        else
            layoutParams.y = -((this.screenHeight - this.panelHeight) / 2) + this.topPadding;

        getWindow().setAttributes(layoutParams);
        // setLayout fixes the window to the chosen width and the panel height, replacing the
        // wrap-content size set above.
        getWindow().setLayout(width, this.panelHeight);

        // These early returns leave the dialog with no content view.
        if (this.ad.children.size() < 2)
            return;

        View mainView = AdViewFactory.createComponentView(getContext(), this.ad.children.get(0), adModel, clickCallback,false);

        if (mainView == null)
            return;

        // Drags are taken only on the main view; the panel answers clicks instead.
        mainView.setOnTouchListener(this);

        container.addView(mainView);

        // add the panel view
        this.panelView = AdViewFactory.createComponentView(getContext(), this.ad.children.get(1), adModel, clickCallback,false);

        container.addView(this.panelView);

        // The close icon is added last, so it is drawn above the other views in the container's
        // top end corner.
        if (this.ad.closeButton.showIcon) {
            ImageView closeButton = new ImageView(getContext());

            Utils.loadImage(this.ad.closeButton.iconUrl, getContext(), closeButton);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int)Utils.dpToPx(this.ad.closeButton.iconWidth), (int)Utils.dpToPx(this.ad.closeButton.iconHeight));
            params2.gravity = Gravity.TOP | Gravity.END;
            closeButton.setLayoutParams(params2);

            container.addView(closeButton);

            closeButton.setOnClickListener(v -> onImageClick(v));
        }

        setContentView(container);

        this.panelView.setOnClickListener(v -> togglePanel(v));

        // The initial state is FULLY_VISIBLE, whose translation of 0 does not depend on the
        // container width, which is still unmeasured here.
        updatePanelPosition();
    }


    /**
     * In either hidden state a tap on the panel does nothing.
     */
    public final void togglePanel(View v) {
        switch (this.visibility) {
            case FULLY_VISIBLE:
                this.visibility = PanelVisibility.PARTIALLY_VISIBLE;
                updatePanelPosition();
                break;
            case PARTIALLY_VISIBLE:
                this.visibility = PanelVisibility.FULLY_VISIBLE;
                updatePanelPosition();
                break;
        }
    }
    /**
     * onSingleTapConfirmed fires only after the double-tap timeout passes without a second tap,
     * and reports the first child's action together with the ad id.
     */
    public final void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (ad.children.size() == 0)
                    return true;

                AdAction action = ad.children.get(0).action;

                if(clickCallback != null)
                    clickCallback.onAdClick(adModel.id,action.type,action.url, action.packageName,action.trackingUrl,true, true);
                return true;
            }
        });
    }
}
