/*
 * Walks a new user through the app on a 360 by 740 dp phone screen, from the launcher to a reply,
 * by dispatching touch events rather than calling performClick. A GreenMail rule runs SMTP and
 * IMAP with one user, and one message is sent before the walk starts. At each step, next takes the
 * intent the current screen started and opens it. The helper tap hit-tests and touches a control,
 * type fills a field, and await runs the main looper until an asynchronous result appears.
 * BackgroundWork.drain is called after the test.
 */
package com.zendato.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupAccount;
import com.zendato.email.activity.account.MailAccountSetupAccountManual;
import com.zendato.email.activity.account.MailAccountSetupOptionAccount;
import com.zendato.email.activity.account.MailAccountSetupWizardMain;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.task.BackgroundWork;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The way in from the launcher on a phone of 360 by 740 dp, by touch alone: each control is tapped
 * where a finger meets it, so one that is 0 px, off the screen or under another view fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    /**
     * dynamicPort makes each copied setup take a free port, so the test reads the ports back from
     * greenMail instead of using fixed numbers.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetup.createCopy(ServerSetupTest.SMTP_IMAP,
            setup -> setup.dynamicPort()));

    @After
    public void drainBackgroundTasks() throws Exception {
        BackgroundWork.drain();
    }

    @Test
    public void newUserSetsUpAnAccountByTouchAndReadsAMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InoMail.context = app;
        // setupContentProvider creates EmailProvider and registers it under this authority, so
        // content resolver calls for that authority reach it.
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        // The address and the login are both joe@localhost with password secret, which the form
        // below types in; the Lunch message is delivered through the rule's SMTP before the app
        // first syncs.
        greenMail.setUser("joe@localhost", "joe@localhost", "secret");
        GreenMailUtil.sendTextEmail("joe@localhost", "ann@localhost", "Lunch", "At noon", greenMail.getSmtp().getServerSetup());

        // The walk starts as the launcher does, with ACTION_MAIN on the gate; with nothing saved
        // yet, next expects the gate to start the setup wizard.
        Activity gate = BackgroundWork.open(MailGateMain.class, new Intent(Intent.ACTION_MAIN).setClass(app, MailGateMain.class));
        Activity wizard = next(gate, MailAccountSetupWizardMain.class);
        // The wizard row is found by its shown label, so a change to that label breaks the walk at
        // this step.
        tap(text(wizard, "Other account"));

        Activity form = next(wizard, MailAccountSetupAccount.class);
        type(form, R.id.edit_user_name, "Joe");
        type(form, R.id.edit_user_address, "joe@localhost");
        type(form, R.id.edit_user_password, "secret");
        type(form, R.id.edit_user_label, "Joe mail");
        // Tapping POP3 and then IMAP exercises the tab switch both ways and leaves IMAP selected,
        // which matches the IMAP port typed on the next screen.
        tap(form.findViewById(R.id.btn_tab_pop3));
        tap(form.findViewById(R.id.btn_tab_imap));
        tap(form.findViewById(R.id.btn_title_next));

        Activity manual = next(form, MailAccountSetupAccountManual.class);
        type(manual, R.id.edit_incoming_server, "127.0.0.1");
        type(manual, R.id.edit_incoming_port, String.valueOf(greenMail.getImap().getPort()));
        type(manual, R.id.edit_outgoing_server, "127.0.0.1");
        type(manual, R.id.edit_outgoing_port, String.valueOf(greenMail.getSmtp().getPort()));
        tap(manual.findViewById(R.id.btn_title_next));

        Activity options = next(manual, MailAccountSetupOptionAccount.class);
        tap(options.findViewById(R.id.btn_title_done));
        // Done starts the gate again, and the gate, now with one account, goes on to the folder
        // list, so two hops are taken.
        Activity home = next(next(options, MailGateMain.class), MailFolderList.class);
        // await polls for the INBOX label because the row may only come in after the list opens; a
        // null after thirty seconds fails the assertNotNull.
        View inbox = await(() -> text(home, "INBOX"));
        assertNotNull(inbox);
        tap(inbox);

        Activity list = next(home, MailMessageList.class);
        // Check mail is tapped so the Lunch message sent at the start gets fetched; its row is
        // then polled for.
        tap(list.findViewById(R.id.btn_check_mail));
        View row = await(() -> text(list, "Lunch"));
        assertNotNull(row);
        tap(row);
        Activity message = next(list, MailMessageView.class);
        assertNotNull(await(() -> text(message, "Lunch")));
        tap(message.findViewById(R.id.btn_reply_mail));
        // next already asserts the started class; this also checks the type of the activity it
        // opened.
        assertEquals(MailMessageCompose.class, next(message, MailMessageCompose.class).getClass());
    }

    /** Opens the screen that the last one started, after checking that it is the one expected. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        // Polled because the start may come after queued looper work; getNextStartedActivity takes
        // the intent off the shadow's queue, so each call consumes one start.
        Intent started = await(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        // The component holds a class name string, so names are compared rather than classes.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return BackgroundWork.open(expected, started);
    }

    /** Taps the middle of the view as a finger does, after checking that the finger meets it there. */
    private static void tap(View target) {
        View root = target.getRootView();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Uses the resource entry name in failure messages when the view has an id, and the view's
        // toString otherwise.
        String name = target.getId() == View.NO_ID ? String.valueOf(target) : target.getResources().getResourceEntryName(target.getId());
        assertTrue(name + " is not shown", target.isShown());
        assertTrue(name + " is 0 px", target.getWidth() > 0 && target.getHeight() > 0);
        // Centre in window coordinates: a button 300 px wide at x 30 gives 30 + 150 = 180.
        int x = at[0] + target.getWidth() / 2;
        int y = at[1] + target.getHeight() / 2;
        // The root view's size stands for the screen, so a centre at or beyond its width or height
        // counts as off screen.
        assertTrue(name + " is off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        // The hit view is walked up through its parents; reaching target means the finger lands on
        // target or a child of it, and running out of parents means another view covers it.
        View hit = hit(root, x, y);
        View inside = hit;
        while (inside != null && inside != target) {
            inside = inside.getParent() instanceof View ? (View) inside.getParent() : null;
        }
        assertTrue(name + " is under " + hit, inside != null);
        // Both events share the down time, and the up event is stamped 50 ms later, like a short
        // press.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the looper clock 500 ms lets the click, which View posts on the up event, and
        // any delayed UI work run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The top-most shown view at the point that a finger would meet: a leaf, or a group that is clickable or painted. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are checked in window coordinates with the right and bottom edges excluded; a
        // view that is INVISIBLE or GONE takes no touch, and neither do its children.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (!(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        // Children are tried from last to first because later children draw on top; the first hit
        // wins.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View found = hit(group.getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        // A group with no child under the point counts only if it is clickable or paints a
        // background, which is how a panel lying over a button hides it.
        return view.isClickable() || view.getBackground() != null ? view : null;
    }

    private static View text(Activity screen, String text) {
        return text(screen.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first in child order and returns the first view whose whole text matches
     * exactly; a view that is not VISIBLE hides its whole subtree.
     */
    private static View text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly rather than sending key events; a missing id throws
     * NullPointerException, and a view that is not an EditText throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper, its clock along, until the probe gives a value, or thirty seconds pass. */
    private static <T> T await(Callable<T> probe) throws Exception {
        // Runs 300 rounds of 100 ms of looper time plus 100 ms of real sleep; the sleep lets
        // worker threads, which the looper clock does not move, make progress. A probe that throws
        // ends the wait with that exception.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
