/*
 * Tests the drawer screens other than the profile. Support shows the organization's details loaded
 * from the backend, dials its phone and sends mail through a dialog. About loads a page URL from
 * the server. Feedback shows one card for each subject the user may rate, and sends a rating with
 * a review. Each screen is opened from a logged-in home screen through drawer, and requests are
 * checked in the backend's log.
 */
package com.brisatra.mtc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brisatra.mtc.ui.about.AboutActivity;
import com.brisatra.mtc.ui.feedback.FeedbackActivity;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.support.SupportActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerScreensTest extends SessionTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void supportShowsTheOrganizationAndItsPhoneIconDials() {
        SupportActivity support = drawer(home("rider", UserHomeActivity.class), R.id.nav_support, SupportActivity.class);
        View screen = support.findViewById(android.R.id.content);
        // The details come from the backend, so the test waits until the phone number has been
        // filled in.
        waitFor(() -> text(screen, R.id.tv_phone).length() > 0);
        assertEquals("Muscat Transport College", text(screen, R.id.tv_name_organization));
        assertEquals("+968 2400 0000", text(screen, R.id.tv_phone));
        support.findViewById(R.id.iv_phone).performClick();
        // The phone icon starts a dial intent with the shown number as a tel URI, spaces kept.
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+968 2400 0000"), dial.getData());

        mail(support, R.id.iv_mail_organization, "The bus was late");
        waitFor(() -> "Your message has been sent to support".equals(ShadowToast.getTextOfLatestToast()));
        // An empty message is refused with a snackbar before any request, so the backend holds
        // only the first message.
        mail(support, R.id.iv_mail_monto, "");
        snackbar(support, "Please write a message");
        assertEquals(List.of("4/1: The bus was late"), backend.supportMessages());
    }

    private static void mail(Activity support, int icon, String message) {
        // Opens the mail dialog. The first child of its custom view is the text field the message
        // goes into, and the positive button sends it.
        HomeTestBase.tap(support.findViewById(icon));
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) mail.findViewById(R.id.custom)).getChildAt(0)).setText(message);
        mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aboutLoadsTheUrlTheServerGives() {
        AboutActivity about = drawer(home("driver", DriverHomeActivity.class), R.id.nav_about, AboutActivity.class);
        WebView web = about.findViewById(R.id.webView);
        // The URL comes from the server's answer, so the page is loaded only once that answer
        // arrives.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(backend.baseUrl() + "pages/about.html", shadowOf(web).getLastLoadedUrl());
    }

    // ---- feedback ----

    private static FeedbackActivity feedback(Activity home) {
        FeedbackActivity feedback = drawer(home, R.id.nav_feedback, FeedbackActivity.class);
        // Waits until the card list has an adapter before any card is read.
        waitFor(() -> list(feedback).getAdapter() != null);
        return feedback;
    }

    private static DiscreteScrollView list(Activity feedback) {
        return feedback.findViewById(R.id.discrete_scrollview_feedback);
    }

    /** The card at this position, scrolled into view and laid out. */
    private static View card(Activity feedback, int position) {
        DiscreteScrollView list = list(feedback);
        list.scrollToPosition(position);
        // Gives the list 50 ms to lay out the card, so its view holder exists before it is read.
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> subjects(Activity feedback) {
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list(feedback).getAdapter().getItemCount(); i++) {
            View card = card(feedback, i);
            // Each entry is the card's type label, a colon and the rated name; the app's card has
            // an empty name, giving "MTC: ".
            subjects.add(text(card, R.id.type_name) + ": " + text(card, R.id.tv_name));
        }
        return subjects;
    }

    private static void rate(View card, int stars, String review) {
        ((RatingBar) card.findViewById(R.id.rating_bar)).setRating(stars);
        ((EditText) card.findViewById(R.id.et_feedback)).setText(review);
        // Runs the main looper tasks already due, so the click is taken.
        idle(0);
        card.findViewById(R.id.btn_submit_feedback).performClick();
    }

    @Test
    public void riderRatesEachSubjectAndTheSentCardIsReset() {
        FeedbackActivity feedback = feedback(home("rider", UserHomeActivity.class));
        assertEquals(List.of("Driver: Khalid Al Balushi", "Supervisor: Salim Al Harthy", "Bus number: BUS-12", "MTC: "),
                subjects(feedback));
        // The fourth card, the app itself, gets four stars; the request body shows feedback type 4
        // and the rating as a float.
        rate(card(feedback, 3), 4, "Easy to use");
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested("POST /feedbacks/feedback {\"feedback_type\":4,\"review\":\"Easy to use\",\"rate\":4.0}"));
        // After sending, the same card shows no stars and an empty review again.
        View card = card(feedback, 3);
        assertEquals(0f, ((RatingBar) card.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals("", text(card, R.id.et_feedback));
    }

    @Test
    public void staffRateTheOtherStaffMemberTheBusAndTheAppAndARiderWithoutBusTheApp() {
        // Each staff role sees the other role, the bus and the app. A rider with no bus sees only
        // the app, and can still rate it.
        assertEquals(List.of("Driver: Khalid Al Balushi", "Bus number: BUS-12", "MTC: "),
                subjects(feedback(home("supervisor", SupervisorHomeActivity.class))));
        assertEquals(List.of("Supervisor: Salim Al Harthy", "Bus number: BUS-12", "MTC: "),
                subjects(feedback(home("driver", DriverHomeActivity.class))));
        FeedbackActivity noBus = feedback(home("rider_nobus", UserHomeActivity.class));
        assertEquals(List.of("MTC: "), subjects(noBus));
        rate(card(noBus, 0), 5, "Clear");
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackWithoutRatingOrTextShowsItsErrorAndSendsNothing() {
        FeedbackActivity feedback = feedback(home("rider3", UserHomeActivity.class));
        // Neither a zero rating nor an empty review is sent; each shows its own snackbar.
        rate(card(feedback, 0), 0, "Drives well");
        snackbar(feedback, "Please choose a rating");
        rate(card(feedback, 0), 5, "");
        snackbar(feedback, "Please write your feedback");
        // Gives any request time to go out before checking that none did.
        idle(100);
        assertFalse(requested("POST /feedbacks/feedback"));
    }
}
