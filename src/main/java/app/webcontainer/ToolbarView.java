/*
 * A fixed-height toolbar made of three square icons and a centred single-line title inside a
 * FrameLayout. The constructor creates the views and then calls bind, which applies a
 * ToolbarConfig: visibility, click action and optional image for each icon, plus margins that keep
 * the title clear of visible icons. Items map to views by role, not by name: leftItem drives
 * leftIcon, rightItem drives secondIcon, and moreItem drives rightIcon. secondIcon sits at the far
 * end, and rightIcon sits one slot inward from it when secondIcon is visible.
 */
package app.webcontainer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import theme.ThemeResources;

import util.ThemeUtil;

public class ToolbarView extends FrameLayout {
    private final ToolbarConfig config;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView secondIcon;
    private TextView titleView;
    /**
     * Both the icon size and the toolbar content height. It must be set before setupViews, because
     * createIcon sizes each icon from it.
     */
    private int barHeight;

    public ToolbarView(Context context, ToolbarConfig config) {
        super(context);
        this.config = config;
        this.barHeight = ThemeUtil.dpToPx(context, 45);
        setupViews();
    }

    private void initIcons() {
        leftIcon = createIcon(ThemeResources.left_icon);
        secondIcon = createIcon(ThemeResources.second_icon);
        rightIcon = createIcon(ThemeResources.right_icon);
    }

    /**
     * Each icon is barHeight square with 12dp padding. Adding it here gives it FrameLayout params,
     * which bind later casts and edits.
     */
    private ImageView createIcon(int resId) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(resId);
        int padding = ThemeUtil.dpToPx(getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(barHeight, barHeight));
        return button;
    }

    private void initTitle() {
        titleView = new TextView(getContext());
        titleView.setTextColor(0xFF010101);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView);
    }

    private void setupViews() {
        initIcons();
        initTitle();
        // bind receives the constructor's config. Later bind calls may pass another config, but
        // the stored field is not replaced.
        bind(config);
    }


    /**
     * Can be called again; listeners and layout params are replaced each time. Click actions are
     * read from the config at click time, and a null action makes the click do nothing.
     */
    public void bind(final ToolbarConfig config) {
        this.leftIcon.setVisibility(config.getLeftItem().isVisible() ? VISIBLE : GONE);
        this.secondIcon.setVisibility(config.getRightItem().isVisible() ? VISIBLE : GONE);
        this.rightIcon.setVisibility(config.getMoreItem().isVisible() ? VISIBLE : GONE);
        this.titleView.setText(config.getTitle());
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.getLeftItem().getAction() != null) {
                    config.getLeftItem().getAction().onClick();
                }
            }
        });
        this.secondIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.getRightItem().getAction() != null) {
                    config.getRightItem().getAction().onClick();
                }
            }
        });
        this.rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.getMoreItem().getAction() != null) {
                    config.getMoreItem().getAction().onClick();
                }
            }
        });

        // An imageRes of -1 keeps the icon's current image, which is the theme default on first
        // bind.
        if (config.getLeftItem().getImageRes() != -1) {
            this.leftIcon.setImageResource(config.getLeftItem().getImageRes());
        }

        if (config.getRightItem().getImageRes() != -1) {
            this.secondIcon.setImageResource(config.getRightItem().getImageRes());
        }
        if (config.getMoreItem().getImageRes() != -1) {
            this.rightIcon.setImageResource(config.getMoreItem().getImageRes());
        }

        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        int titleMargin = ThemeUtil.dpToPx(getContext(), 10);
        // The title spans the full width minus margins. Example with barHeight 90px and 10dp =
        // 20px: left visible gives a left margin of 110px. With moreItem visible and rightItem
        // hidden, the right margin is also 110px.
        titleMargin = config.getLeftItem().isVisible() ? titleMargin + barHeight : titleMargin;
        titleParams.leftMargin = titleMargin;
        titleParams.rightMargin = ThemeUtil.dpToPx(getContext(), 10) + (config.getMoreItem().isVisible() ? barHeight : 0) + (config.getRightItem().isVisible() ? barHeight : 0);
        this.titleView.setLayoutParams(titleParams);
        // rightIcon (the more item) is pushed one barHeight inward only when secondIcon is
        // visible, so the two end icons never overlap.
        int rightMargin = ThemeUtil.dpToPx(getContext(), 10);
        rightMargin = config.getRightItem().isVisible() ? rightMargin + barHeight : rightMargin;
        LayoutParams rightParams = (LayoutParams) this.rightIcon.getLayoutParams();
        rightParams.gravity = Gravity.END;
        rightParams.rightMargin = rightMargin;
        this.rightIcon.setLayoutParams(rightParams);
        LayoutParams secondParams = (LayoutParams) this.secondIcon.getLayoutParams();
        secondParams.gravity = Gravity.END;
        // secondIcon always takes the outermost end slot, 10dp from the edge.
        secondParams.rightMargin = ThemeUtil.dpToPx(getContext(), 10);
        this.secondIcon.setLayoutParams(secondParams);

    }

    /**
     * A null title is shown as empty text.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        titleView.setText(title);
    }

    public interface ToolbarAction {
        void onClick();
    }

    /**
     * Returns the bar height only, excluding any top padding a caller adds to this view.
     */
    public int getContentHeight() {
        return barHeight;
    }

    /**
     * Constructor order is title, left, more, right. Callers must pass items in that order,
     * because the getters feed different icons.
     */
    public static class ToolbarConfig {
        private final String title;
        private final ToolbarItem leftItem;
        private final ToolbarItem moreItem;
        private final ToolbarItem rightItem;

        public ToolbarConfig(String title, ToolbarItem leftItem, ToolbarItem moreItem, ToolbarItem rightItem) {
            this.title = title;
            this.leftItem = leftItem;
            this.moreItem = moreItem;
            this.rightItem = rightItem;
        }

        public ToolbarItem getLeftItem() {
            return leftItem;
        }

        public ToolbarItem getMoreItem() {
            return moreItem;
        }

        public ToolbarItem getRightItem() {
            return rightItem;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Immutable per-icon settings; imageRes -1 means keep the default image.
     */
    public static class ToolbarItem {
        private final boolean visible;
        private final int imageRes;
        private final ToolbarAction action;

        public ToolbarItem(boolean visible, int imageRes, ToolbarAction action) {
            this.visible = visible;
            this.imageRes = imageRes;
            this.action = action;
        }

        public ToolbarAction getAction() {
            return action;
        }

        public int getImageRes() {
            return imageRes;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
