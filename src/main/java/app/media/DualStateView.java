/*
 * Shows one of two child views built from a component config, chosen by a DisplayState flag:
 * children[1] when expanded and children[0] otherwise. The constructor builds both children
 * through ViewFactory, posts layoutViews to the main thread and, when the view starts collapsed,
 * subscribes to StateBus under config.eventKey so that later events flip the flag through
 * setDisplayC and queue another layout.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import core.StatusMessage;

import model.ComponentConfig;
import model.DisplayState;
import model.Placement;

import util.Dimens;
import util.StateBus;

public class DualStateView extends FrameLayout {

    public View wideView, narrowView;
    public double w, h;

    public DisplayState config;

    public StatusMessage.TextStyler listener;

    public Placement placement;

    public DualStateView(Context context, ComponentConfig props, Placement placement, StatusMessage.TextStyler listener) {
        super(context);

        this.config = props.displayState;
        this.h = props.height;
        this.w = props.width;
        this.placement = placement;
        this.listener = listener;

        // With fewer than two children both views stay null and layoutViews adds nothing; create
        // returns null for that case instead of building the view.
        if ( props.children.size() > 1 ) {
            this.wideView = ViewFactory.create(context, (ComponentConfig) props.children.get(1), placement, listener, false, false);
            this.narrowView = ViewFactory.create(context, (ComponentConfig) props.children.get(0), placement, listener, false, false);
        }
        scheduleLayout();
        subscribeToChanges();
    }

    public static DualStateView create(Context context, ComponentConfig props, Placement placement, StatusMessage.TextStyler listener){
        if (props.children.size() < 2 ) return null;
        DualStateView dualStateView = new DualStateView(context,props,placement, listener);
        return dualStateView;
    }

    /**
     * Clearing the previous child first makes a toggle swap the shown view rather than stack a
     * second one. A width or height of 0 or less leaves that layout param dimension unchanged.
     */
    public final void layoutViews(){
        if ( config == null ) return;
        removeAllViews();
        if( w > 0.0){
            getLayoutParams().width = Dimens.toPx(w);
        }
        if( h > 0.0){
            getLayoutParams().height = Dimens.toPx(h);
        }
        if(config.expanded){
            if ( this.wideView != null ) addView( this.wideView, new LayoutParams( Dimens.toPx(this.w), Dimens.toPx(this.h)));
        } else {
            if ( this.narrowView != null ) addView( this.narrowView, new LayoutParams( Dimens.toPx(this.w), Dimens.toPx(this.h)));
        }
    }

    /**
     * Writes into the DisplayState object taken from props, so any other holder of that same
     * object sees the new flag.
     */
    public final void setDisplayC(boolean v){
        config.expanded = v;
        scheduleLayout();
    }

    /**
     * A view that starts expanded never subscribes, so it only changes through direct setDisplayC
     * calls.
     */
    public final void subscribeToChanges(){
        if ( config == null || config.expanded ) return;
        StateBus.getInstance().subscribe( config.eventKey, this, e -> setDisplayC(e));
    }

    public final void scheduleLayout(){
        new Handler(Looper.getMainLooper()).post(() -> {
            layoutViews();
        });
    }



}
