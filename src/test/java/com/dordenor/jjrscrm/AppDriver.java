/*
 * Keeps its own back stack of Robolectric ActivityControllers. In idle it repeatedly advances the
 * main looper, starts each Intent the app queued, drops finished activities and passes their
 * results down, and collects toast texts. Intents for the app's own activities build and push a
 * new activity; all others are only recorded in external. The finders walk the view tree of the
 * front window, matching id names or texts. The tap helpers click and then wait in settle until no
 * loading dialog is in front. Every lookup reads current(), so launch must come first.
 */
package com.dordenor.jjrscrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenor.jjrscrm.activity.GuidePagesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * Runs the app as Android would under Robolectric: starts the launcher, follows each Intent the app starts
 * to its activity (launch modes, results, finish), and lets a test or the start command look at and use the screen.
 */
public class AppDriver {
	/**
	 * The ApiServer the app talks to; the constructor publishes its base URL as a system property.
	 */
	public final ApiServer server;
	/** Intents for other apps (dialer, SMS, camera ...): recorded, not started. */
	public final List<Intent> external = new ArrayList<>();
	/**
	 * Back stack, bottom first; the last entry is the activity in front.
	 */
	private final List<Entry> stack = new ArrayList<>();
	private final List<String> toastTexts = new ArrayList<>();
	/**
	 * How many toasts ShadowToast had counted when idle last looked; a higher count means new
	 * texts to record.
	 */
	private int toasts;

	private static class Entry {
		final ActivityController<? extends Activity> controller;
		/**
		 * The request code the activity was started for, or -1 when it was started without one, as
		 * the launcher is.
		 */
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	public AppDriver(ApiServer server) {
		this.server = server;
		// Set before any activity exists, so code reading this property sees the server's address
		// from the first screen on.
		System.setProperty("jjrscrm.api", server.baseUrl());
	}

	/** Starts the launcher activity, as a tap on the app's icon does, and returns it. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), GuidePagesActivity.class);
		// setup runs create, start and resume; -1 because nothing waits for a result from the
		// launcher.
		Entry launcher = new Entry(Robolectric.buildActivity(GuidePagesActivity.class, intent).setup(), -1);
		stack.add(launcher);
		idle();
		return launcher.controller.get();
	}

	public Activity current() {
		// Null only before launch, or after every activity has finished.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Lets the main looper and the app's network requests run until nothing is left to do (about a second at most). */
	public void idle() {
		idle(1200);
	}

	public void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		int quiet = 0;
		// The loop ends after 25 quiet rounds in a row. Otherwise it runs to the deadline, and
		// past it for up to 4 more seconds while a looper task is due soon or a request still
		// runs. With idle() that is 1.2 s of wall time, at most 5.2 s.
		while (quiet < 25 && (System.currentTimeMillis() < end
				|| (dueSoon() || requestsRunning()) && System.currentTimeMillis() < end + 4000)) {
			// A round is busy if the looper had work, a task is near, a request runs, or follow
			// changed the stack.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || dueSoon() || requestsRunning();
			// Advances the main looper's clock by 10 ms, running everything due in that window.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			busy |= follow();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				toastTexts.add(ShadowToast.getTextOfLatestToast());
			}
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A request of the app is on its way: a worker thread of the xUtils replacement's HttpUtils is not idle. */
	private static boolean requestsRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A thread of that name that is not parked in WAITING is taken to be working on a
			// request.
			if (thread.getName().equals("HttpUtils") && thread.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	/** A task of the main looper is due within 300 ms of the app's clock (a delayed start or finish, say). */
	private static boolean dueSoon() {
		Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		// getNextScheduledTaskTime is zero when nothing is scheduled, so zero counts as nothing
		// due.
		return !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() <= 300;
	}

	/** Waits until the condition holds (or fails after a few seconds). */
	public void until(String what, java.util.function.BooleanSupplier condition) {
		// Allows 8 s of wall time, checked between rounds of idle(50); the error carries the
		// screen dump.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "\n" + screen());
			}
			idle(50);
		}
	}

