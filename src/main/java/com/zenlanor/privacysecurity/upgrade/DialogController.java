/*
 * Builds the upgrade dialog's window from a fixed layout, filling in title, icon, message, up to
 * three buttons, a custom view and an optional list from values stored earlier. Callers use the
 * setters first and then call setupContent once; later setTitle and setIcon calls also reach the
 * views that already exist. Button clicks become Messages sent to the shared handler, which also
 * gets the dismiss request. Key events go to the scroll view so long content can be scrolled.
 */
package com.zenlanor.privacysecurity.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dolphin.locx.R;

public final class DialogController {
	private final Context context;

	final DialogInterface dialogInterface;

	private final Window window;

	private CharSequence title;

	private CharSequence message;

	private CharSequence button1Text;

	private CharSequence button2Text;

	private CharSequence button3Text;

	private TextView titleView;

	private TextView messageView;

	TextView button1;

	Message button1Message;

	TextView button2;

	Message button2Message;

	TextView button3;

	Message button3Message;

	private ListView listView;

	private ScrollView scrollView;

	private View customTitleView;

	private View customView;

	private boolean viewSpacingSpecified = false;

	private int viewSpacingLeft;

	private int viewSpacingTop;

	private int viewSpacingRight;

	private int viewSpacingBottom;

	private boolean closeOnButtonClick = true;

	boolean button2Dismiss = true;

	boolean button3Dismiss = true;

	private int iconResId = -1;

	private Drawable iconDrawable;

	private ImageView iconView;

	private ListAdapter listAdapter;

	private int checkedItem = -1;

	/**
	 * Searches the view tree depth first, children from last to first, and stops at the first view
	 * that reports being a text editor.
	 */
	private static boolean containsTextEditor(View v) {
		if (v.onCheckIsTextEditor()) { return true; }
		if (!(v instanceof ViewGroup)) { return false; }
		ViewGroup vg = (ViewGroup) v;
		for (int i = vg.getChildCount(); --i >= 0;) {
			if (containsTextEditor(vg.getChildAt(i))) { return true; }
		}
		return false;
	}

	public DialogController(Context context, DialogInterface di, Window window) {
		this.context = context;
		this.dialogInterface = di;
		this.window = window;
		// The handler is made here because setButton obtains messages from it before setupContent
		// runs.
		handler = new DialogHandler(di);
	}

	public final void setupContent() {
		// A window feature must be requested before setContentView, so this comes first.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		// With no custom view, or one without a text editor, the window is flagged so it does not
		// need the input method; an editable custom view keeps normal keyboard behaviour.
		if (customView == null || !containsTextEditor(customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		window.setContentView(R.layout.upgrade_alert_dialog);

		DisplayMetrics metrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);

		scrollView = (ScrollView) window.findViewById(R.id.upgrade_scrollView);
		scrollView.setFocusable(false);

		// Text view
		messageView = (TextView) window.findViewById(R.id.message);
		if (messageView != null) {
			if (message != null) {
				messageView.setText(message);
				View content = window.findViewById(R.id.upgrade_scrollView);
				content.setBackgroundDrawable(null);
			}
			else {
				// Without a message the text view is removed; a list, if present, takes the scroll
				// view's place and background and gets weight 1 to fill the spare height,
				// otherwise the content panel is hidden.
				messageView.setVisibility(View.GONE);
				scrollView.removeView(messageView);

				if (listView != null) {
					listView.setBackgroundDrawable(scrollView.getBackground());
					contentPanel.removeView(window.findViewById(R.id.upgrade_scrollView));
					contentPanel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					contentPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
				}
				else {
					contentPanel.setVisibility(View.GONE);
				}
			}
		}

		// bit flags: 1 = button1, 2 = button2, 4 = button3
		int whichButtons = 0;
		button1 = (TextView) window.findViewById(R.id.button1);
		button1.setOnClickListener(buttonHandler);

		// A button stays hidden when its text is null or empty, so only buttons given text through
		// setButton appear.
		if (TextUtils.isEmpty(button1Text)) {
			button1.setVisibility(View.GONE);
		}
		else {
			button1.setText(button1Text);
			button1.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | 1;
		}

		button2 = (TextView) window.findViewById(R.id.button2);
		button2.setOnClickListener(buttonHandler);

		if (TextUtils.isEmpty(button2Text)) {
			button2.setVisibility(View.GONE);
		}
		else {
			button2.setText(button2Text);
			button2.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | 2;
		}

		button3 = (TextView) window.findViewById(R.id.button3);
		button3.setOnClickListener(buttonHandler);

		if (TextUtils.isEmpty(button3Text)) {
			button3.setVisibility(View.GONE);
		}
		else {
			button3.setText(button3Text);
			button3.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | 4;
		}

		// A lone button is pinned to the right edge: only button2 gives whichButtons 2 and moves
		// right, while button1 plus button2 gives 3 and keeps the layout's positions.
		if (whichButtons == 1) {
			alignButtonRight(button1);
		}
		else if (whichButtons == 2) {
			alignButtonRight(button2);
		}
		else if (whichButtons == 4) {
			alignButtonRight(button3);
		}

		boolean hasButtons = whichButtons != 0;

		LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);

		if (customTitleView != null) {
			// Add the custom title view directly to the topPanel layout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topPanel.addView(customTitleView, lp);

			// Hide the title template
			View titleTemplate = window.findViewById(R.id.title_template);
			titleTemplate.setVisibility(View.GONE);
		}
		else {
			final boolean hasTextTitle = !TextUtils.isEmpty(title);

			iconView = (ImageView) window.findViewById(R.id.icon);
			if (hasTextTitle) {
				titleView = (TextView) window.findViewById(R.id.alertTitle);
				titleView.setText(title);
				// A positive iconResId wins, then any drawable; only with neither does 0 hide the
				// icon, while the default -1 leaves the layout's own image.
				if (iconResId > 0) {
					iconView.setImageResource(iconResId);
				}
				else if (iconDrawable != null) {
					iconView.setImageDrawable(iconDrawable);
				}
				else if (iconResId == 0) {
					// Apply the padding from the icon to ensure the title is
					// aligned correctly.
					titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(), iconView.getPaddingRight(), iconView.getPaddingBottom());
					iconView.setVisibility(View.GONE);
				}
			}
			else {
				View titleTemplate = window.findViewById(R.id.title_template);
				titleTemplate.setVisibility(View.GONE);
				topPanel.setVisibility(View.GONE);
			}
		}

