/*
 * Checks the news reader and the Help screens against the backend that AppDriver provides, using
 * that backend's known items and counts. The helpers at the bottom find lists that appear only
 * after asynchronous work. newsList and page wait for a fragment's RecyclerView, card scrolls a
 * row into view and waits for its holder to be bound, and position finds an item by its title.
 * Most assertions are made after waitUntil, because lists fill in from network replies, and the
 * item counts used come from that data.
 */
package com.veltavan.dcodet;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltavan.dcodet.net.model.Question;
import com.veltavan.dcodet.ui.activities.CodeTest;
import com.veltavan.dcodet.ui.activities.HelpActivity;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.NewsDetail;
import com.veltavan.dcodet.ui.activities.QuestionSolver;
import com.veltavan.dcodet.ui.fragments.MindIt;
import com.veltavan.dcodet.ui.fragments.NewsFragment;
import com.veltavan.dcodet.ui.widget.DcoderEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News reader (drawer "Archive News") and the Help pages (drawer "Help"), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsHelpTest {

    @Test
    public void newsShowsOneTabPerCategoryAndPagesOfCards() throws Exception {
        AppDriver.freshInstall();
        // guestHome gives a Home with no login, and its drawer rows can be clicked.
        Home home = AppDriver.guestHome();
        home.findViewById(R.id.archive).performClick();
        // MindIt is added under the tag "MindIt" only after the Archive row is clicked, so the
        // test waits for it to appear.
        AppDriver.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("MindIt") != null);
        MindIt mindIt = (MindIt) home.getSupportFragmentManager().findFragmentByTag("MindIt");
        TabLayout tabs = (TabLayout) mindIt.getView().findViewById(R.id.tab_layout);
        // One tab per category: three tabs here.
        AppDriver.waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("Programming", tabs.getTabAt(0).getText());
        assertEquals("Events", tabs.getTabAt(2).getText());

        RecyclerView list = newsList(home, "c-programming");
        // At least 11 rows means the first page has arrived. The count can be higher if the second
        // page came in too.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() >= 11);
        // The item is found by its title and not by a fixed index, because pages are appended in
        // the order the replies come back.
        int first = position(list, "Why every beginner should learn to read error messages");
        assertTrue(((TextView) card(list, first, R.id.tv_detail)).getText().toString().startsWith("Compiler errors look scary"));
        // Formatting the same instant with the same pattern, in the default locale and time zone,
        // keeps the check from depending on the time zone.
        assertEquals(new SimpleDateFormat("dd MMM, h:mm a").format(new Date(1490259200000L)),
                ((TextView) card(list, first, R.id.tv_date)).getText().toString());
        assertEquals("Ravi Menon", ((TextView) card(list, first, R.id.author)).getText().toString());
        assertEquals("Dcoder Blog", ((TextView) card(list, first, R.id.source)).getText().toString());
        assertEquals(View.VISIBLE, card(list, first, R.id.news_img).getVisibility());

        // The category has 12 items: page 2 comes in on scrolling, then the footer spinner hides.
        list.scrollToPosition(10);
        // The 13 rows are the category's 12 items plus the footer row at position 12.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(View.GONE, card(list, 12, R.id.progressBar).getVisibility());
        // Down the list and back as a finger scrolls it: on reused cards, only the three items
        // without an image hide its view.
        java.util.List<String> noImage = java.util.Arrays.asList("Python 3 or Python 2? Pick Python 3",
                "Recursion without fear", "When to use a hash map");
        // Forty steps of 150 px down and then forty back up make holders get reused. The check
        // runs on every bound row after each step, so a reused holder that kept its old image
        // visibility fails the test. The title is the assertion message.
        list.scrollToPosition(0);
        AppDriver.settle();
        for (int dy : new int[]{150, -150}) {
            for (int step = 0; step < 40; step++) {
                list.scrollBy(0, dy);
                for (int c = 0; c < list.getChildCount(); c++) {
                    TextView title = (TextView) list.getChildAt(c).findViewById(R.id.tv_title);
                    if (title != null) {
                        assertEquals(title.getText().toString(), noImage.contains(title.getText().toString()) ? View.GONE : View.VISIBLE,
                                list.getChildAt(c).findViewById(R.id.news_img).getVisibility());
                    }
                }
            }
        }

        // The events category holds 4 rows.
        tabs.getTabAt(2).select();
        RecyclerView events = newsList(home, "c-events");
        AppDriver.waitUntil(() -> events.getAdapter().getItemCount() == 4);
    }

    @Test
    public void newsComingBackRunsOnlyThePagesItShows() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        // Leaving the news screen for the leaderboard and coming back rebuilds the news pages. The
        // final check on the vp_1 pager requires that only its shown NewsFragment pages run.
        AppDriver.click(home, R.id.archive);
        AppDriver.waitUntil(() -> newsList(home, "c-programming").getAdapter().getItemCount() >= 11);
        AppDriver.click(home, R.id.leaderboard);
        AppDriver.click(home, R.id.archive);
        AppDriver.waitUntil(() -> newsList(home, "c-programming").getAdapter().getItemCount() >= 11);
        AppDriver.settle();
        AppDriver.assertOnlyShownPagesRun(home, R.id.vp_1, NewsFragment.class);
    }

    @Test
    public void anHtmlErrorPageInsteadOfNewsShowsTheErrorMessage() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        // The first page request gets a single 502 HTML reply instead of JSON. The screen must
        // then show the something-went-wrong snackbar.
        AppDriver.answerOnce("/news/category/c-programming/", 502, "text/html", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        home.findViewById(R.id.archive).performClick();
        AppDriver.waitUntil(() -> home.getString(R.string.something_went_wrong).equals(AppDriver.snackbar(home)));
    }

    @Test
    public void newsItemOpensDetailSourceLinkAndSharesTheCardImage() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        home.findViewById(R.id.archive).performClick();
        RecyclerView list = newsList(home, "c-programming");
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() >= 11);
        int first = position(list, "Why every beginner should learn to read error messages");

        // The source line opens the item's link in an ACTION_VIEW intent.
        card(list, first, R.id.source).performClick();
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://blog.example/posts/1", browse.getDataString());

        // Share wraps a SEND intent in a chooser. The intent carries the item's text and a PNG
        // served through the app's FileProvider.
        card(list, first, R.id.share_btn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Compiler errors look scary"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.veltavan.dcodet.fileprovider", image.getAuthority());
        assertEquals("image/png", send.getType());
        assertEquals("/shared_images/image.png", image.getPath());
        // The shared file is read back from the cache. Its width equals the card container's
        // width, so the picture is a render of that card. try-with-resources closes the stream.
        try (java.io.InputStream in = new java.io.FileInputStream(new java.io.File(home.getCacheDir(), "images/image.png"))) {
            assertEquals(card(list, first, R.id.container).getWidth(), android.graphics.BitmapFactory.decodeStream(in).getWidth());
        }

        // Tapping the card opens NewsDetail with the item's headline, body and image.
        card(list, first, R.id.container).performClick();
        NewsDetail detail = AppDriver.next(home, NewsDetail.class);
        assertEquals("Why every beginner should learn to read error messages",
                ((TextView) detail.findViewById(R.id.txt_head)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.txt_body)).getText().toString().startsWith("Compiler errors look scary"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void helpShowsItsFiveTabsAndFaqAnswersOpenAndClose() throws Exception {
        HelpActivity help = help();
        TabLayout tabs = (TabLayout) help.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());

        // The first tab lists 9 compiler rows. The first row shows a version label with its value
        // and no memory-limit label.
        RecyclerView versions = page(help, R.id.recyclerView);
        AppDriver.waitUntil(() -> versions.getAdapter().getItemCount() == 9);
        String first = ((TextView) card(versions, 0, R.id.text)).getText().toString();
        assertTrue(first, first.contains(help.getString(R.string.compiler_version_label) + ": GCC 12"));
        assertTrue(first, !first.contains(help.getString(R.string.compiler_memory_limit_label)));

        // Each code tab: the explainer row, then every sample including the last one.
        String[] lastSample = {null, "JS/Node.js", "JS/Node.js", "JS/Node.js"};
        for (int tab = 1; tab <= 3; tab++) {
            tabs.getTabAt(tab).select();
            RecyclerView codes = page(help, R.id.recycler);
            // Six rows: the explainer row at 0 and five samples at positions 1 to 5.
            AppDriver.waitUntil(() -> codes.getAdapter().getItemCount() == 6);
            View cardView = card(codes, 0, R.id.question_card);
            // The question card in the explainer row is visible only on tab 3.
            assertEquals(tab == 3 ? View.VISIBLE : View.GONE, cardView.getVisibility());
            assertEquals(5, ((RecyclerView) card(codes, 0, R.id.explainers_list)).getAdapter().getItemCount());
            assertEquals(lastSample[tab], ((TextView) card(codes, 5, R.id.language_code)).getText().toString());
        }

        tabs.getTabAt(4).select();
        RecyclerView faq = page(help, R.id.recycler_view);
        // The FAQ has 6 questions. Each answer starts hidden, and tapping its question toggles it
        // open and then closed again.
        AppDriver.waitUntil(() -> faq.getAdapter().getItemCount() == 6);
        assertEquals("How do I run my code?", ((TextView) card(faq, 0, R.id.question)).getText().toString());
        TextView answer = card(faq, 0, R.id.answer);
        assertEquals(View.GONE, answer.getVisibility());
        card(faq, 0, R.id.question).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("Write your program in the editor"));
        card(faq, 0, R.id.question).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void helpSampleRunOpensTheEditorAndSolutionSampleOpensTheSolver() throws Exception {
        HelpActivity help = help();
        TabLayout tabs = (TabLayout) help.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        RecyclerView codes = page(help, R.id.recycler);
        AppDriver.waitUntil(() -> codes.getAdapter().getItemCount() == 6);
        // Row 1 of tab 1 is the Java sample. Running it opens CodeTest with the same code in the
        // editor.
        card(codes, 1, R.id.run_code).performClick();
        CodeTest codeTest = AppDriver.next(help, CodeTest.class);
        AppDriver.settle();
        // The sample is read after CodeTest has opened, which works because the Help list is still
        // alive behind it.
        String javaSample = ((TextView) card(codes, 1, R.id.code_editor)).getText().toString();
        assertTrue(javaSample.contains("Hello, "));
        assertEquals(javaSample, ((DcoderEditor) codeTest.findViewById(R.id.et_code_content)).getText().toString());

        tabs.getTabAt(3).select();
        RecyclerView solutions = page(help, R.id.recycler);
        AppDriver.waitUntil(() -> solutions.getAdapter().getItemCount() == 6);
        // Row 4 on tab 3 opens the solver for a stored question. peekNextStartedActivity leaves
        // the intent in the queue, so AppDriver.next can still find it.
        card(solutions, 4, R.id.run_code).performClick();
        Intent intent = shadowOf(help).peekNextStartedActivity();
        assertNotNull(intent);
        Question question = (Question) intent.getSerializableExtra("question");
        assertEquals("q-easy-1", question.get_id());
        // The extras checked are the question's id and the language id string that the solver
        // receives.
        assertEquals("24", intent.getStringExtra("lang_id"));
        QuestionSolver solver = AppDriver.next(help, QuestionSolver.class);
        AppDriver.settle();
        assertTrue(((DcoderEditor) solver.findViewById(R.id.et_code_content)).getText().toString().contains("print(sum(numbers[:n]))"));
    }

    private static HelpActivity help() throws Exception {
        // Each Help test starts from a fresh guest Home and opens Help from its drawer row.
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        home.findViewById(R.id.help).performClick();
        return AppDriver.next(home, HelpActivity.class);
    }

    /** The news list of the category's page in MindIt, once its view is up. */
    private static RecyclerView newsList(Home home, String category) {
        // A one-element array holds the result because values captured by a lambda must be
        // effectively final. If several fragments match, the last one in the list wins.
        RecyclerView[] found = new RecyclerView[1];
        AppDriver.waitUntil(() -> {
            for (Fragment f : AppDriver.fragments(home)) {
                if (f instanceof NewsFragment && f.getView() != null && category.equals(f.getArguments().getString("category"))) {
                    found[0] = (RecyclerView) f.getView().findViewById(R.id.news_recycler);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The list with this id on the Help page now shown. */
    private static RecyclerView page(HelpActivity help, int id) {
        RecyclerView[] found = new RecyclerView[1];
        AppDriver.waitUntil(() -> {
            for (Fragment f : help.getSupportFragmentManager().getFragments()) {
                // The user-visible hint picks out the page now shown, since the pager marks only
                // its current page as visible. Pages that have not yet created a view are skipped.
                if (f != null && f.getUserVisibleHint() && f.getView() != null && f.getView().findViewById(id) != null) {
                    found[0] = (RecyclerView) f.getView().findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Page 2 may be asked for and arrive before page 1: the app appends pages in reply order. */
    private static int position(RecyclerView list, String title) {
        // A linear scan from position 0. The title must be somewhere in the list, since the loop
        // stops only when it finds it.
        int at = 0;
        while (!title.equals(((TextView) card(list, at, R.id.tv_title)).getText().toString())) {
            at++;
        }
        return at;
    }

    /** A view inside the list row at this position, scrolled into view. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T card(RecyclerView list, int position, int id) {
        // scrollToPosition binds the row in a later layout pass, so the wait is needed before its
        // holder exists. The cast to T is unchecked: a wrong id returns null, and a wrong view
        // type throws ClassCastException at the caller.
        list.scrollToPosition(position);
        AppDriver.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (T) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
