/*
 * Runs a lookup screen that can show over the lock screen. A query typed in the search field, or
 * chosen from the menu, goes to Translator.translate on an I/O thread, and the result comes back
 * on the main thread. A ResultData fills the heading, subheading and body views, while a
 * LaunchAction opens its target. The card enters with a circular reveal after the fab's
 * shared-element transition and leaves with the reverse reveal before the activity finishes. The
 * popup menu also toggles the notification receiver and service and picks the provider.
 */
package kh.android.lock_english.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import kh.android.lock_english.R;
import kh.android.lock_english.model.LaunchAction;
import kh.android.lock_english.model.ResultData;
import kh.android.lock_english.receivers.NotificationServiceEnableReceiver;
import kh.android.lock_english.services.NotificationLiveService;
import kh.android.lock_english.translate.ErrorDialog;
import kh.android.lock_english.translate.Translator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WindowActivity extends AppCompatActivity {

    private EditText searchField;
    /**
     * Card that the circular reveals open and close; it stays GONE until the enter transition
     * ends.
     */
    private CardView addCard;
	private FloatingActionButton fab;
	private TextView headingView;
	private TextView subheadingView;
	private TextView bodyView;
	/**
	 * Indeterminate only while a lookup is running.
	 */
	private ProgressBar progressBar;

	/**
	 * An empty query does nothing. A null query throws here. Translator.translate either yields a
	 * result or its exception is handed on to onError.
	 */
	private void search(final String query) {
		if (!query.isEmpty())
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(Subscriber<? super Object> subscriber) {
					subscriber.onStart();
					try {
						subscriber.onNext(Translator.translate(query));
					} catch (Exception e) {
						subscriber.onError(e);
					}
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
				@Override
				public void onStart() {
					// Starts the spinner; onCompleted or onError stops it again.
					progressBar.setIndeterminate(true);
				}

				@Override
				public void onCompleted() {
					// Green marks the text whose result is on screen; the TextWatcher turns it
					// black again on the next edit.
					searchField.setTextColor(Color.parseColor("#0D8144"));
					findViewById(R.id.resultPanel).setVisibility(View.VISIBLE);
					progressBar.setIndeterminate(false);
				}

				@Override
				public void onNext(Object o) {
					if (o != null) {
						// LaunchAction extends ResultData, so a LaunchAction passes this check
						// too: its getters return empty strings, which blank the three views
						// before the check below launches it.
						if (o instanceof ResultData) {
							ResultData data = (ResultData) o;
							headingView.setText(data.getHeading());
							subheadingView.setText(data.getSubheading());
							// Only queries starting with "#", such as "#About" from the menu, get
							// an HTML body. Links in it are clickable because of the movement
							// method set in onCreate.
							if (query.startsWith("#")) {
								bodyView.setText(Html.fromHtml(data.getBody()));
							} else
								bodyView.setText(data.getBody());
						}
						// The activity itself is passed as the context, so the startActivity calls
						// inside launch need no new-task flag.
						if (o instanceof LaunchAction) {
							((LaunchAction) o).launch(WindowActivity.this);
						}
					}
				}

				@Override
				public void onError(Throwable throwable) {
					// Black text and a stopped spinner mark the failed lookup before the dialog
					// explains it.
					throwable.printStackTrace();
					searchField.setTextColor(Color.BLACK);
					progressBar.setIndeterminate(false);
					ErrorDialog.showError(WindowActivity.this, throwable);
				}
			});
	}

    /**
     * Shrinks the card in a circle centred on the middle of its top edge, from a radius of its
     * full height down to half the fab's width, then hides it and finishes. For a 600x400 card and
     * a 56-wide fab the circle is centred at (300, 0) and shrinks from 400 to 28 over 500 ms.
     */
    public synchronized void closeWithReveal() {
		Animator disperse = ViewAnimationUtils.createCircularReveal(
				addCard, (addCard.getWidth() / 2), 0, addCard.getHeight(), fab.getWidth() / 2);
		disperse.setDuration(500);
		disperse.setInterpolator(new AccelerateInterpolator());
		disperse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once a circular reveal ends its clip is removed, so the card is hidden first to
                // keep it from showing at full size before the activity closes.
                addCard.setVisibility(View.INVISIBLE);
                super.onAnimationEnd(animation);
                WindowActivity.super.finish();
            }
        });

        disperse.start();
    }

	@Override
	public void onBackPressed() {
		// Back plays the closing reveal instead of finishing at once; the activity ends when the
		// animation does.
		closeWithReveal();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// These flags let the window appear over the keyguard, dismiss a non-secure keyguard, wake
		// the screen and keep it on while shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_window);
		headingView = (TextView) findViewById(R.id.text_result_head);
		subheadingView = (TextView) findViewById(R.id.text_result_subhead);
		bodyView = (TextView) findViewById(R.id.text_result_text);
		bodyView.setMovementMethod(LinkMovementMethod.getInstance());
		progressBar = (ProgressBar) findViewById(R.id.progress);
		final View menuButton = findViewById(R.id.image_menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is rebuilt on each click, so the label of item 1 follows the receiver's
				// current enabled state.
				final PopupMenu popup = new PopupMenu(WindowActivity.this, menuButton);

				final PackageManager packageManager = getPackageManager();
				final ComponentName receiverName = new ComponentName(WindowActivity.this, NotificationServiceEnableReceiver.class);

				// Item ids 0 to 2 must match the cases of the click listener below.
				popup.getMenu().add(Menu.NONE, 0, Menu.NONE, R.string.action_about);
				// Only an explicit ENABLED state counts; a receiver still in its default state
				// gets the enable label.
				if (packageManager.getComponentEnabledSetting(receiverName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
					popup.getMenu().add(Menu.NONE, 1, Menu.NONE, R.string.action_disable_notification);
				else
					popup.getMenu().add(Menu.NONE, 1, Menu.NONE, R.string.action_enable_notification);

				popup.getMenu().add(Menu.NONE, 2, Menu.NONE, R.string.action_change_provider);

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							@SuppressLint("SetTextI18n")
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
									case 0:
										// Setting the text also fires the TextWatcher, so the text
										// is black until this lookup completes.
										searchField.setText("#About");
										search("#About");
										break;
									case 1:
										// The live state is read again rather than trusting the
										// label, and the receiver and NotificationLiveService are
										// switched on or off together; DONT_KILL_APP keeps this
										// process alive through the change.
										if (packageManager.getComponentEnabledSetting(receiverName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
											packageManager.setComponentEnabledSetting(receiverName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
											stopService(new Intent(WindowActivity.this, NotificationLiveService.class));
										} else {
											startService(new Intent(WindowActivity.this, NotificationLiveService.class));
											packageManager.setComponentEnabledSetting(receiverName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
										}
										break;
									case 2:
										// Preselects the saved provider index; the index of the
										// chosen row is stored as the new provider.
										new MaterialDialog.Builder(WindowActivity.this)
												.title(R.string.action_change_provider)
												.items(R.array.provider)
												.itemsCallbackSingleChoice(Translator.ProviderSettings.getProvider(WindowActivity.this),
														new MaterialDialog.ListCallbackSingleChoice() {
															@Override
															public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
																Translator.ProviderSettings.setProvider(WindowActivity.this, which);
																return true;
															}
														})
												.show();
										break;
								}
								return false;
							}
						}
				);
				popup.show();
			}
		});
        searchField = (EditText) findViewById(R.id.edit_search);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Any edit turns the text black, clearing the green left by a finished lookup.
				searchField.setTextColor(Color.BLACK);
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		searchField.setImeActionLabel(getString(R.string.action_search), KeyEvent.KEYCODE_ENTER);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Hides the keyboard so the result panel is not covered, then looks up the whole
				// field text; returning false leaves the editor action unconsumed.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				String query = searchField.getText().toString();
				search(query);
				return false;
			}
		});
		addCard = (CardView) findViewById(R.id.cv_add);
        fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithReveal();
			}
		});
		// The card stays GONE while the fab flies in as the shared element, and is revealed from
		// the fab's size once that transition ends.
		Transition t = TransitionInflater.from(WindowActivity.this).inflateTransition(R.transition.fabtransition);
		getWindow().setSharedElementEnterTransition(t);
		t.addListener(new Transition.TransitionListener() {
			@Override
			public void onTransitionStart(Transition transition) {
				addCard.setVisibility(View.GONE);
			}

			@Override
			public void onTransitionEnd(Transition transition) {
				// Removing the listener means the reveal runs only once for this transition
				// object.
				transition.removeListener(this);
				// Reverse of closeWithReveal: same centre, but the radius grows from half the
				// fab's width to the card's height.
				Animator reveal = ViewAnimationUtils.createCircularReveal(
						addCard, (addCard.getWidth() / 2), 0, fab.getWidth() / 2, addCard.getHeight());
				reveal.setDuration(500);
				reveal.setInterpolator(new AccelerateInterpolator());
				reveal.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}

					@Override
					public void onAnimationStart(Animator animation) {
						// The card was GONE during the transition, so it is made visible as the
						// reveal starts or nothing would appear.
						addCard.setVisibility(View.VISIBLE);
						super.onAnimationStart(animation);
					}
				});
				reveal.start();
			}

			@Override
			public void onTransitionCancel(Transition transition) {

			}

			@Override
			public void onTransitionPause(Transition transition) {

			}

			@Override
			public void onTransitionResume(Transition transition) {

			}
		});
	}
}
