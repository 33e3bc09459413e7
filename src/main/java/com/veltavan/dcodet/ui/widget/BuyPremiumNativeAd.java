/*
 * Builds in code a card that advertises the paid version. It shows an icon on the left, a title
 * and description beside it, and a button on the right that opens the pro-details screen. Views
 * are placed with RelativeLayout rules that refer to siblings by fixed ids, so each view is given
 * its id before a rule names it.
 */
package com.veltavan.dcodet.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.veltavan.dcodet.ui.activities.ProDetails;
import com.veltavan.dcodet.util.PixelDpConverter;

public class BuyPremiumNativeAd extends RelativeLayout {
    Context context;
    RoundedImageView image;
    /**
     * The ids 1 to 4 only need to differ among this layout's children, since the RIGHT_OF, BELOW
     * and LEFT_OF rules look siblings up by id.
     */
    Integer imageId = 1;
    TextView title;
    Integer titleId = 2;
    TextView description;
    Integer descriptionId = 3;
    AppCompatButton buyButton;
    Integer buyButtonId = 4;
    public BuyPremiumNativeAd(Context context) {
        super(context);
        // Kept so that the button's click handler can start the activity.
        this.context = context;
        setupViews();
    }

    private void setupViews(){
        // A single 8dp spacing, converted to pixels, is reused for all padding and margins.
        int p = PixelDpConverter.dpToPx(8f, context);
        // This colour is read through the imported library R class, while the style and drawable
        // below use the app's own R.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cardview_dark_background));
        image = new RoundedImageView(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        description = new TextView(context);
        description.setTextColor(Color.parseColor("#666666"));
        // Wrapping the context in the button style makes that style's attributes apply when the
        // button is constructed.
        buyButton = new AppCompatButton(new ContextThemeWrapper(context, com.veltavan.dcodet.R.style.NatvieAdButton));
        buyButton.setPadding(p, p, p, p);

        image.setImageResource(com.veltavan.dcodet.R.drawable.premium_icon);
        title.setText("Remove Ads");
        description.setText("Buy Pro and get ads free version with more features like Edtior themes.");
        buyButton.setText("Buy Now!");

        // The icon fills the card's height and keeps its natural width.
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        imageParams.setMargins(p, p, p, p);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        image.setId(imageId);
        this.addView(image, imageParams);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
        titleParams.setMargins(p, p, 0, 0);
        title.setId(titleId);
        this.addView(title, titleParams);

        LayoutParams buyButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        buyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The button is pinned to the right edge and centred vertically, independent of the text
        // views.
        buyButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buyButton.setId(buyButtonId);
        this.addView(buyButton, buyButtonParams);

        LayoutParams descriptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        descriptionParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
        descriptionParams.setMargins(p, 0, 0, p);
        descriptionParams.addRule(RelativeLayout.BELOW, title.getId());
        // The description is bounded by the icon on the left and the button on the right, so long
        // text wraps between them under the title.
        descriptionParams.addRule(RelativeLayout.LEFT_OF, buyButton.getId());
        description.setId(descriptionId);
        this.addView(description, descriptionParams);


        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              context.startActivity(new Intent(context, ProDetails.class));
            }
        });
    }
}
