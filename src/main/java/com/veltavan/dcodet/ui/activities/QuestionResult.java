/*
 * Lists the outcome of a submitted solution: one row per test case with a green check or red
 * cross, followed by summary totals. onCreate applies the theme style, binds the views with Butter
 * Knife, then reads the serialized result from the intent. Each test case flag both builds a row
 * and adds to the correct count shown in the summary, while the other summary fields are copied
 * straight from the result object. Without a "question_result" extra, the list and totals stay as
 * the layout defines them.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class QuestionResult extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.qr_ll_testCases)
    LinearLayout llTestCases;

    @Bind(R.id.qr_ll)
    LinearLayout ll;

    @Bind(R.id.qr_tv_total_case)
    TextView tvTotalCase;

    @Bind(R.id.qr_tv_correct_case)
    TextView tvCorrectCase;

    @Bind(R.id.qr_tv_point_opbtained)
    TextView tvPointsObtained;

    @Bind(R.id.qr_tv_point_added_to_profile)
    TextView tvPointsAddedToProfile;

    @Bind(R.id.qr_tv_point_per_case)
    TextView tvPointsPerCase;

    com.veltavan.dcodet.net.model.QuestionResult result;

    /**
     * correctCount is tallied locally from the test case flags rather than read from the result,
     * and starts at zero for each new activity instance.
     */
    private int pendingCount = 0;
    private int correctCount = 0;
    /**
     * One params object is shared by every row added, giving each row full width, its natural
     * height and a 4dp bottom gap.
     */
    LinearLayout.LayoutParams layoutParams;

    final String tag = "QuestionResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TypedArray styledAttributes = this.getTheme().obtainStyledAttributes(
                ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)),
                new int[]{2130772069});
        final int activityStyle = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        getTheme().applyStyle(activityStyle, true);

        setContentView(R.layout.activity_question_result);
        // Must follow setContentView so the annotated ids can be found in the inflated layout; the
        // toolbar field is null until this call.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 0, PixelDpConverter.dpToPx(4f, this));

        // get the question result object.
        result = (com.veltavan.dcodet.net.model.QuestionResult) getIntent().getSerializableExtra("question_result");

        // fill the results data.
        if (result != null) {

            // The loop counts from 1 for the label and reads index i - 1. For flags [true, false,
            // true] it adds rows "TestCase #1" to "TestCase #3" with check, cross, check, and
            // correctCount ends at 2.
            for (int i = 1; i <= result.getTestcases().size(); i++) {
                TextView textView = new TextView(this);
                String text = "TestCase #" + i;
                textView.setText(text);

                // The 8dp padding is converted to pixels for the current screen density on each
                // pass.
                int paddingPx = PixelDpConverter.dpToPx(8f, this);
                textView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.BLACK);

                Drawable drawable;
                    // Each entry is a Boolean: true means the case passed (green check), false
                    // that it failed (red cross); a null entry throws on unboxing.
                    if (result.getTestcases().get(i - 1)) {
                        correctCount++;
                        drawable = tintDrawable(this, getResources().getDrawable(R.drawable.ic_check_black_24dp), getResources().getColor(R.color.green_success));
                    } else {
                        drawable = tintDrawable(this, getResources().getDrawable(R.drawable.ic_clear_black_24dp), getResources().getColor(R.color.red_fail));
                    }

                // The icon sits on the right edge of the row at its own intrinsic size.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                llTestCases.addView(textView, layoutParams);
            }

            tvTotalCase.setText(result.getTotal_case());
            // Uses the local tally instead of a value taken from the result.
            tvCorrectCase.setText(String.valueOf(correctCount));
            tvPointsAddedToProfile.setText(result.getAdded_to_profile());
            tvPointsPerCase.setText(result.getMarks_per_case());
            tvPointsObtained.setText(result.getMarks_obtained());

        }
    }

    /**
     * Wrapping through DrawableCompat lets the tint work on API levels without native drawable
     * tinting; SRC_IN keeps the icon's shape and paints it in the given color.
     */
    public static Drawable tintDrawable(Context context, Drawable d, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrappedDrawable, color);
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        return wrappedDrawable;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Called when the up button is pressed.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home/up finishes this activity; other items fall through to the default handler.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
