/*
 * Lets the user change their password. The three password fields are checked locally, and only
 * when they pass are the old and new password sent through the authenticated API service; the
 * server's reply is then shown in a snackbar. onCreate must run first, since it binds the views
 * and builds the shared Gson and the progress dialog. changePassword shows that dialog, and the
 * request callbacks dismiss it. onPause also dismisses the dialog so it does not stay up once the
 * screen is left.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.gson_pojo.Message;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @Bind(R.id.etOldPass)
    EditText etOldPass;

    @Bind(R.id.etNewPass)
    EditText etNewPass;

    @Bind(R.id.etRetypePass)
    EditText etRetypePass;

    @Bind(R.id.btnChangePass)
    Button btnChangePass;


    ProgressDialog progressDialog;

    private Gson gson;

    /**
     * Holds the success reply parsed in changePassword's callback; it is read only right after it
     * is assigned.
     */
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set theme
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.MyCompat_Theme});
        int theme = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(theme, true);
        setContentView(R.layout.activity_change_password);
        // Fills the @Bind fields; toolbar and btnChangePass are used just below, so this call must
        // come before them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The home button enabled here arrives in onOptionsItemSelected as android.R.id.home and
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnChangePass.setOnClickListener(this);

        gson = new Gson();

        // Indeterminate dialog shared by changePassword, which shows it, and by the response
        // callbacks and onPause, which dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnChangePass is given this listener in this class, so a click reaches the request
        // only through validation.
        if (v.getId() == R.id.btnChangePass) {
            if (validateInputs()) {
                changePassword();
            }
        }
    }

    /**
     * Checks every field instead of stopping at the first problem, so each empty field gets its
     * own error, and the last failing field ends up with focus. Returns true only when all three
     * fields are non-empty, the new and retyped values match, and both are 4 to 15 characters
     * long.
     */
    private boolean validateInputs() {
        boolean valid = true;

        String oldPass = etOldPass.getText().toString();
        String newPass = etNewPass.getText().toString();
        String retypePass = etRetypePass.getText().toString();

        if (oldPass.isEmpty()) {
            etOldPass.setError(getString(R.string.email_cannot_empty));
            etOldPass.requestFocus();
            valid = false;
        } else {
            etOldPass.setError(null);
        }

        if (newPass.isEmpty()) {
            etNewPass.setError(getString(R.string.email_cannot_empty));
            etNewPass.requestFocus();
            valid = false;
        } else {
            etNewPass.setError(null);
        }

        if (retypePass.isEmpty()) {
            etRetypePass.setError(getString(R.string.email_cannot_empty));
            etRetypePass.requestFocus();
            valid = false;
        } else {
            if (!newPass.equals(retypePass)) {
                etRetypePass.setError(getString(R.string.pass_not_match));
                etRetypePass.requestFocus();
                valid = false;
            }
            // The length bounds are inclusive: 4 or 15 characters pass, while 3 or 16 fail. This
            // check runs after the mismatch check and can overwrite its error. For example, new
            // "abc" with retype "abcd" shows only the length message.
            if (newPass.length() < 4 || newPass.length() > 15 || retypePass.length() < 4 || retypePass.length() > 15) {
                valid = false;
                etRetypePass.setError(getString(R.string.password_length));
                etRetypePass.requestFocus();
            }
            // The retype error is cleared only when every check so far has passed.
            if (valid) {
                etRetypePass.setError(null);
            }
        }
        return valid;
    }

    /**
     * Closes the soft keyboard for the focused view. getCurrentFocus returns null when no view has
     * focus, and the NullPointerException that follows is caught and ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            // no view has focus
        }
    }

    /**
     * Hides the keyboard, shows the dialog unless it is already showing, and sends the request
     * asynchronously; the outcome is handled only in the callbacks below.
     */
    public void changePassword() {

        hideKeyboard();
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        // Reads the fields again at send time; onClick has just validated them.
        Call<ResponseBody> call = ServiceGenerator.getAuthApiService(getActivity()).updatePassword(etOldPass.getText().toString(), etNewPass.getText().toString());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                try {
                    // A 2xx reply is parsed as a Message and any other reply as an ErrorResponse;
                    // each carries the text shown to the user.
                    if (response.isSuccess()) {
                        message = gson.fromJson(response.body().string(), Message.class);
                        UserInteraction.showSnackbar(coordinatorLayout, message.getMessage());
                    } else {
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        if (errorResponse != null) {
                            // The error text is shown only while the layout is attached and
                            // visible.
                            if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                                UserInteraction.showSnackbar(coordinatorLayout, errorResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading or parsing the body ends here and shows a generic
                    // crash message. For example, an empty success body makes fromJson return
                    // null, so getMessage throws.
                    if (getActivity() != null)
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.crash_exception));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures, such as no connection or a timeout, show a generic server
                // error and close the dialog.
                if (getActivity() != null) {
                    UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.serverError));
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying up after the screen is left; a reply
        // that arrives later finds it not showing and skips its own dismiss.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns this activity, so the anonymous callback can reach it as a Context, where a plain
     * this would refer to the callback.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

}
