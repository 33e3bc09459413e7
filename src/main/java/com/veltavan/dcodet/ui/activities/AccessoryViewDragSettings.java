/*
 * Lets the user reorder accessory keys in a grid by dragging, then saves that order as JSON in
 * preferences when Done is tapped. onCreate applies the drawer style, binds the views and builds a
 * grid. After the first layout the column count is recomputed from the measured width. An
 * ItemTouchHelper, built from a callback around the adapter, is attached to the list. Done turns
 * adapter.getKeys() into JSON with Gson and stores it.
 */
package com.veltavan.dcodet.ui.activities;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.adapters.DraggableAccessoryAdapter;
import com.veltavan.dcodet.ui.adapters.helper.SimpleItemTouchHelperCallback;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class AccessoryViewDragSettings extends AppCompatActivity {


    /**
     * These fields are filled by ButterKnife.bind through the generated binder, so they are null
     * before that call. They are package-private so the binder can assign them.
     */
    @Bind(R.id.recyclerView) RecyclerView recView;
    @Bind(R.id.rootView) CoordinatorLayout rootView;
    @Bind(R.id.app_bar) Toolbar toolbar;
    @Bind(R.id.btnDone) Button btnDone;

    DraggableAccessoryAdapter adapter;
    ItemTouchHelper touchHelper;
    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.DrawerStyle});
        int attributeResourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(attributeResourceId, true);

        setContentView(R.layout.activity_draggable_accessory_view);
        // bind must follow setContentView because the binder looks the ids up in the inflated
        // layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Starts at 4 columns; on API 16 and later the width-based count below replaces this after
        // the first layout.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        recView.setLayoutManager(layoutManager);
        adapter = new DraggableAccessoryAdapter(getApplicationContext());
        recView.setAdapter(adapter);
        recView.setHasFixedSize(true);
        // removeOnGlobalLayoutListener exists only from API 16, hence the check; older devices
        // keep the fixed 4 columns.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            recView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // Remove listener so the span count is computed only once
                        recView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Columns are the measured width divided by 70dp in pixels, rounded down:
                        // a 1080px wide list at 3x density gives 1080 / 210 = 5.14, so 5 columns.
                        int maxColumns = (int) Math.floor(recView.getMeasuredWidth() / PixelDpConverter.dpToPx(70, getApplicationContext()));
                        layoutManager.setSpanCount(maxColumns);
                        // The grid is laid out again so the new span count takes effect at once.
                        layoutManager.requestLayout();

                    }
            });
        }


        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this.adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recView);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String jsonInString = gson.toJson(adapter.getKeys() );
                // The stored string is the JSON form of the keys in their current dragged order.
                PrefsHelper.setAccessoryViewList(getActivity(), jsonInString);
                UserInteraction.showMessage(getActivity(),getString(R.string.success_accessory_view_order_saved));
            }
        });

    }

    /**
     * Returns this activity for use inside anonymous listeners, where this would refer to the
     * listener.
     */
    private AccessoryViewDragSettings getActivity() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch(item.getItemId()){

            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


}
