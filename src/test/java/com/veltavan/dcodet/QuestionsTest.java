/*
 * Robolectric tests that drive the AlgoYo screens through the UI against AppDriver's backend. They
 * sign in or skip, open AlgoYo from the drawer, find a question row in a level tab, and open its
 * detail, the solver and the result screen. Along the way they check texts, intents, icon colours,
 * ad counters and the leaderboard. The helpers chain signIn to algoYo, list and row, then detail
 * and solver, then type, run and submit. The tests share the static seq counter, the static
 * DcoderApp.adViewCount and InterStetialAdsHelper.adThreshold, and the main looper, which @After
 * drains. Replies arrive asynchronously, so most steps poll with AppDriver.waitUntil.
 */
package com.veltavan.dcodet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.LoginRegisterActivity;
import com.veltavan.dcodet.ui.activities.QuestionDetail;
import com.veltavan.dcodet.ui.activities.QuestionResult;
import com.veltavan.dcodet.ui.activities.QuestionSolver;
import com.veltavan.dcodet.ui.fragments.QuestionsFragment;
import com.veltavan.dcodet.ui.widget.DcoderEditor;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.InterStetialAdsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AlgoYo: browse, detail, share, solve, submit and result, solved badges, leaderboard, leaving the solver. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    /**
     * Feeds both the unique e-mail and the new user's name "Ada n"; being static, it keeps growing
     * across tests, so two e-mails differ even within the same nanoTime.
     */
    private static final AtomicInteger seq = new AtomicInteger();

    @Test
    public void algoYoTabsListEachLevelTenAPageUpToTheCount() throws Exception {
        Home home = algoYo(signIn(0));
        RecyclerView easy = list(home, "easy");
        // count leaves out the footer row; the first page brings at least 10 questions.
        AppDriver.waitUntil(() -> count(easy) >= 10);
        // Scrolling to position count, the footer, asks for the next page; the easy level then
        // totals 12 questions.
        easy.scrollToPosition(count(easy));
        AppDriver.waitUntil(() -> count(easy) == 12);
        easy.scrollToPosition(12);
        AppDriver.settle();
        View footer = easy.getLayoutManager().findViewByPosition(12);
        // With all 12 loaded, the footer at position 12 hides its spinner because there are no
        // more pages.
        assertEquals(View.GONE, footer.findViewById(R.id.progressBar).getVisibility());

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView hard = list(home, "hard");
        AppDriver.waitUntil(() -> count(hard) == 3);
        assertEquals("[Longest Increasing Subsequence, Grid Paths, Longest Common Subsequence]", titles(hard).toString());
    }

    @Test
    public void afterARotationAlgoYoRunsOnlyThePagesItShows() throws Exception {
        AppDriver.freshInstall();
        AppDriver.guestHome();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = algoYo(controller.get());
        AppDriver.waitUntil(() -> count(list(home, "easy")) >= 10);
        // recreate rebuilds Home as a rotation does, so the rotated instance's easy list must fill
        // again before the check of which QuestionsFragment pages in R.id.viewpager have run.
        controller.recreate();
        Home rotated = controller.get();
        RecyclerView easy = list(rotated, "easy");
        AppDriver.waitUntil(() -> count(easy) >= 10);
        AppDriver.assertOnlyShownPagesRun(rotated, R.id.viewpager, QuestionsFragment.class);
    }

    @Test
    public void aQuestionOpensItsDetail() throws Exception {
        QuestionDetail detail = detail(algoYo(signIn(0)), "Hello, Name");
        assertEquals("Hello, Name", text(detail, R.id.qTitle));
        assertEquals("Greet the person whose name is given.", text(detail, R.id.qQuestion));
        assertEquals("1<=length<=50", text(detail, R.id.qConstraints));
        assertEquals("A single line with a name.", text(detail, R.id.qInput));
        assertEquals("Print Hello, followed by the name and an exclamation mark.", text(detail, R.id.qOutput));
        assertEquals("Dcoder", text(detail, R.id.qSampleInput));
        assertEquals("Hello, Dcoder!", text(detail, R.id.qSampleOutput));
    }

    @Test
    public void shareSendsTheQuestionThroughTheChooser() throws Exception {
        Home home = algoYo(signIn(0));
        row(list(home, "easy"), "The sum of Array").findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text starts with the title line followed by the problem line, and ends with
        // the sample output label, a newline and 32.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Title: The sum of Array\nProblem: Given the array"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Sample Output: \n32"));
    }

    @Test
    public void runUsesTheSampleInputAndOffersToSubmitOnlyTheSampleOutput() throws Exception {
        QuestionSolver solver = solver(algoYo(signIn(0)), "Hello, Name");
        AppDriver.pickLanguage(solver, "Python 3");
        // type replaces the whole editor text, so each later call overwrites the previous program.
        type(solver, "print('Hi, ' + input() + '!')\n");
        run(solver);
        // A wrong answer shows the program's output, a blank line, the expected_output label and
        // the sample output: with sample input Dcoder this is "Hi, Dcoder!", then "Hello,
        // Dcoder!".
        assertEquals("Hi, Dcoder!\n\n" + solver.getString(R.string.expected_output) + "\nHello, Dcoder!", text(solver, R.id.tv_code_output));
        type(solver, "x = input()\n");
        run(solver);
        // A program that prints nothing shows the output_nil string.
        assertEquals(solver.getString(R.string.output_nil), text(solver, R.id.tv_code_output));
        type(solver, "print('Hello, ' + input() + '!')\n");
        run(solver);
        // Output that equals the sample output is answered with a snackbar carrying
        // solved_problem.
        assertEquals(solver.getString(R.string.solved_problem), text(snackbar(solver, R.id.snackbar_text)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submitJudgesEveryCaseAndTheResultShowsTheMarks() throws Exception {
        QuestionSolver solver = solver(algoYo(signIn(0)), "The sum of Array");
        AppDriver.pickLanguage(solver, "Python 3");
        // right for the sample, wrong for negative numbers: 2 of the 3 hidden cases pass
        type(solver, "input()\nprint(sum(x for x in map(int, input().split()) if x > 0))\n");
        QuestionResult result = submit(solver);
        ViewGroup cases = (ViewGroup) result.findViewById(R.id.qr_ll_testCases);
        // Three hidden cases, two of them correct, at 5 points each: 2 × 5 = 10 obtained, and all
        // 10 are added on this first submission.
        assertEquals(3, cases.getChildCount());
        assertEquals("TestCase #2", text((TextView) cases.getChildAt(1)));
        // The case label stays black whether its case passed or failed; pass and fail show only in
        // the icon colour.
        assertEquals(Color.BLACK, ((TextView) cases.getChildAt(1)).getCurrentTextColor()); // on a white row
        assertEquals(result.getResources().getColor(R.color.green_success), tint((TextView) cases.getChildAt(0)));
        assertEquals(result.getResources().getColor(R.color.red_fail), tint((TextView) cases.getChildAt(1)));
        assertEquals("3", text(result, R.id.qr_tv_total_case));
        assertEquals("2", text(result, R.id.qr_tv_correct_case));
        assertEquals("5", text(result, R.id.qr_tv_point_per_case));
        assertEquals("10", text(result, R.id.qr_tv_point_opbtained));
        assertEquals("10", text(result, R.id.qr_tv_point_added_to_profile));

        // The same solver object is still open below the result screen, so it can be reused.
        result.finish(); // back in the solver, with every case right: only the missing marks are added
        type(solver, "input()\nprint(sum(map(int, input().split())))\n");
        QuestionResult again = submit(solver);
        assertEquals("3", text(again, R.id.qr_tv_correct_case));
        // All 3 cases at 5 points give 15, and only 15 − 10 = 5 is added, because 10 were credited
        // before.
        assertEquals("15", text(again, R.id.qr_tv_point_opbtained));
        assertEquals("5", text(again, R.id.qr_tv_point_added_to_profile));
    }

    @Test
    public void aGuestCannotSubmit() throws Exception {
        AppDriver.freshInstall();
        LoginRegisterActivity login = AppDriver.loginScreen();
        // Skipping the login lands on Home as a guest.
        login.findViewById(R.id.btn_skip).performClick();
        QuestionSolver solver = solver(algoYo(AppDriver.next(login, Home.class)), "Even or Odd");
        AppDriver.pickLanguage(solver, "Python 3");
        type(solver, "print('Odd' if int(input()) % 2 else 'Even')\n");
        run(solver);
        // The snackbar action is the submit offer; for a guest it leads to the log-in prompt
        // instead of a result screen.
        snackbar(solver, R.id.snackbar_action).performClick();
        AppDriver.waitUntil(() -> "Please log in first".equals(text(snackbar(solver, R.id.snackbar_text))));
    }

    @Test
    public void afterASubmissionAlgoYoMarksTheSolvedQuestion() throws Exception {
        Home home = algoYo(signIn(0));
        QuestionSolver solver = solver(home, "Even or Odd");
        AppDriver.pickLanguage(solver, "Python 3");
        type(solver, "print('Odd' if int(input()) % 2 else 'Even')\n");
        assertEquals("3", text(submit(solver), R.id.qr_tv_correct_case));

        // AlgoYo stores the user's submissions as it opens; the lists read them as they are built.
        algoYo(home);
        // The first algoYo call reopens AlgoYo so that it fetches and stores the submissions; the
        // wait holds until that store contains q-easy-3, and only then does AlgoYo reopen so that
        // its lists are built from it.
        AppDriver.waitUntil(() -> String.valueOf(ProfileDataHolder.getSolvedProblems(home)).contains("q-easy-3"));
        algoYo(home);
        RecyclerView easy = list(home, "easy");
        AppDriver.waitUntil(() -> row(easy, "Even or Odd").findViewById(R.id.img_solved).isShown());
        // An unsolved question keeps its badge hidden.
        assertEquals(View.GONE, row(easy, "The sum of Array").findViewById(R.id.img_solved).getVisibility());
    }

    @Test
    public void leaderboardRanksUsersByScore() throws Exception {
        // A score of 987654 is meant to top the board, so row 0 must show this user with rank 1.
        Home home = signIn(987654);
        home.findViewById(R.id.leaderboard).performClick();
        AppDriver.settle();
        RecyclerView board = (RecyclerView) home.findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> board.getAdapter().getItemCount() > 3);
        AppDriver.settle();
        View first = board.getChildAt(0);
        assertEquals("1", text((TextView) first.findViewById(R.id.tv_rank)));
        assertEquals(ProfileDataHolder.getUsername(home), text((TextView) first.findViewById(R.id.name)));
        assertEquals("987654", text((TextView) first.findViewById(R.id.tv_score)));
        // Each visible row must carry rank i + 1 and a score no higher than the row above it;
        // equal scores pass because of the <=.
        for (int i = 1; i < board.getChildCount(); i++) {
            View row = board.getChildAt(i);
            assertEquals(String.valueOf(i + 1), text((TextView) row.findViewById(R.id.tv_rank)));
            assertTrue(Integer.parseInt(text((TextView) row.findViewById(R.id.tv_score)))
                    <= Integer.parseInt(text((TextView) board.getChildAt(i - 1).findViewById(R.id.tv_score))));
            assertNotNull(((ImageView) row.findViewById(R.id.user_img)).getDrawable());
        }
    }

    @Test
    public void anEmptyLeaderboardReplyLeavesTheBoardEmpty() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        // The next leaderboard reply is a 200 with an empty body; the spinner must hide and the
        // adapter must stay at 0 rows.
        AppDriver.answerOnce("/user/leaderboard", 200, "application/json", "");
        AppDriver.click(home, R.id.leaderboard);
        AppDriver.waitUntil(() -> !home.findViewById(R.id.progress_leaderboard).isShown());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheSolverShowsTheInterstitialWhileTheRuleAllowsIt() throws Exception {
        Home home = algoYo(signIn(0));
        // With the threshold at 0, pressing back in the solver shows an interstitial, which raises
        // the static counter from 0 to 1 and finishes the solver.
        InterStetialAdsHelper.adThreshold = 0;
        assertEquals(0, DcoderApp.adViewCount);
        QuestionSolver solver = solver(home, "Factorial");
        solver.onBackPressed();
        assertEquals(1, DcoderApp.adViewCount);
        assertTrue(solver.isFinishing());

        // Once the counter equals the backend's maxInterstitial, leaving again adds no ad,
        // although the solver still finishes.
        DcoderApp.adViewCount = AppDriver.backend().maxInterstitial; // the app's limit is reached
        solver = solver(home, "Factorial");
        // The first ImageButton in the toolbar is taken to be the up arrow.
        AppDriver.findFirst(solver.findViewById(R.id.toolbar), ImageButton.class).performClick(); // the up arrow
        assertEquals(AppDriver.backend().maxInterstitial, DcoderApp.adViewCount);
        assertTrue(solver.isFinishing());
    }

    @Test
    public void customInputStaysOnWhenTheSolverIsRecreated() throws Exception {
        QuestionDetail detail = detail(algoYo(signIn(0)), "Hello, Name");
        detail.findViewById(R.id.qSolveNow).performClick();
        // The solver is built through a controller from the intent the detail started, so that
        // recreate is available later.
        ActivityController<QuestionSolver> controller = Robolectric.buildActivity(QuestionSolver.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        AppDriver.settle();
        controller.get().findViewById(R.id.input_switch).performClick();
        AppDriver.settle();
        // Turning on the input switch opens a dialog; after "Ada" is entered and confirmed, the
        // switch must still be checked once the activity is recreated.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Ada");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        controller.recreate(); // as after a rotation
        AppDriver.settle();
        assertTrue(((CompoundButton) controller.get().findViewById(R.id.input_switch)).isChecked());
    }

    /** Replies still on their way land in this test, not in the next one's fresh install. */
    @After
    public void letRepliesLand() throws InterruptedException {
        // Ten rounds of a 40 ms sleep followed by idling the main looper give about 400 ms for
        // background replies to post and run here.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // ---- helpers

    private static String unique() {
        // nanoTime and the counter together keep each address distinct.
        return "algo." + System.nanoTime() + "." + seq.incrementAndGet() + "@mail.example";
    }

    /** Fresh install, through splash and intro to the login screen, logs in a new user: Home. */
    private static Home signIn(int score) throws Exception {
        AppDriver.freshInstall();
        String email = unique();
        AppDriver.backend().addUser(email, "secret1", "Ada " + seq.get(), score, true);
        LoginRegisterActivity login = AppDriver.loginScreen();
        AppDriver.logIn(login, email, "secret1");
        Home home = AppDriver.next(login, Home.class);
        AppDriver.settle();
        return home;
    }

    /** The drawer's AlgoYo row. */
    private static Home algoYo(Home home) {
        home.findViewById(R.id.algoyo).performClick();
        AppDriver.settle();
        return home;
    }

    /** The list of the tab for this level. */
    private static RecyclerView list(Home home, String level) {
        AppDriver.settle();
        // The loop keeps the last matching list whose view is attached to the window, so detached
        // pages from an earlier AlgoYo are skipped.
        RecyclerView list = null; // an AlgoYo opened earlier keeps its pages while it is on the back stack
        for (Fragment f : AppDriver.fragments(home)) {
            if (f instanceof QuestionsFragment && level.equals(f.getArguments().getString("level"))
                    && f.getView() != null && f.getView().isAttachedToWindow()) {
                list = (RecyclerView) f.getView().findViewById(R.id.recycler);
            }
        }
        assertNotNull("no tab " + level, list);
        return list;
    }

    private static String text(Activity a, int id) {
        return text((TextView) a.findViewById(id));
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    /** The row showing this title (scrolled into view); page 2 may arrive before page 1. */
    private static View row(RecyclerView list, String title) {
        // Waits for the first page, then scrolls to each position in turn, because
        // findViewByPosition only returns rows that are laid out.
        AppDriver.waitUntil(() -> count(list) >= 10);
        for (int i = 0; i < count(list); i++) {
            list.scrollToPosition(i);
            AppDriver.settle();
            View v = list.getLayoutManager().findViewByPosition(i);
            if (title.equals(text((TextView) v.findViewById(R.id.question_title)))) return v;
        }
        // Reached only when no loaded row carries the title.
        throw new AssertionError("no question " + title);
    }

    private static QuestionDetail detail(Home home, String title) {
        // Clicking the row's container opens QuestionDetail.
        row(list(home, "easy"), title).findViewById(R.id.container).performClick();
        return AppDriver.next(home, QuestionDetail.class);
    }

    private static QuestionSolver solver(Home home, String title) {
        QuestionDetail detail = detail(home, title);
        detail.findViewById(R.id.qSolveNow).performClick();
        QuestionSolver solver = AppDriver.next(detail, QuestionSolver.class);
        AppDriver.settle();
        return solver;
    }

    /** Types the code over all of the editor's text. */
    private static void type(Activity a, String code) {
        AppDriver.replaceText((DcoderEditor) a.findViewById(R.id.et_code_content), code);
    }

    private static void run(Activity a) {
        View fab = a.findViewById(R.id.fab_run);
        fab.performClick();
        // Waiting for the button to turn off and then on again marks the start and end of a run;
        // without the first wait, the second could pass before the run began.
        AppDriver.waitUntil(() -> !fab.isEnabled());
        AppDriver.waitUntil(fab::isEnabled);
        AppDriver.settle();
    }

    /** Runs a program that prints the sample output, takes the offer to submit: the result screen. */
    private static QuestionResult submit(QuestionSolver solver) {
        run(solver);
        // The submit offer appears only after output that matches the sample.
        snackbar(solver, R.id.snackbar_action).performClick();
        return AppDriver.next(solver, QuestionResult.class);
    }

    private static TextView snackbar(Activity a, int id) {
        // Snackbar views are added to the decor view and appear later, so the lookup polls until
        // the id exists.
        AppDriver.waitUntil(() -> a.getWindow().getDecorView().findViewById(id) != null);
        return (TextView) a.getWindow().getDecorView().findViewById(id);
    }

    /** The colour the row's pass/fail icon is drawn in (its middle pixel). */
    private static int tint(TextView row) {
        // Index 2 of the compound drawables (left, top, right, bottom) is the right-hand icon.
        Drawable icon = row.getCompoundDrawables()[2];
        Bitmap b = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, b.getWidth(), b.getHeight());
        icon.draw(new Canvas(b));
        // The pixel at the centre gives the icon's colour, away from any transparent edge.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int count(RecyclerView list) {
        // The adapter's last item is the footer, so 13 items count as 12 questions.
        return list.getAdapter().getItemCount() - 1;
    }

    /** Titles of the question rows shown or bound so far, in list order. */
    private static List<String> titles(RecyclerView list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.question_title);
            // Children without a question_title, such as the footer, are skipped.
            if (title != null) t.add(title.getText().toString());
        }
        return t;
    }
}
