/*
 * Runs the main code editor: a language spinner swaps per-language code kept in preferences into a
 * DcoderEditor, the floating run button sends the editor text to a remote compile service, and the
 * reply fills a bottom output sheet. Optional fragment arguments carry a Question, a language id
 * and code; with a question, output that matches the sample lets the user submit to an
 * authenticated endpoint. Files come in through a VIEW intent or a picker activity and are read by
 * FileReadTask, while saves go through SaveFileDialog and report back through onFileWritten, which
 * records the path per language. Ads, analytics, a shake-to-reset FAB and toolbar hiding while the
 * keyboard is open hang off the same lifecycle.
 */
package com.veltavan.dcodet.ui.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.CodeData;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.model.Question;
import com.veltavan.dcodet.net.model.QuestionResult;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.task.FileReadTask;
import com.veltavan.dcodet.task.FileWriteTask;
import com.veltavan.dcodet.ui.activities.BrowserActivity;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.QuestionSolver;
import com.veltavan.dcodet.ui.activities.SelectFileActivity;
import com.veltavan.dcodet.ui.custom_animations.DrawerArrowAnimation;
import com.veltavan.dcodet.ui.dialogs.CustomInputDialog;
import com.veltavan.dcodet.ui.dialogs.SaveFileDialog;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.ui.widget.AccessoryView;
import com.veltavan.dcodet.ui.widget.BuyPremiumNativeAd;
import com.veltavan.dcodet.ui.widget.DcoderEditor;
import com.veltavan.dcodet.ui.widget.NavView;
import com.veltavan.dcodet.ui.widget.helper.OutputBottomSheetBehaviour;
import com.veltavan.dcodet.util.AutoEncodingDetector;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.DefaultCodeUtil;
import com.veltavan.dcodet.util.FileExtensionUtil;
import com.veltavan.dcodet.util.FirebaseEventHelper;
import com.veltavan.dcodet.util.InterStetialAdsHelper;
import com.veltavan.dcodet.util.LangStorageUtil;
import com.veltavan.dcodet.util.PermissionUtils;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.PrefsUtil;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.veltavan.dcodet.util.ShakeDetector;
import com.veltavan.dcodet.util.StringUtil;
import com.rey.material.widget.Spinner;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Main editor fragment.
 */