		View buttonPanel = window.findViewById(R.id.buttonPanel);
		// hasButtons is false only when all three texts were empty, and then the button bar is
		// hidden.
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		if (customView != null) {
			FrameLayout customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
			FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom_view);
			custom.addView(customView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			if (viewSpacingSpecified) {
				custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
			}
			// With a list also shown, the custom panel's weight drops to 0 so it wraps its content
			// and the list takes the spare height.
			if (listView != null) {
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
				params2.weight = 0;
			}
		}
		else {
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		// A non-negative checkedItem is checked and scrolled into view; the default -1 leaves the
		// list unselected.
		if (listView != null && listAdapter != null) {
			listView.setAdapter(listAdapter);
			if (checkedItem >= 0) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
	}

	private static void alignButtonRight(TextView button) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		button.setLayoutParams(layoutParams);
	}

	public final void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Same rules as setupContent: a positive id loads the image and 0 hides the view.
	 */
	public final void setIcon(int resId) {
		iconResId = resId;
		if (iconView != null) {
			if (resId > 0) {
				iconView.setImageResource(iconResId);
			}
			else if (resId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	public final void setCustomView(View view) {
		customView = view;
		viewSpacingSpecified = false;
	}

	/**
	 * A listener is wrapped in a handler message whose what is the button constant; without one
	 * the caller's msg is kept, even if null.
	 */
	public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		if (listener != null) {
			msg = handler.obtainMessage(whichButton, listener);
		}

		// Neutral maps to button3, negative to button2, positive to button1; any other value
		// throws.
		switch (whichButton) {
			case DialogInterface.BUTTON_NEUTRAL:
				this.button3Text = text;
				this.button3Message = msg;
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				this.button2Text = text;
				this.button2Message = msg;
				break;

			case DialogInterface.BUTTON_POSITIVE:
				this.button1Text = text;
				this.button1Message = msg;
				break;

			default:
				throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Each click sends a copy of the stored message, so the stored one stays usable for later
	 * clicks, then decides whether to dismiss.
	 */
	View.OnClickListener buttonHandler = new View.OnClickListener() {
		public final void onClick(View v) {
			Message m = null;
			boolean close = false;
			if (v == button1 && button1Message != null) {
				m = Message.obtain(button1Message);
				// The positive button does not request dismissal from here.
				close = false;
			}
			else if (v == button2 && button2Message != null) {
				m = Message.obtain(button2Message);
				close = button2Dismiss;
			}
			else if (v == button3 && button3Message != null) {
				m = Message.obtain(button3Message);
				close = button3Dismiss;
			}
			else {
				// A button with no stored message, set with neither listener nor msg, always
				// closes the dialog.
				close = true;
			}

			if (m != null) {
				m.sendToTarget();
			}

			if (close) {
				// message 1 dismisses the dialog
				handler.obtainMessage(1, dialogInterface).sendToTarget();
			}
		}
	};

	Handler handler;

	/**
	 * True means the scroll view consumed the key; before setupContent this is always false.
	 */
	public final boolean handleKeyDown(KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public final boolean handleKeyUp(KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}
}