	/** Starts what was started, drops what finished; true when anything changed. */
	private boolean follow() {
		boolean changed = false;
		Application app = RuntimeEnvironment.getApplication();
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
			// Pops the plain-start entry as well, so the loop below does not start the same Intent
			// a second time.
			shadowOf(app).getNextStartedActivity();
			start(next.intent, next.requestCode);
			changed = true;
		}
		Intent plain;
		while ((plain = shadowOf(app).getNextStartedActivity()) != null) {
			start(plain, -1);
			changed = true;
		}
		// Walks from the top down, so removing entry i leaves the indices still to be visited
		// unchanged.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).controller.get();
			if (activity.isFinishing()) {
				finished(i);
				changed = true;
			}
		}
		return changed;
	}

	private void start(Intent intent, int requestCode) {
		// No component, or a component in another package, means another app: the Intent is kept
		// for lastExternal and nothing starts.
		if (intent.getComponent() == null
				|| !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			external.add(intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// The lowest matching instance is reused: every entry above it is destroyed, and it gets
		// the Intent through onNewIntent before restarting.
		for (int i = 0; i < stack.size(); i++) {
			Entry entry = stack.get(i);
			if (entry.controller.get().getClass() == cls && reusesInstance(cls, intent)) {
				while (stack.size() > i + 1) {
					Entry top = stack.remove(stack.size() - 1);
					top.controller.pause().stop().destroy();
				}
				entry.controller.newIntent(intent).restart().resume();
				return;
			}
		}
		Activity top = current();
		// The covered activity is paused and stopped unless it is already finishing; follow
		// destroys a finishing one.
		if (top != null && !top.isFinishing()) {
			stack.get(stack.size() - 1).controller.pause().stop();
		}
		stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
	}

	private boolean reusesInstance(Class<? extends Activity> cls, Intent intent) {
		// CLEAR_TOP on the Intent, or singleTask in the manifest, reuses an existing instance; a
		// failed lookup means a new one is built.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			return true;
		}
		try {
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(intent.getComponent(), 0);
			return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (Exception e) {
			return false;
		}
	}

	private void finished(int index) {
		Entry entry = stack.remove(index);
		Activity activity = entry.controller.get();
		// Compared after the removal: the entry was on top exactly when its index now equals the
		// size.
		boolean wasTop = index == stack.size();
		entry.controller.pause().stop().destroy();
		if (wasTop && !stack.isEmpty()) {
			Entry below = stack.get(stack.size() - 1);
			// Only an activity started for a result hands its result code and Intent to the one
			// now in front, before that one resumes.
			if (entry.requestCode >= 0) {
				ShadowActivity finished = shadowOf(activity);
				shadowOf(below.controller.get()).receiveResult(new Intent().setClass(activity, activity.getClass()),
						finished.getResultCode(), finished.getResultIntent());
			}
			// The activity below may be finishing too; then it is left for follow to drop rather
			// than resumed.
			if (!below.controller.get().isFinishing()) {
				below.controller.restart().resume();
			}
		}
	}

	/** A script of the page in front calling the app through the object it registered (WebViews run no script here). */
	public void js(String object, String method) {
		android.webkit.WebView web = webView(current().getWindow().getDecorView());
		// The object the page would call, looked up by the name it was registered under; the
		// method is invoked with no arguments.
		Object target = shadowOf(web).getJavascriptInterface(object);
		try {
			target.getClass().getMethod(method).invoke(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		idle();
	}

	private static android.webkit.WebView webView(View view) {
		// Searches depth-first; the first WebView met is used.
		if (view instanceof android.webkit.WebView) {
			return (android.webkit.WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses the back key on what is in front: a dialog, else the activity. */
	public void back() {
		Dialog dialog = dialog();
		// Sends both halves of a key press, to the dialog in front when there is one, since a
		// dialog handles back itself.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(key);
			} else {
				current().dispatchKeyEvent(key);
			}
		}
		idle();
	}

	/** The dialog in front, if one shows. */
	public Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest first; a dialog counts only while it shows and while its context unwraps to the
		// activity in front.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && activityOf(dialogs.get(i).getContext()) == current()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** The windows on the screen, the one in front last: the activity, then its dialogs and pop-ups. */
	public List<View> windows() {
		List<View> shown = new ArrayList<>();
		ShadowWindowManagerImpl manager = Shadow.extract(current().getWindowManager());
		for (View view : manager.getViews()) {
			// The activity's own decor view always counts; another window counts when its context
			// leads back to that activity.
			if (view.isShown() && (view == current().getWindow().getDecorView() || activityOf(view.getContext()) == current())) {
				shown.add(view);
			}
		}
		return shown;
	}

	private static Activity activityOf(android.content.Context context) {
		// Unwraps ContextWrapper layers until an Activity or a plain context is reached; returns
		// null when no Activity is behind it.
		while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	private View root() {
		List<View> windows = windows();
		// With no window listed, the activity's decor view is searched.
		return windows.isEmpty() ? current().getWindow().getDecorView() : windows.get(windows.size() - 1);
	}

	/** The shown view with this text, or with this id name, in the dialog in front or else the activity. */
	public View find(String textOrId) {
		View found = find(root(), textOrId);
		if (found == null) {
			throw new AssertionError("no view \"" + textOrId + "\" on the screen\n" + screen());
		}
		return found;
	}

	private View find(View view, String textOrId) {
		// A hidden view ends the search of its whole subtree, so a view under a GONE parent is
		// never found.
		if (!view.isShown()) {
			return null;
		}
		// The id name is checked before the text, and the first hit in depth-first order wins.
		if (textOrId.equals(idName(view))) {
			return view;
		}
		if (view instanceof TextView && textOrId.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), textOrId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String idName(View view) {
		// Only ids whose top byte is 0x7f are looked up by name; any other id, or a failed lookup,
		// yields null.
		if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return null;
		}
	}

	public void click(String textOrId) {
		View view = find(textOrId);
		// Climbs to the nearest clickable ancestor, but stops below an AdapterView, so the list
		// itself is never clicked; clickItem handles rows.
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	/**
	 * Taps row `position` (counted as the adapter counts, headers included) of the list with this id, as a finger
	 * does: the shown row, whose view holds the row's state, else one bound for it.
	 */
	public void clickItem(String listId, int position) {
		AdapterView<?> list = (AdapterView<?>) find(listId);
		// Goes through performItemClick, so the list's item listener receives the row, its
		// position and the adapter's id.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Row `position` of the list (header rows counted): the shown one, else one bound for it. */
	private static View row(AdapterView<?> list, int position) {
		// Child indices start at the first visible position: with first 2, position 5 is child 3.
		// A row outside the shown ones is bound afresh with no recycled view.
		View row = position < list.getFirstVisiblePosition() ? null : list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	/**
	 * Sets the text directly and does not wait afterwards.
	 */
	public void type(String id, String text) {
		((EditText) find(id)).setText(text);
	}

	public String text(String id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The toasts shown since the last call. */
	public List<String> toasts() {
		// Returns a copy and empties the list, so each call sees only toasts shown after the
		// previous call.
		List<String> list = new ArrayList<>(toastTexts);
		toastTexts.clear();
		return list;
	}

	/** What the screen shows: the activity, its title and its shown texts, then a dialog in front. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		// "-" marks that no activity is in front.
		out.append("[").append(activity == null ? "-" : activity.getClass().getSimpleName()).append("]\n");
		if (activity != null) {
			for (View window : windows()) {
				if (window != activity.getWindow().getDecorView()) {
					out.append("[window in front]\n");
				}
				texts(window, out);
			}
		}
		return out.toString();
	}

	private void texts(View view, StringBuilder out) {
		// a list's row with none of its area on the screen is not seen (a list squeezed to nothing keeps one row)
		if (!view.isShown() || view.getParent() instanceof AdapterView && !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString().trim();
			String id = idName(view);
			// An empty EditText is listed by its hint in parentheses, so blank fields still
			// appear.
			if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
				text = "(" + tv.getHint() + ")";
			}
			if (!text.isEmpty()) {
				out.append("  ").append(id == null ? "" : id + ": ").append(text.replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** The view with this id in row `position` of a list (header rows counted): the shown row, else one bound for it. */
	public View rowView(String listId, int position, String viewId) {
		AdapterView<?> list = (AdapterView<?>) find(listId);
		// Resolves the id name in the app's package; the row is the shown one or a freshly bound
		// one, as in row.
		int id = list.getResources().getIdentifier(viewId, "id", list.getContext().getPackageName());
		return row(list, position).findViewById(id);
	}

	/** Taps the view with this id inside row `position` of a list (a button or box of the row, not the row itself). */
	public void clickInRow(String listId, int position, String viewId) {
		rowView(listId, position, viewId).performClick();
		idle();
	}

	/** The texts of the view with this id in every row of a list, rows without it (headers) skipped. */
	public List<String> column(String listId, String viewId) {
		AdapterView<?> list = (AdapterView<?>) find(listId);
		List<String> texts = new ArrayList<>();
		// Covers every adapter position, headers included; rows lacking the view add no text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = rowView(listId, i, viewId);
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString().trim());
			}
		}
		return texts;
	}

	/** Waits until no loading dialog (a window whose view has tv_toast) is in front: what the screen asked for has come. */
	public void settle() {
		until("the screen to load", () -> {
			for (View window : current() == null ? new ArrayList<View>() : windows()) {
				// A loading dialog is any window other than the activity's own that holds a
				// tv_toast view.
				if (window != current().getWindow().getDecorView() && window.findViewById(R.id.tv_toast) != null) {
					return false;
				}
			}
			return true;
		});
	}

	/** A finger dragging down from the top of the view with this id: a pull to refresh. */
	public void pullDown(String id) {
		// Drags from 1% of the height down to the bottom edge, in the ten steps swipe makes.
		swipe(id, 0.01f, 1f);
	}

	/** Ends the view animations under this view as the frame drawn at their end would (the host draws no frames). */
	private static void endAnimations(View view) {
		if (view.getAnimation() != null) {
			try {
				// onAnimationEnd is protected on View, so it is reached by reflection;
				// clearAnimation then detaches the animation.
				java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
				end.setAccessible(true);
				end.invoke(view);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			view.clearAnimation();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			endAnimations(((ViewGroup) view).getChildAt(i));
		}
	}

	/** The number of data rows of the activity's shown list with this id (its adapter's count less header and footer rows); 0 if none. */
	public int rows(String listId) {
		// Searched from the activity's decor view rather than the front window, so a dialog in
		// front does not hide the list. The private find returns null instead of throwing.
		android.widget.ListView list = (android.widget.ListView) find(current().getWindow().getDecorView(), listId);
		// Example: 5 adapter rows with one header and one footer give 3.
		return list == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The data rows of the list with this id that the user sees: laid out with some of their area on the screen. */
	public int rowsInSight(String listId) {
		android.widget.ListView list = (android.widget.ListView) find(listId);
		int seen = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter position first visible + i; only data rows with some visible
			// area are counted.
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()
					&& list.getChildAt(i).getGlobalVisibleRect(new android.graphics.Rect())) {
				seen++;
			}
		}
		return seen;
	}

	/** Types into the field with this id and presses the keyboard's search key (the field has the focus, as a tap gives it). */
	public void search(String id, String text) {
		EditText field = (EditText) find(id);
		field.setText(text);
		field.requestFocus();
		// The shadow is told about the focus too, as a tap would leave it.
		shadowOf(current()).setCurrentFocus(field);
		// Sends the search action to the field as the keyboard would, reaching its editor action
		// listener.
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	/**
	 * Android's media provider, which Robolectric lacks: starting the camera with a file:// EXTRA_OUTPUT (an app of
	 * target SDK below 30) makes the system scan that file into the media store first. It answers the scan with a
	 * content Uri of the file, as the system does.
	 */
	public static class MediaProvider extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Turns the scanned path into a content Uri under the media files path, numbered from
			// the path's hash; a null path is hashed as the text "null".
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/" + Math.abs(String.valueOf(arg).hashCode())));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Installs {@link MediaProvider}, so the app can start the camera. */
	public void addMediaProvider() {
		// Registers it under the media store's authority.
		Robolectric.setupContentProvider(MediaProvider.class, android.provider.MediaStore.AUTHORITY);
	}

	/**
	 * Drags a finger down (or up) the middle of the shown view with this id, from fromY to toY (fractions of its
	 * height): a pull from a list's top refreshes it, a drag up scrolls it, a touch with fromY == toY picks a place.
	 */
	public void swipe(String id, float fromY, float toY) {
		View view = find(id);
		// x is the view's middle; y0 and y1 are the fractions times the view's height.
		float x = view.getWidth() / 2f, y0 = view.getHeight() * fromY, y1 = view.getHeight() * toY;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
		// Ten MOVE events 30 ms apart, evenly spaced, with UP at 330 ms. For height 1000 from 0.01
		// to 1, y goes 10, 109, 208 and so on up to 1000.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30,
					android.view.MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330, android.view.MotionEvent.ACTION_UP, x, y1, 0));
		// Ends any animation the swipe started before idling, since no frames are drawn to end it.
		endAnimations(view);
		idle();
	}

	/** The items of this type that the adapter of the list with this id holds, in order, each named as `name` gives it. */
	public <T> List<String> items(String listId, Class<T> type, java.util.function.Function<T, String> name) {
		AdapterView<?> list = (AdapterView<?>) find(listId);
		List<String> names = new ArrayList<>();
		// Covers every adapter position, headers included; items not of the type are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (type.isInstance(item)) {
				names.add(name.apply(type.cast(item)));
			}
		}
		return names;
	}

	/** Waits until no loading dialog is in front (settle) and no list is still refreshing or loading more. */
	public void settleLists() {
		settle();
		// The wait holds while any text on the screen contains either loading phrase.
		until("the list to load", () -> !screen().contains("正在刷新") && !screen().contains("正在加载"));
	}

	/** A tap, then the wait until what it loads has come (settle). */
	public void tap(String textOrId) {
		click(textOrId);
		settle();
	}

	/** A tap on a row of a list, then the wait until what it loads has come. */
	public void tapItem(String listId, int position) {
		clickItem(listId, position);
		settle();
	}

	/** The back key, then the wait until what the screen below loads has come. */
	public void tapBack() {
		back();
		settle();
	}

	/** True when a view with this text or id name shows in front. */
	public boolean shows(String textOrId) {
		// Uses the private find, which returns null rather than throwing, so this can be polled
		// without an error.
		return find(root(), textOrId) != null;
	}

	/** Waits until a view with this text or id name shows in front. */
	public void waitFor(String textOrId) {
		until(textOrId, () -> shows(textOrId));
	}

	/** The action and data of the last Intent for another app, as "ACTION DATA". */
	public String lastExternal() {
		Intent intent = external.get(external.size() - 1);
		// An Intent without data prints "null" after the action.
		return intent.getAction() + " " + intent.getData();
	}

	/** The visible texts under the shown view with this id, in order, joined by spaces. */
	public String textsIn(String id) {
		StringBuilder out = new StringBuilder();
		join(find(id), out);
		return out.toString().trim();
	}

	/** The visible texts of each data row of the list with this id (header and footer rows left out), each row's joined by spaces. */
	public List<String> rowTexts(String listId) {
		AdapterView<?> list = (AdapterView<?>) find(listId);
		// An AdapterView that is not a ListView has no header or footer counts, so all its rows
		// are taken.
		int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0;
		List<String> texts = new ArrayList<>();
		for (int i = headers; i < list.getAdapter().getCount() - footers; i++) {
			StringBuilder out = new StringBuilder();
			join(row(list, i), out);
			texts.add(out.toString().trim());
		}
		return texts;
	}

	private static void join(View view, StringBuilder out) {
		// Checks visibility rather than isShown, so rows bound off the screen, which have no
		// parent, still give their texts.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				out.append(text).append(' ');
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			join(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