public class CodeNow extends DialogFragment implements View.OnClickListener, FileReadTask.ReadFileInterface,
        FileWriteTask.IWriteFile, CustomInputDialog.ICustomInput, AccessoryView.IAccessoryView,
        DcoderEditor.OnLineCountChangedListener, DcoderEditor.OnTextChangedListener, Serializable {

    /**
     * Static, so every instance shares one value; onActivityCreated overwrites it from the
     * saved-state flag each time an instance is created.
     */
    private static boolean isRotated = false;
    /**
     * Group 1 captures the keyword and group 3 the name; with the replacement "$1 Rextester",
     * "class   Dcoder" becomes "class Rextester", keeping the keyword and a single space.
     */
    private static String dcoderClassPattern = "(class|namespace|object)(\\s+)(Dcoder)";
    /**
     * Static and shared across instances, yet initAds sets it back to 0 on every view creation.
     * compileAndRun increments it before the reply arrives, so maybeShowInterstitial sees a count
     * that already includes the current run.
     */
    private static int compileCount = 0;
    private static int adShowCount = 0;
    private transient SensorManager sensorManager;
    private transient Sensor shakeSensor;
    /**
     * Passed to startActivityForResult for the file picker and matched again in onActivityResult;
     * the two private codes below route the matching permission results in
     * onRequestPermissionsResult.
     */
    public final int selectFileRequestCode = 40;
    private final int savePermissionRequestCode = 8460;
    private final int selectFilePermissionRequestCode = 7439;
    /**
     * Chosen at random once per view creation; when true, showNativeAd places the in-app premium
     * banner instead of requesting a network ad.
     */
    boolean showPremiumAd;
    SaveFileDialog saveFileDialog = null;
    private CustomInputDialog customInputDialog;
    private ShakeDetector shakeDetector;
    /**
     * Handler
     */
    private Handler uiHandler;
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Set only between a long press on the FAB and the next ACTION_UP, which clears it and
     * detaches it from the button.
     */
    private View.OnTouchListener fabDragListener;
    /**
     * Kept so onDestroyView can remove the listener from the view tree observer; it stays null
     * when the toolbar-hiding preference is off.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Rebuilt by setupFabLayout; the long-press handler strips its bottom-right alignment rules so
     * that margins alone position a dragged FAB.
     */
    private RelativeLayout.LayoutParams fabLayoutParams;
    private Uri fileUri;
    private String previousLang;
    /**
     * Holds the text of the spinner's selected item and is the key for per-language preferences,
     * compiler flags and the language id; previousLang is its value before the latest selection.
     */
    private String currentLang;
    private boolean fileLoaded = false;
    private String sampleInput = ""; //Holds user input for a custom compile session
    private String stdinText = ""; //Holds the data that will be passed to the compiler, this can be user input or the question input
    /**
     * Set true by any touch on the spinner. Only then does a selection save the editor text under
     * the previous language, so selections made in code never overwrite that language's saved
     * code.
     */
    private boolean langChanged = false;
    private StringBuffer outputBuffer = null;
    /**
     * Substring tests on the service URL decide the class rename.
     */
    private String serviceUrl = "";
    /**
     * Numeric language id as a string, set on each compile and reported by logCompileEvent.
     */
    private String compiledLangId;
    @Bind(R.id.adViewHolder)
    FrameLayout adViewHolder;
    /**
     * View refs
     */
    @Bind(R.id.accessory_view)
    AccessoryView accessoryView;
    @Bind(R.id.autoCompleteList)
    ListView autoCompleteList;
    private NativeExpressAdView adExpressView;
    private NativeAd fbNativeAd;
    private BuyPremiumNativeAd premiumAdView;
    /**
     * Cleared in onResume and set once any ad view is placed; until then every showOutputSheet
     * call starts a new ad request.
     */
    private boolean adShown;
    /**
     * Counts loads from both ad networks together. Each failure handler falls back to the other
     * network only while the count is below 4, so a chain of failures stops after four loads.
     */
    private int adLoadAttempts = 0;
    //Interstetial Ad
    private InterstitialAd interstitialAd;
    private Random random;
    /**
     * Non-null only when the arguments carried a Question; it changes which input a compile sends
     * and turns compile replies into an answer check.
     */
    private Question question = null;
    private Gson gson;

    /**
     * Empty, "QuestionSolver" or "CodeTest"; setScreenName puts it in front of the analytics
     * screen name.
     */
    private String screenMode = "";
    /**
     * Output as received from the service, before any expected-output or explanation line is
     * appended; the copy icon puts this text on the clipboard.
     */
    private String lastOutput = "";
    /**
     * Latest line-number text from the editor, written by onLineCountChanged and drawn by
     * lineCountUpdater after a short delay.
     */
    private String lineCountText = "";
    /**
     * File chosen through a VIEW intent or the picker, held until openFileFromIntent reads it,
     * which may happen only after a permission prompt.
     */
    private Uri pendingFileUri = null;
    /**
     * A single instance, so that onLineCountChanged can cancel a pending update before posting a
     * new one.
     */
    private Runnable lineCountUpdater = new Runnable() {
        @Override
        public void run() {
            etCodeNumber.setText(lineCountText);
        }
    };
    @Bind(R.id.fab_run)
    FloatingActionButton fabRun;
    @Bind(R.id.activity_main_layout)
    RelativeLayout mRootLayout;
    @Bind(R.id.et_code_content)
    DcoderEditor etCodeContent;
    @Bind(R.id.et_code_editor_line_number)
    TextView etCodeNumber;
    @Bind(R.id.ll_container)
    LinearLayout llContainer;
    @Bind(R.id.spinner_language_selector)
    Spinner spinnerLangSelector;
    @Bind(R.id.rl_options_container)
    RelativeLayout optionsBar;
    @Bind(R.id.et_code_content_scrollview)
    ScrollView editorScrollViewVertical;
    @Bind(R.id.undo_btn)
    ImageView undoBtn;
    @Bind(R.id.clear_btn)
    ImageView clearBtn;
    @Bind(R.id.redo_btn)
    ImageView redoBtn;
    @Bind(R.id.input_switch)
    SwitchCompat switchInput;
    @Bind(R.id.ll_code_output)
    RelativeLayout codeOutputLayout;
    @Bind(R.id.tv_code_output)
    TextView tvCodeOutput;
    @Bind(R.id.tv_output_title)
    TextView tvOutputTitle;
    @Bind(R.id.nav_view)
    NavView navView;
    @Bind(R.id.hrzptl)
    HorizontalScrollView accessoryScrollView;
    @Bind(R.id.nst_scrollview)
    NestedScrollView nestedScrollView_output;
    @Bind(R.id.iv_output_copy)
    ImageView ivOutputCopy;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Behavior attached to codeOutputLayout; a peek height of 0 keeps the sheet out of sight and
     * 125dp shows the collapsed strip.
     */
    private BottomSheetBehavior outputSheet;
    /**
     * Toggled by the read-only menu item; while true the editor takes no focus, clicks or long
     * clicks.
     */
    private boolean readOnlyMode;
    ArrayAdapter<String> langAdapter;
    /**
     * Built inside the compile callback and read later by posted Runnables; as a field it can be
     * appended to after the Runnables are created, which a local captured by them could not be.
     */
    private String outputText;
    private Tracker analyticsTracker;
    private SparseArray<String> sparseLabels;

    public CodeNow() {
        this.question = null;
    }

    /**
     * Create Fragment instance using a question
     *
     * @param question Question object
     * @return new instance
     */
    public static CodeNow createWithQuestion(Question question) {
        // The question travels as a Serializable under "question"; onViewCreated reads it back and
        // sets screenMode to "QuestionSolver".
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        CodeNow instance = new CodeNow();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Create Fragment instance with a language and code
     *
     * @param langId Language Id
     * @param code   Code to be displayed in the Editor
     * @return new instance
     */
    public static CodeNow createWithCode(String langId, String code) {
        // langId must parse as an integer, since loadLangWithCode passes it to Integer.parseInt;
        // the code loads only when both values are non-null.
        Bundle bundle = new Bundle();
        bundle.putString("lang_id", langId);
        bundle.putString("code", code);
        CodeNow instance = new CodeNow();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Create Fragment instance with a question, a language and code
     *
     * @param question Question object
     * @param langId   Language Id
     * @param code     Code to be displayed in the Editor
     * @return new instance
     */
    public static CodeNow createWithQuestionAndCode(Question question, String langId, String code) {
        // Both branches of onViewCreated apply: Css and Html leave the spinner, the code loads
        // after a delay, and screenMode ends as "CodeTest".
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        bundle.putString("lang_id", langId);
        bundle.putString("code", code);
        CodeNow instance = new CodeNow();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding here fills every @Bind field before onViewCreated uses them. The tracker lookup
        // requires the host activity's application to be a DcoderApp, otherwise the cast throws
        // ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_code_now, container, false);
        ButterKnife.bind(this, rootView);

        DcoderApp application = (DcoderApp) getActivity().getApplication();
        analyticsTracker = application.getTracker();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sparseLabels = new SparseArray<>();
        gson = new Gson();
        uiHandler = new Handler();
        accessoryView.setInterface(this);

        // langChanged starts false so the selections made during setup do not save editor text
        // over a language's stored code. The spinner is set up before the arguments are read
        // because the question branch removes entries from its adapter.
        langChanged = false;
        //Setup the language spinner
        setupLanguageSpinner();

        setHasOptionsMenu(true);
        serviceUrl = ProfileDataHolder.getServiceUrl(getActivity());
        etCodeContent.setUpdateDelay(440);
        tvCodeOutput.setHorizontallyScrolling(true);
        showPremiumAd = new Random().nextBoolean();
        // The shared drawer toggle is cleared here; onResume rebuilds it, but only when the
        // fragment has no arguments.
        Home.drawerToggle = null;
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        Bundle args = getArguments();
        // Any non-null arguments bundle sets screenMode to "QuestionSolver", even one made by
        // createWithCode; a bundle holding both a language id and code then changes it to
        // "CodeTest".
        if (args != null) {
            question = (Question) args.getSerializable("question");
            screenMode = "QuestionSolver";
            // Removing Css and Html by name means a question screen cannot select either of them;
            // langAdapter is null only if setupLanguageSpinner has not run.
            if (question != null && langAdapter != null) {
                langAdapter.remove("Css");
                langAdapter.remove("Html");
            }
            String langId = args.getString("lang_id");
            String code = args.getString("code");
            if (langId != null && code != null) {
                screenMode = "CodeTest";
                loadLangWithCode(langId, code);
            }
        }
        // The FAB appears 1.5 seconds after the view is created.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fabRun.show();
            }
        }, 1500);
        // Pins the FAB to the bottom-right with 16dp margins, replacing whatever layout params the
        // layout file gave it.
        setupFabLayout();

        // Only turning the switch on opens the input dialog; turning it off needs no action,
        // because compileAndRun reads isChecked at run time. A cancelled dialog switches it back
        // off through onInput, which comes back here with isChecked false and so opens nothing.
        switchInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getActivity() != null) {
                    if (isChecked) {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment previous = getActivity().getSupportFragmentManager().findFragmentByTag("custom_input_dialog");
                        if (previous != null) {
                            ft.remove(previous);
                        }

                        ft.addToBackStack(null);
                        //Prefill the previous custom input only when there is no question.
                        if (question == null) {
                            customInputDialog = new CustomInputDialog(sampleInput, CodeNow.this);
                        } else { //Show empty input field.
                            customInputDialog = new CustomInputDialog("", CodeNow.this);
                        }
                        customInputDialog.show(getActivity().getSupportFragmentManager(), "custom_input_dialog");
                    }
                }
            }
        });

        // The accelerometer listener is registered in onResume and unregistered in onPause, so
        // shakes are counted only while the fragment is resumed.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                onShakeDetected(count);
            }
        });

        // Must run after setupFabLayout, since the long-press handler edits the fabLayoutParams
        // that call created.
        setupFabDrag();

        etCodeContent.setOnTextChangedListener(this);
        etCodeContent.setOnLineCountChangedListener(this);

        // Placeholder text only; the language selection in onResume goes through the spinner
        // listener, which loads saved or default code into the editor.
        etCodeContent.setText(getString(R.string.string_code_now_hint));

        undoBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        ivOutputCopy.setOnClickListener(this);


        etCodeContent.setCursorVisible(true);
        etCodeContent.setSelection(0);

        // The View with the BottomSheetBehavior
        outputSheet = OutputBottomSheetBehaviour.from(codeOutputLayout);
        // Zero peek height keeps the output sheet out of view until showOutputSheet runs for the
        // first output.
        outputSheet.setPeekHeight(0);

        // After each state change the sheet's re-layout and redraw are posted to its own message
        // queue, so they run once the new state is in place.
        outputSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(final View bottomSheet, int newState) {
                bottomSheet.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomSheet.requestLayout();
                        bottomSheet.invalidate();
                    }
                });
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        setScreenName();

        // Touching the editor hides the output sheet; returning false lets the editor still handle
        // the same touch for cursor placement and typing.
        etCodeContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (codeOutputLayout.isShown()) {
                    hideOutputSheet();
                }
                return false;
            }
        });

        // Ads start before handleViewIntent so the interstitial request goes out even when a file
        // is being opened.
        initAds();
        // Runs after the editor listeners and the spinner exist, because a successful read selects
        // a language and sets the editor text.
        handleViewIntent();

        navView.setEditor(etCodeContent);
        // Preferences are applied after binding and after the nav view receives the editor, since
        // they change visibility, margins, fonts and text size of bound views.
        applySettingsPrefs();
        setupEditorColors();

        etCodeContent.setScrollView(editorScrollViewVertical);
    }

    /**
     * Apply editor colors from Theme attrs
     */
    private void setupEditorColors() {
        // Each position in the attribute array matches the getColor index below; a new attribute
        // goes at the end and is read at the next index.
        try {
            TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{
                    R.attr.editor_text_background_color, // 0
                    R.attr.editor_text_color, // 1
                    R.attr.editor_line_number_background_color, // 2
                    R.attr.editor_line_number_text_color, // 3
                    R.attr.editor_output_background, // 4
                    R.attr.editor_output_title_background, // 5
                    R.attr.editor_background_color, // 6
                    R.attr.editor_message_background, // 7
                    R.attr.editor_keyword_color, // 8
                    R.attr.editor_builtin_color, // 9
                    R.attr.editor_comment_color, // 10
                    R.attr.editor_number_color, // 11
                    R.attr.editor_error_color, // 12
                    R.attr.editor_literal_color, //13
                    R.attr.editor_bracket_color // 14
            });
            int editor_background_color = a.getColor(0, -1);
            int editor_text_color = a.getColor(1, -1);
            int editor_line_num_background_color = a.getColor(2, -1);
            int editor_line_num_color = a.getColor(3, -1);
            int editor_output_background = a.getColor(4, -1);
            int editor_output_title_background = a.getColor(5, -1);
            int editor_background = a.getColor(6, -1);
            int editor_message_background = a.getColor(7, -1);
            int editor_keyword_color = a.getColor(8, -1);
            int editor_builtin_color = a.getColor(9, -1);
            int editor_comment_color = a.getColor(10, -1);
            int editor_number_color = a.getColor(11, -1);
            int editor_error_color = a.getColor(12, -1);
            int editor_literal_color = a.getColor(13, -1);
            int editor_bracket_color = a.getColor(14, -1);
            // Colors are applied only when the first attribute resolved, as -1 is the default
            // getColor returns for an unresolved attribute; the other fourteen values are then
            // used as read.
            if (editor_background_color != -1) {
                //Apply colors
                etCodeContent.setBackgroundColor(editor_background_color);
                etCodeContent.setTextColor(editor_text_color);
                etCodeNumber.setBackgroundColor(editor_line_num_background_color);
                etCodeNumber.setTextColor(editor_line_num_color);
                optionsBar.setBackgroundColor(editor_message_background);
                mRootLayout.setBackgroundColor(editor_background);
                tvCodeOutput.setBackgroundColor(editor_output_background);
                tvCodeOutput.setTextColor(editor_text_color);
                tvOutputTitle.setBackgroundColor(editor_output_title_background);
                etCodeContent.setColors(editor_error_color, editor_number_color,
                        editor_keyword_color, editor_builtin_color, editor_comment_color,
                        editor_literal_color, editor_bracket_color);
            }
            // The TypedArray must be recycled once read; an exception from any call above skips
            // this line and is only logged.
            a.recycle();
        } catch (Exception e) {
            Log.d("CodeNow", e.getMessage());
        }
    }

    /**
     * Opens the file passed in with a VIEW intent, if any.
     */
    private void handleViewIntent() {
        // Only ACTION_VIEW intents are handled; an intent without data or without a path opens
        // nothing.
        Intent starterIntent = getActivity().getIntent();
        //Determine if we're opening a file using ACTION_VIEW Intent
        if (Intent.ACTION_VIEW.equals(starterIntent.getAction())) {
            pendingFileUri = starterIntent.getData();
            String rawPath = pendingFileUri != null ? pendingFileUri.getPath() : null;
            if (rawPath != null) {
                openFileFromIntent();
            }
        }
    }

    private void loadLangWithCode(String langId, final String code) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id; a language name not
        // in the spinner falls back to index 3 through findLangIndex.
        String langName = LangStorageUtil.getLanguageName(Integer.parseInt(langId));
        int langIndex = findLangIndex(langName);
        langChanged = false;
        final int finalLangIndex = langIndex;
        //Select the language and show the code after a delay
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Index 0 is selected by way of index 1 so the listener sees a change even when 0
                // is already selected; langChanged is reset first so neither step saves the editor
                // text under another language.
                if (finalLangIndex != 0) {
                    spinnerLangSelector.setSelection(finalLangIndex);
                } else {
                    langChanged = false;
                    spinnerLangSelector.setSelection(finalLangIndex + 1);
                    spinnerLangSelector.setSelection(finalLangIndex);
                }
                // Set after the selection so the given code replaces whatever saved or default
                // code the selection listener loaded.
                etCodeContent.setText(code);
            }
        }, 1000);
    }

    private void initAds() {
        // Resets the static compile count on every view creation, so interstitial pacing restarts
        // with each editor view.
        compileCount = 0;
        random = new Random();
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.dcoder_interstetial_ad_key));
        loadInterstitial();
    }

    private void loadInterstitial() {
        // The request registers one test device; it is sent only when InterStetialAdsHelper allows
        // it, otherwise isLoaded stays false and maybeShowInterstitial shows nothing.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("DDA69975F0FB5C91111EEDFD84E5701C").build();
        if (InterStetialAdsHelper.shouldShowInterstitialAd(getActivity())) {
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the loaded interstitial at random after the first compile (not in QuestionSolver),
     * or on every third compile.
     */
    private void maybeShowInterstitial() {
        // With compileCount 2, a true coin flip outside QuestionSolver shows the ad; at 3, 6 or 9
        // the modulo branch shows it regardless of the flip. Callers invoke this only for compiles
        // without a question.
        boolean showInterstitial = false;
        if (getActivity() != null) {
            if (randomBoolean() && compileCount > 1 && !(getActivity() instanceof QuestionSolver)) {
                showInterstitial = true;
            } else if ((compileCount % 3) == 0) {
                showInterstitial = true;
            }
            if (showInterstitial) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Counted in the app-wide static only when the ad actually showed.
                    DcoderApp.adViewCount++;
                }
            }
        }
    }

    private boolean randomBoolean() {
        return random.nextBoolean();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every state written by onSaveInstanceState carries true, so isRotated becomes true after
        // rotation or any other restore and false on a fresh start.
        boolean isRotatedBundle = savedInstanceState != null && savedInstanceState.getBoolean("isRotated");
        if (isRotatedBundle) {
            isRotated = true;
        } else {
            isRotated = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written unconditionally, so onActivityCreated treats every restored state as a rotation.
        outState.putBoolean("isRotated", true);
        outState.putString("fragment", "CodeNow");
    }

    /**
     * screenMode "CodeTest" gives the screen name "CodeTest CodeNow"; the empty default gives
     * "CodeNow".
     */
    private void setScreenName() {
        String name = "CodeNow";
        if (screenMode.length() > 0) {
            name = screenMode + " CodeNow";
        }
        Log.i("CodeNow", "Setting screen name: " + name);
        analyticsTracker.setScreenName(name);
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Installed only when the toolbar-hiding preference is on; on each layout pass it compares the
     * visible window frame with the root view's height to decide whether the keyboard is open.
     */
    private void setupKeyboardListener() {
        ViewTreeObserver.OnGlobalLayoutListener listener = null;
        if (getActivity() != null && PrefsHelper.isToolbarHidden(getActivity())) {
            listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getActivity() != null) {
                        Rect r = new Rect();
                        mRootLayout.getWindowVisibleDisplayFrame(r);

                        //Formula to determine whether the keyboard is showing
                        int heightDiff = mRootLayout.getRootView().getHeight() - r.bottom;
                        // With a 1920px root and a visible frame ending at 1100px, the difference
                        // is 820px, above the 288px threshold, so the keyboard counts as open; a
                        // difference of 15% or less counts as closed.
                        if (heightDiff > (mRootLayout.getRootView().getHeight() * 0.15)) {
                            Animation animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.drop_up);
                            // The visibility checks make the animation run once per change rather
                            // than on every layout pass.
                            if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                                toolbar.setVisibility(View.GONE);
                                toolbar.startAnimation(animHide);
                            }
                            // FAB hiding follows its own preference and waits one second, matching
                            // the delayed show in the closed-keyboard branch.
                            if (PrefsHelper.isFabHidden(getContext())) {
                                try {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fabRun.hide();
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            Animation animShow = null;
                            if (getActivity() != null) {
                                animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.snap_down);
                            }
                            if (toolbar != null && toolbar.getVisibility() == View.GONE) {
                                toolbar.setVisibility(View.VISIBLE);
                                if (animShow != null) {
                                    toolbar.startAnimation(animShow);
                                }
                            }
                            if (PrefsHelper.isFabHidden(getContext())) {
                                try {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fabRun.show();
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            };
        }
        if (listener != null) {
            mRootLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(listener);
        }
        // Stores null when the preference is off, which onDestroyView checks before removing
        // anything.
        keyboardListener = listener;
    }

    /**
     * Reads each editor preference and applies it to the bound views; its only caller is
     * onViewCreated, so preference changes take effect when the view is created again.
     */
    private void applySettingsPrefs() {
        // Full Screen settings
        if (PrefsHelper.isStatusbarHidden(getActivity())) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //Parenthesis completion
        etCodeContent.setAutoParnethesisCompletion(PrefsHelper.isParenthesisCompletionEnabled(getActivity()));

        //Monospace Settings
        if (PrefsHelper.isMonospaceEnabled(getActivity())) {
            etCodeNumber.setTypeface(Typeface.MONOSPACE);
            etCodeContent.setTypeface(Typeface.MONOSPACE);
        } else {
            etCodeNumber.setTypeface(Typeface.DEFAULT);
            etCodeContent.setTypeface(Typeface.DEFAULT);
        }

        //Navview settings
        if (PrefsHelper.isNavViewEnabled(getActivity())) {
            // Moves the accessory bar 35dp right while the nav view is visible and back to 0 when
            // it is gone; the cast requires the accessory view to sit in a FrameLayout.
            navView.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) accessoryView.getLayoutParams()).leftMargin = PixelDpConverter.dpToPx(35, getActivity());
        } else {
            navView.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) accessoryView.getLayoutParams()).leftMargin = 0;
        }

        //AccessoryView settings
        if (PrefsHelper.isAccessoryViewShown(getActivity())) {
            accessoryView.setVisibility(View.VISIBLE);
        } else {
            accessoryView.setVisibility(View.GONE);
        }

        //Bottom margin
        if (PrefsHelper.isAccessoryViewShown(getActivity()) || PrefsHelper.isNavViewEnabled(getActivity())) {
            // Either bar takes the bottom 40dp, so the editor scroll view gets a matching bottom
            // margin; with neither bar the margin is 0.
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) editorScrollViewVertical.getLayoutParams();
            l.bottomMargin = PixelDpConverter.dpToPx(40, getActivity());
            editorScrollViewVertical.setLayoutParams(l);
        } else {
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) editorScrollViewVertical.getLayoutParams();
            l.bottomMargin = 0;
            editorScrollViewVertical.setLayoutParams(l);
        }

        //Text Size
        etCodeContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefsHelper.getTextSize(getActivity()));
        etCodeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefsHelper.getTextSize(getActivity()));

        //Disable suggestions
        if (!((etCodeContent.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)) {
            // OR-ing the flag keeps every other input-type bit the editor already had; the test
            // above skips the call when the flag is already set.
            etCodeContent.setInputType(etCodeContent.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        setupKeyboardListener();
        //Wrap
        applyWrapMode();
    }

    /**
     * Wrapping means turning horizontal scrolling off; the change is posted so it runs after
     * pending work on the UI thread, and invalidate redraws the editor in the new mode.
     */
    private void applyWrapMode() {
        if (PrefsHelper.isWrapCodeEnabled(getContext())) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    etCodeContent.setHorizontallyScrolling(false);
                    etCodeContent.invalidate();
                }
            });
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    etCodeContent.setHorizontallyScrolling(true);
                    etCodeContent.invalidate();
                }
            });
        }
    }

    /**
     * A normal tap runs code through onClick, while a long press arms a one-shot touch listener
     * that drags the FAB until the finger lifts.
     */
    private void setupFabDrag() {
        fabRun.setOnClickListener(this);
        fabRun.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Clearing the alignment rules lets leftMargin and topMargin alone decide where
                // the button sits.
                if (fabLayoutParams != null) {
                    fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                }

                fabDragListener = new View.OnTouchListener() {
                    private int touchX = 0;
                    private int touchY = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int X = (int) event.getRawX();
                        int Y = (int) event.getRawY();

                        // Masking strips the pointer index bits, so the multi-pointer forms of
                        // these actions still reach the matching case.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                touchX = (int) event.getX();
                                touchY = (int) event.getY();
                                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                                dragOffsetX = X - lParams.leftMargin;
                                dragOffsetY = Y - lParams.topMargin;
                                break;

                            case MotionEvent.ACTION_UP:
                                // Lifting the finger ends the drag: the listener detaches itself,
                                // so moving the button again needs another long press.
                                fabDragListener = null;
                                fabRun.setOnTouchListener(null);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                        v.getLayoutParams();
                                // Puts the button's top-left 48dp up and left of the finger; on a
                                // screen where 48dp is 144px, a raw x of 500 gives leftMargin 356.
                                layoutParams.leftMargin = (int) event.getRawX()
                                        - PixelDpConverter.dpToPx(48, getContext());
                                layoutParams.topMargin = (int) event.getRawY()
                                        - PixelDpConverter.dpToPx(48, getContext());
                                layoutParams.rightMargin = -250;
                                layoutParams.bottomMargin = -250;
                                v.setLayoutParams(layoutParams);
                                break;
                        }
                        mRootLayout.invalidate();
                        // Returning false leaves the event unconsumed, so the FAB still receives
                        // its normal touch handling.
                        return false;
                    }
                };
                fabRun.setOnTouchListener(fabDragListener);
                return false;
            }
        });
    }

    /**
     * Keys are the spinner's language names; any language not listed, and any name differing in
     * case such as "Go", gets an empty flag string.
     */
    private String getCompilerFlags(String type) {
        String compilerFlags = "";
        switch (type) {
            case "C":
                compilerFlags = "-Wall -std=gnu99 -O2 -o a.out source_file.c -lncurses -lm";
                break;
            case "C++":
                compilerFlags = "-Wall -std=c++14 -O2 -o a.out source_file.cpp -lncurses -lm";
                break;
            case "Objective-C":
                compilerFlags = "-MMD -MP -DGNUSTEP -DGNUSTEP_BASE_LIBRARY=1 -DGNU_GUI_LIBRARY=1 -DGNU_RUNTIME=1 -DGNUSTEP_BASE_LIBRARY=1 -fno-strict-aliasing -fexceptions -fobjc-exceptions -D_NATIVE_OBJC_EXCEPTIONS -pthread -fPIC -Wall -DGSWARN -DGSDIAGNOSE -Wno-import -g -O2 -fgnu-runtime -fconstant-string-class=NSConstantString -I. -I /usr/include/GNUstep -I/usr/include/GNUstep -o a.out source_file.m -lobjc -lgnustep-base -lm";
                break;
            case "go":
                compilerFlags = "-o a.out source_file.go";
                break;
            case "Swift":
                compilerFlags = "-o a.out source_file.swift";
                break;
            case "Haskell":
                compilerFlags = "-o a.out source_file.hs";
                break;
        }
        return compilerFlags;
    }

    /**
     * Sends content to the compile service asynchronously; the caller starts the FAB spinner, and
     * each of the two callbacks stops it.
     */
    private void compileAndRun(final String content) {
        compileCount++;
        String compilerFlags = getCompilerFlags(currentLang);
        String sourceCode = content;
        // F# tabs become four spaces before sending; submitAnswer applies the same replacement.
        if (currentLang.equals("F#")) {
            sourceCode = sourceCode.replace("\t", "    ");
        }

        if (!switchInput.isChecked()) { //Custom input off: use the question's sample input, if any
            stdinText = "";

            if (question != null) {
                stdinText = question.getSample_input();
            }
        } else { //Custom input on: use the value saved in sampleInput
            stdinText = sampleInput;
        }
        if (currentLang == "Prolog") {
            if (!stdinText.endsWith("halt. ")) {
                stdinText = stdinText + "\nhalt. ";
            }
        }
        // The spinner name is mapped to the service's numeric id and kept for logCompileEvent.
        compiledLangId = String.valueOf(LangStorageUtil.getLanguageId(currentLang));

        final CodeData cd = new CodeData(compiledLangId, sourceCode, stdinText, compilerFlags);
        // serviceUrl travels with the request, so the compile target follows whatever
        // ProfileDataHolder supplied.
        Call<ResponseBody> call = ServiceGenerator.getApiService().postCodeToUrl(cd, serviceUrl);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                hideRunProgress();
                try {
                    if (response.isSuccess()) {
                        // Reading body().string() consumes the response body; text that is not
                        // valid JSON, or a reply lacking the "Errors" or "Result" key, ends in the
                        // JSONException handler.
                        JSONObject jbRes = new JSONObject(response.body().string());
                        outputText = "";
                        // Result is dropped only when Errors is non-empty and Result empty; Errors
                        // is then appended with no separator, so Result "3" and Errors "warning"
                        // give "3warning".
                        if (!StringUtil.isNullOrEmptyString(jbRes.getString("Errors")) && StringUtil.isNullOrEmptyString(jbRes.getString("Result"))) {
                        } else {
                            outputText += jbRes.getString("Result");
                        }

                        if (!StringUtil.isNullOrEmptyString(jbRes.getString("Errors"))) {
                            outputText += jbRes.getString("Errors");
                        }

                        // Reverses the rename done by the run button, changing every "Rextester"
                        // in the output back to "Dcoder", so the output shows the names the user
                        // typed.
                        if (serviceUrl.contains("rextester") || serviceUrl.contains(getString(R.string.release_service_token))) {
                            outputText = outputText.replace("Rextester", "Dcoder");
                        }
                        lastOutput = outputText;
                        if (question != null) {

                            // Trimming ignores leading and trailing whitespace such as a final
                            // newline; a match offers submission through the Snackbar instead of
                            // opening the output sheet.
                            if (question.getSample_output().trim().equals(outputText.trim())) {
                                if (mRootLayout != null) {
                                    if (mRootLayout.isShown()) {
                                        Snackbar
                                                .make(mRootLayout, getString(R.string.solved_problem), Snackbar.LENGTH_INDEFINITE)
                                                .setAction("Ok", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        submitAnswer();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            } else {
                                showOutputSheet();
                                if (outputText.length() == 0) {
                                    tvCodeOutput.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvCodeOutput.setText(getString(R.string.output_nil));
                                        }
                                    });
                                } else {
                                    // The expected output is appended only when the question's
                                    // sample input was the one sent, since custom input would
                                    // produce a different answer.
                                    if (!switchInput.isChecked()) {
                                        outputText += "\n" + getString(R.string.expected_output) + "\n" + question.getSample_output();
                                    }
                                    tvCodeOutput.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvCodeOutput.setText(outputText);
                                        }
                                    });
                                }
                            }

                        } else {
                            // The interstitial check runs only on this branch, so question screens
                            // never show it after a compile.
                            maybeShowInterstitial();
                            showOutputSheet();
                            if (outputText.length() == 0) {
                                tvCodeOutput.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCodeOutput.setText(getString(R.string.output_nil));
                                    }
                                });
                            } else {
                                // Adds an explanation line when the service reports a killed
                                // process; lastOutput keeps the text without it.
                                if (outputText.contains("Process killed")) {
                                    outputText += "\n" + getString(R.string.killed_process_exp);
                                }
                                tvCodeOutput.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCodeOutput.setText(outputText);
                                    }
                                });
                            }
                        }

                        // Analytics are logged only for a successful reply that parsed.
                        logCompileEvent();
                    } else {
                        if (mRootLayout != null) {
                            if (mRootLayout.isShown()) {
                                UserInteraction.showError(mRootLayout, getString(R.string.error_compiling_code));
                            }
                        }
                    }
                    // Forces a re-layout after the posted setText calls, and skips it once the
                    // fragment is detached.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                tvCodeOutput.requestLayout();
                                tvCodeOutput.invalidate();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Every parse or read failure shows the same compile error, and only while the
                    // root layout is on screen.
                    e.printStackTrace();
                    if (mRootLayout != null) {
                        if (mRootLayout.isShown()) {
                            UserInteraction.showError(mRootLayout, getString(R.string.error_compiling_code));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (mRootLayout != null) {
                        if (mRootLayout.isShown()) {
                            UserInteraction.showError(mRootLayout, getString(R.string.error_compiling_code));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mRootLayout != null) {
                        if (mRootLayout.isShown()) {
                            UserInteraction.showError(mRootLayout, getString(R.string.error_compiling_code));
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (mRootLayout != null) {
                        if (mRootLayout.isShown()) {
                            UserInteraction.showError(mRootLayout, getString(R.string.error_compiling_code));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure: the FAB is reset and a toast is shown only while an activity is
                // attached.
                hideRunProgress();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error_compile_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The event name embeds the language, so a Java compile logs "code_compiled_Java" with the id
     * and name in the bundle.
     */
    private void logCompileEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("compiled_lang_id", compiledLangId);
        bundle.putString("compiled_lang", currentLang);
        if (getActivity() != null) {
            FirebaseEventHelper.getFirebaseAnalytics(getActivity().getApplicationContext())
                    .logEvent("code_compiled_" + currentLang, bundle);
        }
    }

    /**
     * Opens an HTML preview; for CSS shows a not-supported message.
     * Returns true when the language was handled here.
     */
    private boolean openPreviewForLang(String currentLang) {
        boolean opensPreview = false;
        if (currentLang == "Css") {
            UserInteraction.showError(mRootLayout, getString(R.string.css_render_unsupported));
            opensPreview = true;
        } else if (currentLang == "Html") {
            logCompileEvent();
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("data", etCodeContent.getText().toString());
            // The path stored for Html, if any, goes as file_url next to the editor text.
            intent.putExtra("file_url", PrefsUtil.getSecondarySetting(getActivity(), currentLang));
            startActivity(intent);
            opensPreview = true;
        }
        return opensPreview;
    }

    /**
     * Submits an answer to the current question
     */
    private void submitAnswer() {
        // Unlike compileAndRun, a submission always sends sampleInput, the last custom input,
        // whatever the switch state.
        String compilerFlags = getCompilerFlags(currentLang);
        String sourceCode = etCodeContent.getText().toString();
        if (currentLang.equals("F#")) {
            sourceCode = sourceCode.replace("\t", "    ");
        }
        // Without a question the submission carries an empty question id.
        String questionId = question != null ? question.get_id() : "";
        hideKeyboard();
        // The spinner starts before the request is enqueued, and both callbacks stop it.
        showRunProgress();
        /* Create submission request */
        CodeData cd = new CodeData(questionId, String.valueOf(LangStorageUtil.getLanguageId(currentLang)), sourceCode, sampleInput, compilerFlags);
        // Submissions use the authenticated service, while compiles pass serviceUrl explicitly.
        Call<ResponseBody> call = ServiceGenerator.getAuthApiService(getContext()).solveAdvance(cd);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                hideRunProgress();
                try {
                    if (response.isSuccess()) {
                        // A success body is parsed into QuestionResult and handed to the result
                        // activity under "question_result".
                        QuestionResult qr = gson.fromJson(response.body().string(), QuestionResult.class);
                        Intent intent = new Intent(getActivity(),
                                com.veltavan.dcodet.ui.activities.QuestionResult.class);
                        intent.putExtra("question_result", qr);
                        startActivity(intent);
                    } else {
                        // The service's error message is shown as sent; any exception while
                        // reading or parsing falls through to the generic compile error.
                        ErrorResponse er = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        UserInteraction.showMessage(mRootLayout, er.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mRootLayout != null) {
                        if (mRootLayout.isShown()) {
                            UserInteraction.showError(mRootLayout, getString(R.string.error_compiling_code));
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideRunProgress();
                if (mRootLayout != null) {
                    if (mRootLayout.isShown()) {
                        UserInteraction.showError(mRootLayout, getString(R.string.error_compile_connection));
                    }
                }
            }
        });
    }

    private void showNativeAd() {
        if (showPremiumAd) {
            // The premium view is created once and reused on later calls, replacing whatever the
            // holder held.
            if (premiumAdView == null) {
                premiumAdView = new BuyPremiumNativeAd(getActivity());
            }
            adViewHolder.removeAllViews();
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    PixelDpConverter.dpToPx(90, getActivity()));
            adViewHolder.addView(premiumAdView, adParams);
            adShown = true;
        } else {
            // A profile flag decides which network is tried first; each loader falls back to the
            // other on failure.
            if (ProfileDataHolder.isFbAdFirst(getActivity())) {
                loadFacebookAd();
            } else {
                loadExpressAd();
            }
        }
    }

    private void loadExpressAd() {
        if (getActivity() != null) {
            adLoadAttempts++;
            adExpressView = new NativeExpressAdView(getActivity());
            TypedValue value = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.app_theme_name, value, true);
            // The theme's name attribute picks the dark or light ad unit.
            if (getString(R.string.app_theme_dark).equals(value.string)) {
                adExpressView.setAdUnitId(getString(R.string.DcoderMedRectangleDark));
            } else {
                adExpressView.setAdUnitId(getString(R.string.DcoderMedRectangle));
            }
            final FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            String debugKey = "DDA69975F0FB5C91111EEDFD84E5701C";
            // Width is the holder's width converted to dp and height 100dp; a holder not yet laid
            // out has width 0.
            adExpressView.setAdSize(new AdSize(PixelDpConverter.pxToDp(adViewHolder.getWidth(), getActivity()), 100));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(debugKey).addKeyword("computer programming")
                    .addKeyword("compute coding")
                    .addKeyword("computer programming courses")
                    .addKeyword("online programming courses")
                    .build();
            adExpressView.loadAd(adRequest);
            adExpressView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Each callback checks getActivity first, so a reply after detachment touches
                    // no views.
                    if (getActivity() != null) {
                        super.onAdLoaded();
                        adViewHolder.removeAllViews();
                        adViewHolder.addView(adExpressView, adParams);
                        adExpressView.setPadding(0, 0, 0, 0);
                        adShown = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (getActivity() != null) {
                        super.onAdFailedToLoad(errorCode);
                        // Fails over while fewer than four loads have run in total; starting with
                        // express, the chain is express, Facebook, express, Facebook, then stops.
                        if (adLoadAttempts < 4) {
                            loadFacebookAd();
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    private void loadFacebookAd() {
        if (getActivity() != null) {
            adLoadAttempts++;
            String fbKey = getString(R.string.fb_ad_key);
            fbNativeAd = new NativeAd(getActivity(), fbKey);
            fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Same four-load limit as the express fallback, since both paths share
                    // adLoadAttempts.
                    if (getActivity() != null && adLoadAttempts < 4) {
                        loadExpressAd();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (getActivity() != null) {
                        adViewHolder.removeAllViews();
                        TypedValue value = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.app_theme_name, value, true);
                        NativeAdViewAttributes viewAttributes;
                        if (getString(R.string.app_theme_dark).equals(value.string)) {
                            viewAttributes = new NativeAdViewAttributes()
                                    .setBackgroundColor(ContextCompat.getColor(getActivity(), com.facebook.R.color.cardview_dark_background))
                                    .setTitleTextColor(Color.WHITE)
                                    .setButtonColor(ContextCompat.getColor(getActivity(), R.color.material_background_dark))
                                    .setButtonBorderColor(ContextCompat.getColor(getActivity(), R.color.material_background_dark))
                                    .setButtonTextColor(Color.WHITE)
                                    .setDescriptionTextColor(Color.LTGRAY);
                        } else {
                            viewAttributes = new NativeAdViewAttributes()
                                    .setButtonColor(ContextCompat.getColor(getActivity(), R.color.material_background_dark))
                                    .setButtonTextColor(Color.WHITE);
                        }
                        // Renders the loaded ad with the theme colors chosen above into a
                        // 100dp-high view.
                        View adView = NativeAdView.render(getActivity(), fbNativeAd, NativeAdView.Type.HEIGHT_100, viewAttributes);
                        adViewHolder.addView(adView);
                        adShown = true;
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            fbNativeAd.loadAd();
        }
    }

    /**
     * Makes the sheet visible, shows it collapsed at 125dp, then asks for an ad unless ads are
     * disabled or one is already placed.
     */
    public void showOutputSheet() {
        if (getActivity() != null) {
            if (codeOutputLayout.getVisibility() != View.VISIBLE) {
                codeOutputLayout.setVisibility(View.VISIBLE);
            }
            //Set the height
            outputSheet.setPeekHeight(PixelDpConverter.dpToPx(125, getActivity()));
            //Show the sheet
            outputSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (!ProfileDataHolder.isAdsDisabled(getActivity()) && !adShown) {
                showNativeAd();
            }
        }
    }

    /**
     * Zero peek height plus STATE_HIDDEN takes the sheet fully off screen, and INVISIBLE hides it
     * while keeping its layout space.
     */
    public void hideOutputSheet() {
        if (getActivity() != null) {
            outputSheet.setPeekHeight(0);
            outputSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            codeOutputLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
     * swallowed, so the call then does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException exc) {
        }
    }

    /**
     * Items are the values of LangStorageUtil's language map in its iteration order; every index
     * used elsewhere, including the fallback 3, refers to this order.
     */
    private void setupLanguageSpinner() {
        ArrayList<String> langs = new ArrayList<>(LangStorageUtil.getLanguages().values());
        langAdapter = new ArrayAdapter<>
                (getActivity(), R.layout.spinner_lang_item_text, langs);
        langAdapter.setDropDownViewResource(R.layout.spinner_lang_item_dropdown);
        spinnerLangSelector.setAdapter(langAdapter);

        // With state saving off the spinner does not restore its own selection; onResume selects
        // the language from preferences instead.
        spinnerLangSelector.setSaveEnabled(false);
        spinnerLangSelector.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            String savedText = null;

            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                if (getActivity() != null) {
                    // Each selection records the old language, loads the new language's highlight
                    // patterns, saves the old text only after a user touch, then loads saved text
                    // or default code.
                    previousLang = currentLang;
                    currentLang = (String) parent.getSelectedItem();
                    updateEditorPatterns(currentLang);

                    if (previousLang != null) {
                        if (langChanged) {
                            //Save the code in editor
                            PrefsUtil.saveSetting(getActivity().getApplicationContext(), previousLang, etCodeContent.getText().toString());
                        }
                    }
                    savedText = PrefsUtil.getSetting(getActivity().getApplicationContext(), currentLang);
                    // Saved text wins over default code; when neither exists the editor keeps its
                    // current text.
                    if (savedText != null) {
                        etCodeContent.setText(savedText);
                    } else {
                        String defaultCode = DefaultCodeUtil.getDefaultCode(currentLang, getActivity());
                        if (defaultCode != null) {
                            etCodeContent.setText(defaultCode);
                        }
                    }
                    // Undo history is cleared so undo cannot bring back another language's code.
                    etCodeContent.clearHistory();
                }
            }
        });
        spinnerLangSelector.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch, even one that leaves the selection unchanged, marks the next
                // selection as a user change.
                langChanged = true;
                return false;
            }
        });
    }

    private void updateEditorPatterns(String currentLang) {
        etCodeContent.setEditorPatterns(currentLang);
    }

    /**
     * Called at view creation and again on each shake, so a dragged FAB always returns to the
     * bottom-right corner.
     */
    private void setupFabLayout() {
        fabLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fabLayoutParams.setMargins(0, 0, PixelDpConverter.dpToPx(16, getContext()), PixelDpConverter.dpToPx(16, getContext()));
        fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fabRun.setLayoutParams(fabLayoutParams);
    }

    /**
     * The fade-in is set on the FAB without being started here.
     */
    private void animateFabIn() {
        setupFabLayout();
        Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fabRun.setAnimation(fadeInAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows one new ad request on the next output after each resume.
        adShown = false;
        //Set selected language
        String selectedLang = PrefsUtil.getLanguage(getActivity());
        // The language saved by onPause is reselected; an unknown or missing one falls back to
        // index 3.
        int langIndex = findLangIndex(selectedLang);

        if (langIndex != 0) {
            spinnerLangSelector.setSelection(langIndex);
        } else {
            // Reselect through another item so the selection listener runs
            langChanged = false;
            spinnerLangSelector.setSelection(langIndex + 1);
            spinnerLangSelector.setSelection(langIndex);

        }

        // The editor refresh is posted so it runs after the selection above has changed the text
        // and patterns.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                etCodeContent.refresh();
            }
        });
        sensorManager.registerListener(shakeDetector, shakeSensor, SensorManager.SENSOR_DELAY_UI);

        // The service URL comes from ProfileDataHolder; the run button refuses to compile while it
        // is null.
        if (serviceUrl == null) {
            serviceUrl = ProfileDataHolder.getServiceUrl(getActivity());
        }
        // Fragments built with arguments show a plain up arrow; the editor home screen gets the
        // shared drawer toggle at progress 0.
        if (getArguments() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            Home.drawerToggle = new DrawerArrowAnimation.DrawerArrowDrawableToggle((AppCompatActivity) getActivity(),
                    ((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(Home.drawerToggle);
            Home.drawerToggle.updateProgress(0);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Pairs with the registration in onResume.
            sensorManager.unregisterListener(shakeDetector);
            // Saves the editor text under the current language, and the language itself; the next
            // onResume restores both.
            PrefsUtil.saveSetting(
                    getActivity().getApplicationContext(),
                    currentLang,
                    etCodeContent.getText().toString());
            PrefsUtil.setLanguage(getActivity(), currentLang);
            Home.appName = "CodeNow";
            // The save dialog is dismissed so it is not left open over a paused fragment.
            if (saveFileDialog != null) {
                saveFileDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard listener sits on the window's observer, which outlives this view.
        if (keyboardListener != null)
            mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * Shake event listener
     */
    private void onShakeDetected(int count) {
        // The shake count is ignored; every shake puts the FAB back at the bottom-right with a
        // fade-in.
        animateFabIn();
    }

    @Override
    public void onAccessoryKey(String key) {
        // Keys from the accessory bar are inserted through the editor rather than set on its text
        // directly.
        etCodeContent.insertText(key);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // The Snackbar's Ok loads the language's default code, not the text that was
                // cleared.
                etCodeContent.setText("");
                Snackbar.make(mRootLayout, getString(R.string.text_cleared), Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etCodeContent.setText(DefaultCodeUtil.getDefaultCode(currentLang, getActivity()));
                    }
                }).show();
                break;
            case R.id.undo_btn:
                // Undo and redo go through the editor's context-menu handler with the app's own
                // item ids.
                etCodeContent.onTextContextMenuItem(R.id.keycode_undo);
                break;
            case R.id.redo_btn:
                etCodeContent.onTextContextMenuItem(R.id.keycode_redo);
                break;
            case R.id.fab_run:
                // A null serviceUrl blocks compiling and shows an error instead.
                if (serviceUrl != null) {
                    hideKeyboard();
                    // Html and Css are handled by openPreviewForLang; every other language
                    // compiles.
                    if (!openPreviewForLang(currentLang)) {
                        String srcBody;
                        // When the service URL matches either substring, class, namespace and
                        // object declarations named Dcoder are renamed before sending;
                        // compileAndRun renames them back in the output.
                        if (serviceUrl.contains("rextester") || serviceUrl.contains(getString(R.string.release_service_token))) {
                            srcBody = etCodeContent.getCleanText().toString().replaceAll(dcoderClassPattern, "$1 Rextester");
                        } else {
                            srcBody = etCodeContent.getCleanText().toString();
                        }
                        compileAndRun(srcBody);
                        // The spinner starts after the request is enqueued, and the reply
                        // callbacks stop it.
                        showRunProgress();
                    }
                } else {
                    UserInteraction.showError(mRootLayout, getString(R.string.compile_service_unavailable));
                }
                break;
            case R.id.iv_output_copy:
                // Copies lastOutput, the output without expected-output or explanation lines.
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("output", lastOutput);
                clipboardManager.setPrimaryClip(clip);
                Toast.makeText(getActivity(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = false;
        switch (requestCode) {
            case selectFilePermissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                if (granted) {
                    // The argument is ignored; the picker always uses selectFileRequestCode.
                    startSelectFileActivity(selectFileRequestCode);
                } else {
                    UserInteraction.showError(mRootLayout, getString(R.string.permission_storage_rationale));
                }
                break;
            }
            case savePermissionRequestCode: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                if (granted) {
                    UserInteraction.showMessage(mRootLayout, getString(R.string.code_save));
                    // Once storage permission is granted, the save dialog opens right away.
                    showSaveDialog();
                } else {
                    UserInteraction.showError(mRootLayout, getString(R.string.permission_storage_rationale));
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * With a path stored for the current language the dialog reopens that file:
     * "/sdcard/code/main.c" gives directory "/sdcard/code" and name "main.c". Without one it
     * offers "Filename." plus the language's extension in the code directory.
     */
    private void showSaveDialog() {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        String currentCodePath = PrefsUtil.getSecondarySetting(getActivity(), currentLang);
        if (currentCodePath != null) {
            String directory = currentCodePath.substring(0, currentCodePath.lastIndexOf("/"));
            String filename = (new File(currentCodePath)).getName();
            String encoding = null;
            if (PrefsHelper.isAutoEncodingEnabled(getActivity())) {
                try {
                    // Auto-detection reads the existing file; if it is missing, encoding stays
                    // null and is passed to the dialog as null.
                    encoding = AutoEncodingDetector.detectEncoding(new File(currentCodePath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                encoding = PrefsHelper.getEncoding(getActivity());
            }
            saveFileDialog = SaveFileDialog.newInstance(directory, filename,
                    etCodeContent.getText().toString(),
                    encoding,
                    CodeNow.this);
        } else {
            String enc = PrefsHelper.getEncoding(getActivity());
            // This local shadows the field and reads the spinner's current item directly.
            String currentLang = (String) spinnerLangSelector.getSelectedItem();

            saveFileDialog = SaveFileDialog.newInstance(PrefsHelper.getCodeDirectory(getActivity()),
                    "Filename." + extensionForLang(currentLang),
                    etCodeContent.getText().toString(),
                    enc,
                    CodeNow.this);
        }
        saveFileDialog.show(fragmentManager, "fragment_save_file");
    }


    // FAB progress state while a request runs

    private void showRunProgress() {
        // Swaps in the spinner icon and disables the FAB so a second run cannot start while one is
        // pending; each turn takes 1500ms and repeats until hideRunProgress.
        fabRun.setImageResource(R.drawable.ic_autorenew_white_24dp);
        fabRun.setEnabled(false);
        fabAnimator = ObjectAnimator.ofFloat(fabRun, "rotation", 0f, 360f);
        fabAnimator.setRepeatCount(Animation.INFINITE);
        fabAnimator.setInterpolator(new LinearInterpolator());
        fabAnimator.setDuration(1500);
        fabAnimator.start();
    }

    /**
     * Null until the first showRunProgress; hideRunProgress requires it to have been set.
     */
    ObjectAnimator fabAnimator;

    private void hideRunProgress() {
        // end() jumps to the final 360-degree rotation, which looks the same as the start.
        fabAnimator.end();
        fabRun.setEnabled(true);
        fabRun.setImageResource(R.drawable.ic_play_arrow_white_24dp);
    }

    private void startSelectFileActivity(int requestCode) {
        Intent selectFileIntent = new Intent(getActivity(), SelectFileActivity.class);
        // The requestCode argument is ignored; onActivityResult checks for selectFileRequestCode.
        startActivityForResult(selectFileIntent, selectFileRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == selectFileRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                pendingFileUri = data.getData();
                String rawPath = pendingFileUri != null ? pendingFileUri.getPath() : null;
                if (rawPath != null) {
                    String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // With permission the file opens at once; otherwise pendingFileUri waits for
                    // the permission result.
                    if (PermissionUtils.hasStoragePermission(getActivity())) {
                        openFileFromIntent();
                    } else {
                        PermissionUtils.requestPermissions(getActivity(), selectFilePermissionRequestCode, perms);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openFileFromIntent() {
        // Only extensions known to FileExtensionUtil are read; others show the unsupported-file
        // message.
        if (pendingFileUri != null &&
                isSupportedExtension(extensionFromUri(pendingFileUri))) {
            FileReadTask readTask = new FileReadTask(
                    (AppCompatActivity) getActivity(),
                    pendingFileUri, this);
            readTask.execute();
        } else {
            UserInteraction.showMessage(mRootLayout, getString(R.string.unsupported_file));
        }
    }

    @Override
    public void onFileRead(Boolean success, Uri rawPath, final String content) {
        // Marks the file loaded, selects the language for its extension, stores the path so saves
        // return to it, and shows the content.
        fileLoaded = true;
        fileUri = rawPath;
        if (isSupportedExtension(extensionFromUri(rawPath))) {
            selectLangForExtension(extensionFromUri(rawPath));
            PrefsUtil.saveSecondarySetting(getActivity(), currentLang, rawPath.getPath());
            etCodeContent.setText(content);
        } else {
            UserInteraction.showMessage(mRootLayout, getString(R.string.unsupported_file));
        }
    }

    /**
     * Returns the first adapter position whose text equals lang; a null, unknown or failing lookup
     * returns 3, so such callers land on the fourth language.
     */
    private int findLangIndex(String lang) {
        boolean found = false;
        int index = 3;
        if (lang != null) {
            try {
                for (int x = 0; x < spinnerLangSelector.getAdapter().getCount(); x++) {
                    if (((String) spinnerLangSelector.getAdapter().getItem(x)).equals(lang)) {
                        index = x;
                        found = true;
                        break;
                    }
                }
            } catch (Exception e) {
                if (!found) {
                    index = 3;
                }
            }
        }
        return index;
    }

    private void selectLangForExtension(String ext) {
        // The extension is lowercased before lookup, so "JAVA" and "java" give the same language.
        String lang = FileExtensionUtil.getLanguageByExtension(ext.toLowerCase());
        int index = findLangIndex(lang);
        spinnerLangSelector.setSelection(index);
    }

    private boolean isSupportedExtension(String ext) {
        return FileExtensionUtil.isKnownExtension(ext);
    }

    /**
     * "main.c" gives "c" and "a.tar.gz" gives "gz"; a name with no dot, or only a leading dot such
     * as ".bashrc", gives "".
     */
    private String extensionFromUri(Uri rawPath) {
        String filename = (new File(rawPath.getPath())).getName();
        int index = filename.lastIndexOf('.');
        String ext = "";
        if (index > 0) {
            ext = filename.substring(index + 1);
        }
        return ext;
    }

    private String extensionForLang(String lang) {
        return FileExtensionUtil.getExtension(lang);
    }

    @Override
    public void onFileWritten(boolean success, String message, Uri path) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            if (success) {
                fileLoaded = true;
                fileUri = path;
                // Stores the saved path under the current language, so the next save dialog opens
                // that file.
                PrefsUtil.saveSecondarySetting(getActivity(), currentLang, path.getPath());
            }
        }
    }

    @Override
    public void onInput(boolean cancelled, String input) {
        // A cancelled dialog turns the switch off; a confirmed one keeps its text for compiles and
        // submissions.
        if (cancelled) {
            if (switchInput.isChecked()) { //Uncheck the switch input
                switchInput.toggle();
            }
        } else {
            sampleInput = input;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_code, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = false;
        String[] permsForStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        switch (itemId) {
            case R.id.action_select_file:
                if (PermissionUtils.hasStoragePermission(getActivity())) {
                    startSelectFileActivity(selectFileRequestCode);
                } else {
                    requestPermissions(permsForStorage, selectFilePermissionRequestCode);
                }
                handled = true;
                break;
            case R.id.action_save_code:
                if (PermissionUtils.hasStoragePermission(getActivity())) {
                    showSaveDialog();
                } else {
                    requestPermissions(permsForStorage, savePermissionRequestCode);
                }
                handled = true;
                break;
            case R.id.action_read_only:
                // Leaving read-only mode also restores focus in touch mode; entering it clears
                // focus, clicks and long clicks.
                if (readOnlyMode) {
                    readOnlyMode = false;
                    etCodeContent.setFocusable(true);
                    etCodeContent.setFocusableInTouchMode(true);
                    etCodeContent.setClickable(true);
                    etCodeContent.setLongClickable(true);
                } else {
                    readOnlyMode = true;
                    etCodeContent.setFocusable(false);
                    etCodeContent.setClickable(false);
                    etCodeContent.setLongClickable(false);
                }
                item.setChecked(readOnlyMode);
                handled = true;
                break;
            // Forgets the stored path, so the next save falls back to the default directory and
            // name; handled stays false, so the superclass also receives the item.
            case R.id.action_reset_path:
                String codePath = PrefsUtil.getSecondarySetting(getActivity(), currentLang);
                if (codePath != null) {
                    PrefsUtil.saveSecondarySetting(getActivity(), currentLang, null);
                    UserInteraction.showMessage(mRootLayout, (new File(codePath)).getName() + " " + getString(R.string.code_path_reset));
                } else {
                    UserInteraction.showMessage(mRootLayout, getString(R.string.code_path_reset_unnecessary));
                }
                break;
            // Shares the whole editor text; handled stays false here too.
            case R.id.action_share:
                String shareBody = etCodeContent.getText().toString();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.text_shared_by));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

                startActivity(Intent.createChooser(intent, getResources().getString(R.string.title_share)));
                break;
            case android.R.id.paste:
                etCodeContent.onTextContextMenuItem(android.R.id.paste);
                handled = true;
                break;
            case android.R.id.copy:
                // With no selection the whole editor text is copied; otherwise the editor copies
                // just the selection.
                if (etCodeContent.getSelectionStart() == etCodeContent.getSelectionEnd()) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("code", etCodeContent.getText().toString());
                    clipboardManager.setPrimaryClip(clip);
                } else {
                    etCodeContent.onTextContextMenuItem(android.R.id.copy);
                }
                Toast.makeText(getActivity(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                handled = true;
                break;
        }

        if (handled) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTextChanged(String newText) {
    }

    @Override
    public void onLineCountChanged(String newText) {
        // Three changes within 200ms cancel the first two posts, so only the last text is drawn.
        lineCountText = newText;
        uiHandler.removeCallbacks(lineCountUpdater);
        uiHandler.postDelayed(lineCountUpdater, 200);
    }
}
