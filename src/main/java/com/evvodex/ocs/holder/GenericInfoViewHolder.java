/*
 * Inflates a fixed info layout with an image, a title, a message and two buttons, and exposes
 * those child views as public fields. setInfo and both setButtonClickListener overloads return the
 * holder, so calls can be chained, and getView returns the inflated root for the caller to place
 * in its own layout.
 */
package com.evvodex.ocs.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;

public class GenericInfoViewHolder {

    private View mView;
    private Activity mActivity;

    public ImageView ivImage;
    public TextView tvTitle;
    public TextView tvMessage;
    public Button btnColored;
    public Button btnFlat;

    public GenericInfoViewHolder(Activity activity) {
        mActivity = activity;
        // With a null parent, the root's layout attributes from the XML are not applied until the
        // caller adds the view to a container.
        mView = mActivity.getLayoutInflater().inflate(R.layout.ui_generic_info_view, null);

        ivImage = (ImageView) mView.findViewById(R.id.ivImage);
        tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        tvMessage = (TextView) mView.findViewById(R.id.tvMessage);
        btnColored = (Button) mView.findViewById(R.id.btnColored);
        btnFlat = (Button) mView.findViewById(R.id.btnFlat);
    }

    /**
     * Set all the information for the view.
     * Text parameters can be a string or a string resource id.
     * @param image image can be int or Bitmap or Uri or Drawable
     */
    public GenericInfoViewHolder setInfo(Object image, Object title, Object message, Object btnColored, Object btnFlat){

        if(image != null) {
            try {
                // The image is first tried as a resource id by parsing its string form: an Integer
                // 5 becomes resource 5. A Drawable, Bitmap or Uri fails the parse, the exception
                // is printed, and the matching setter is used. A null image leaves the view
                // unchanged.
                ivImage.setImageResource(Integer.parseInt(String.valueOf(image)));

            } catch (Exception e) {
                e.printStackTrace();

                if (image instanceof Drawable) {
                    ivImage.setImageDrawable((Drawable) image);
                }

                if (image instanceof Bitmap) {
                    ivImage.setImageBitmap((Bitmap) image);
                }

                if (image instanceof Uri) {
                    ivImage.setImageURI((Uri) image);
                }
            }
        }

        // Each text argument that is a String is set directly; anything else is cast to an int
        // resource id, so a null or non-Integer value throws here. The same rule holds for the
        // message and both button labels below.
        if(title instanceof String)
            tvTitle.setText((String)title);
        else
            tvTitle.setText((int)title);

        if(message instanceof String)
            tvMessage.setText((String)message);
        else
            tvMessage.setText((int)message);

        if(btnColored instanceof String)
            this.btnColored.setText((String)btnColored);
        else
            this.btnColored.setText((int)btnColored);

        if(btnFlat instanceof String)
            this.btnFlat.setText((String)btnFlat);
        else
            this.btnFlat.setText((int)btnFlat);

        return this;
    }

    public GenericInfoViewHolder setButtonClickListener(View.OnClickListener coloredClick, View.OnClickListener flatClick){

        btnColored.setOnClickListener(coloredClick);
        btnFlat.setOnClickListener(flatClick);

        return this;
    }

    public GenericInfoViewHolder setButtonClickListener(View.OnClickListener click){

        // One listener serves both buttons; it can tell them apart by the view it is given.
        return setButtonClickListener(click, click);
    }

    public View getView(){

        return mView;
    }
}
