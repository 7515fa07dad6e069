/*
 * Lists the user's emergency phone numbers from the customer kept in AppConf and lets the user
 * call, edit, add or swipe-delete them. When the view is created it subscribes to a private
 * EventBus handed to its HttpManager and to the default bus, shows a progress dialog and asks for
 * the current user; a BR_USER_UPDATED action then dismisses the progress and rebuilds the list. A
 * swipe removes the row at once, but the server delete is sent only when the list discards the
 * undo, and its answer either saves the shortened list and refetches the user or puts the item
 * back. Overlapping deletes share one last-tried slot, so pendingDeletes and overlappingDeletes
 * decide when a refetch replaces the local restore.
 */
package hu.qualaza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.OnDismissCallback;
import de.timroes.android.listview.EnhancedListView.Undoable;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.EmergenyNumberAddFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.list.EmergencyCallsAdapter;
import hu.qualaza.android.listener.CallListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.EmergencyCallJsonStruct;
import hu.qualaza.android.net.jsonstruct.EmergencyCallResultJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Fragment for emergency calls.
 */
public class EmergencyCallFragment extends BaseFragment implements
CallListener {

	/** String constant. */
	public static final String SOURCE_TAG = "fragment.EmergencyCallFragment";

	/** String constant. */
	@SuppressWarnings("hiding")
	public static final String FRAGMENT_TAG = "fragment.EmergencyCallFragment";

	/** Adapter for emergency call list. */
	private EmergencyCallsAdapter adapter;

	/** EnchanceListView that displays the entries. */
	@BindView(R.id.emergencyCallFragmentListView) EnhancedListView emergencyCallFragmentListView;

	/** Button for adding a number. */
	@BindView(R.id.emergencyCallBtnAdd) LinearLayout emergencyCallBtnAdd;

	/** Label in case of no data. */
	@BindView(R.id.emergencyCallFragmentListViewNodata) TextViewPlus emergencyCallFragmentListViewNodata;

	/** Button for menu.*/
	@BindView(R.id.emergencyCallFragmentBtnMenu) ImageView btnMenu;

	/** Button for info. */
	@BindView(R.id.emergencyCallFragmentBtnInfo) ImageView btnInfo;

	/** List to display the items from. */
	private final ArrayList<EmergencyCallJsonStruct> items = new ArrayList<EmergencyCallJsonStruct>();

	/** Http manager to use. */
	private HttpManager httpManager;

	/** Custom EventBus for Httpmanager. */
	private final EventBus httpEventBus = new EventBus();

	/** Progress dialog to show. */
	private ProgressDialog progressDialog;

	/** Last tried item of deletion. */
	private EmergencyCallJsonStruct lastTriedCall = null;

	/** Last tried position of deletion. */
	private int lastTriedPosition = -1;

	/** Number of deletions awaiting an answer from the server. */
	private int pendingDeletes = 0;

	/** Whether a deletion started while another one was awaiting its answer. */
	private boolean overlappingDeletes = false;

	/**
	 * Both unregisters are guarded because onCreateView returns early without registering when
	 * there is no container, and an instance may be destroyed before any view was made.
	 */
	@Override public void onDestroy() {
		super.onDestroy();

		if (this.httpEventBus.isRegistered(this)) {
			this.httpEventBus.unregister(this);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Factory method for this fragment class.
	 *
	 * @return the emergency call fragment
	 */
	public static EmergencyCallFragment newInstance() {
		// The arguments are an empty Bundle; nothing in this class reads them.
		final EmergencyCallFragment fragment = new EmergencyCallFragment();
		final Bundle args = new Bundle();

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Factory method for this fragment class. The given arguments are ignored.
	 *
	 * @param args the args
	 * @return the emergency call fragment
	 */
	public static EmergencyCallFragment newInstance(final Bundle args) {
		final EmergencyCallFragment fragment = EmergencyCallFragment.newInstance();
		return fragment;
	}

	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Without a container no view is built, so no bus registration, request or listener setup
		// happens.
		if (container == null) {
			return null;
		}

		final View root = inflater.inflate(R.layout.fragment_emergencycall, container, false);
		// Binding must come before setupUI, which attaches listeners to the bound views.
		ButterKnife.bind(this, root);

		// Analytics
		final Tracker tracker = MyApplication.getTracker();
		tracker.send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Phone numbers").setLabel("").build());

		// Http manager preparations
		this.httpManager = new HttpManager();
		// Register this fragment event bus
		if (!this.httpEventBus.isRegistered(this)) {

			// These guards avoid a second registration when the view is created again on the same
			// instance.
			this.httpEventBus.register(this);
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Set this fragment event bus for httpManager
		this.httpManager.setEventBus(this.httpEventBus);

		// Show progress
		this.progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
		// Update current user
		this.httpManager.getCurrentUser(SOURCE_TAG);

		// setupUI runs after the user request is sent; the list itself is filled only later, by
		// reloadData.
		setupUI();
		return root;
	}

	/**
	 * Reloads the data for the list.
	 */
	private void reloadData() {
		// The same items list is refilled in place, because the adapter and the swipe callbacks
		// hold and edit this instance.
		this.items.clear();
		this.items.addAll(AppConf.getCustomer().getUser().getCalls());
		// When the stored customer has no calls, only the empty label is shown and no new adapter
		// is set.
		if (this.items.size() > 0) {
			this.emergencyCallFragmentListViewNodata.setVisibility(View.GONE);
			this.adapter = new EmergencyCallsAdapter(getActivity(), this, this.items);
			this.emergencyCallFragmentListView.setAdapter(this.adapter);
		} else {
			this.emergencyCallFragmentListViewNodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks one deletion as answered.
	 *
	 * @return whether that deletion overlapped with another one
	 */
	private boolean finishDelete() {
		// The flag is read before any reset, so the answer that brings the count to zero still
		// reports the overlap. Example: two discards give pending 2 with the flag set; the first
		// answer returns true and leaves 1, and the second returns true, leaves 0 and clears the
		// flag.
		final boolean overlapped = this.overlappingDeletes;
		// The guard keeps the count at zero if an answer arrives with no counted discard.
		if (this.pendingDeletes > 0) {
			this.pendingDeletes--;
		}
		if (this.pendingDeletes == 0) {
			this.overlappingDeletes = false;
		}
		return overlapped;
	}

	/**
	 * Puts the last tried item back, or reloads the user when the failed item cannot be told apart.
	 *
	 * @param overlapped whether the deletion overlapped with another one
	 */
	private void restoreLastTriedCall(final boolean overlapped) {
		// With overlapping deletes the last-tried slot may hold a different item than the one that
		// failed, so the user is fetched again and the list is rebuilt from that data instead.
		if (overlapped) {
			this.httpManager.getCurrentUser(SOURCE_TAG);
		} else {
			// The position is clamped to the current size; for example, an item removed at
			// position 4 from a list that now holds 3 is added at index 3, the end.
			this.items.add(Math.min(this.lastTriedPosition, this.items.size()), this.lastTriedCall);
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Setup UI.
	 */
	private void setupUI() {

		this.btnMenu.setOnClickListener(new OnClickListener() {
			@Override public void onClick(final View v) {
				// Opening the menu is left to whatever handles OPENMENU on the default bus.
				EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
			}
		});

		this.emergencyCallBtnAdd.setOnClickListener(new OnClickListener() {
			@Override public void onClick(final View arg0) {
				EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.STARTEMERGENYNUMBERADDFRAGMENT, EventResultTypeEnum.ACTION, null));
			}
		});

		this.emergencyCallFragmentListView.setDismissCallback(new OnDismissCallback() {
			// The row is removed from items at once; the returned Undoable decides whether the
			// removal is reverted or made permanent.
			@Override public Undoable onDismiss(final EnhancedListView listView, final int position) {
				final EmergencyCallJsonStruct item = EmergencyCallFragment.this.items.get(position);
				EmergencyCallFragment.this.items.remove(position);
				EmergencyCallFragment.this.adapter.notifyDataSetChanged();

				return new Undoable()
				{
					@Override public void undo() {
						// Undo reinserts the item at the position it was swiped from.
						EmergencyCallFragment.this.items.add(position, item);
						EmergencyCallFragment.this.adapter.notifyDataSetChanged();
					}

					@Override public String getTitle() {
						return getString(R.string.deleted);
					}

					// The server call happens only here, once the chance to undo is gone.
					@Override public void discard() {
						// Analytics
						final Tracker tracker = MyApplication.getTracker();
						tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Phone number (Add,Delete)").setLabel("")
								.build());

						// A discard that starts while another delete still awaits its answer marks
						// the pending deletes as overlapping.
						if (EmergencyCallFragment.this.pendingDeletes > 0) {
							EmergencyCallFragment.this.overlappingDeletes = true;
						}
						EmergencyCallFragment.this.pendingDeletes++;

						// Save last tried item
						EmergencyCallFragment.this.lastTriedCall = item;
						// Each discard overwrites this single slot, which is why an overlap forces
						// a refetch on failure.
						EmergencyCallFragment.this.lastTriedPosition = position;

						// Item has destroyed permanently
						EmergencyCallFragment.this.httpManager.deleteEmergencyCall(SOURCE_TAG, item.getId());
					}
				};
			}
		});
		// Swiping is enabled only after the dismiss callback is in place.
		this.emergencyCallFragmentListView.enableSwipeToDismiss();

		this.emergencyCallFragmentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(final AdapterView<?> adapterView, final View arg1, final int position, final long arg3) {
				final EmergencyCallJsonStruct item = EmergencyCallFragment.this.items.get(position);
				final Intent intent = new Intent(getActivity(), EmergenyNumberAddFragmentActivity.class);
				// The tapped item is passed as an extra to the activity that edits it.
				intent.putExtra(BaseFragmentActivity.BUNDLE_EMERGENCY_CALL_ITEM, item);
				startActivity(intent);
			}
		});

		this.btnInfo.setOnClickListener(new OnClickListener() {
			@Override public void onClick(final View v) {
				final ArrayList<TipsElement> tips = new ArrayList<TipsElement>();

				// The tips for a list row need a first row from the adapter; if there is none, or
				// the lookup throws, those three tips are skipped and the rest are still shown.
				try {
					final View listItem = EmergencyCallFragment.this.adapter.getFirstView();

					final ImageView logo = (ImageView) listItem.findViewById(R.id.emergencyCallIcon);
					final ImageView expand = (ImageView) listItem.findViewById(R.id.emergencyCallPhone);

					tips.add(new TipsElement(ViewHelper.getViewCenter(logo, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_EMERGENCYCALL_ICON"));
					tips.add(new TipsElement(ViewHelper.getViewCenter(listItem, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_EMERGENCYCALL_ELEMENT"));
					tips.add(new TipsElement(ViewHelper.getViewCenter(expand, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_EMERGENCYCALL_CALLICON"));

				} catch (final Exception e) {
					// Do nothing
				}

				tips.add(new TipsElement(ViewHelper.getViewCenter(EmergencyCallFragment.this.emergencyCallBtnAdd, getActivity()), TipsElement.TYPE.CIRCLE,
						"TIPS_EMERGENCYCALL_ADDBUTTON"));

				// The main-area tip is centred on the stored screen size; with the defaults of 480
				// by 800 this gives the point (240, 400).
				int width = AppConf.getInt("AppConf_ScreenWidth", 480) / 2;
				int height = AppConf.getInt("AppConf_ScreenHeight", 800) / 2;
				tips.add(new TipsElement(new Point(width, height), TipsElement.TYPE.SQUARE, "TIPS_EMERGENCYCALL_MAIN"));

				final Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
				intent.putParcelableArrayListExtra("TipsArrayIntent", tips);
				startActivity(intent);
			}
		});
	}

	@Override public void onCallPressed(final String phone) {
		// MessageFormat puts the phone number into the placeholder of the dictionary text.
		final String message = MessageFormat.format(DictionaryUtil.getDictionaryEntry("POPUP_TEXT_CALL_QUESTION"), phone);

		new AlertDialog.Builder(getActivity()).setTitle("").setMessage(message)
		.setPositiveButton(DictionaryUtil.getDictionaryEntry("BNT_YES"), new DialogInterface.OnClickListener() {
			@Override public void onClick(final DialogInterface dialog, final int which) {
				try {
					// ACTION_CALL dials with no confirmation in the dialer; an exception, for
					// example with no call permission, is printed and told to the user.
					final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					getActivity().startActivity(callIntent);

				} catch (final Exception e) {
					e.printStackTrace();
					UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				}
			}
		})
		.setNegativeButton(DictionaryUtil.getDictionaryEntry("BNT_NO"), null).show();
	}

	/**
	 * Event received from EventBus.
	 *
	 * @param event the event received
	 */
	public void onEventMainThread(final Event event) {
		// EventBus delivers this on the main thread; events are sorted first by result type, then
		// by event type, and any other combination is ignored.
		switch (event.getResultType()) {
		case OK:
			switch (event.getEventType()) {

			case HTTP_GETUSERSETTINGS:
				reloadData();
				break;

			case HTTP_DELETEEMERGENCYCALL:
				// The response is cast without a check, so an OK delete event must carry this
				// type.
				final EmergencyCallResultJsonStruct response = (EmergencyCallResultJsonStruct) event.getResponse();
				// The count is updated on every answer, before the status is read, so success and
				// failure both finish the delete.
				final boolean overlapped = finishDelete();
				if ("success".equals(response.getStatus())) {
					final Customer customer = AppConf.getCustomer();
					// The items list already lacks the deleted entry, so it is stored as the
					// customer's calls before the user is refetched.
					customer.getUser().setCalls(EmergencyCallFragment.this.items);
					AppConf.putCustomer(customer);

					Toast.makeText(getActivity(), DictionaryUtil.getDictionaryEntry("SUCCESS_DELETE"), Toast.LENGTH_SHORT).show();
					this.httpManager.getCurrentUser(SOURCE_TAG);
				} else {
					// Only this description restores the item and shows an alert.
					if ("calls.destroy.not.deletable".equals(response.getDescription())) {
						// If item could not be destroyed
						restoreLastTriedCall(overlapped);

						UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_CALL_NOT_DELETABLE"));
					}
				}
				break;

			default:
				break;
			}
			break;

		case ACTION:
			switch (event.getEventType()) {

			case BR_USER_UPDATED:
				// This reload follows the request sent in onCreateView or after a successful
				// delete, and also clears the progress dialog.
				UIUtil.dismissProgressFragment(this.progressDialog);
				reloadData();
				break;

			default:
				break;
			}
			break;

		case FAILURE:
			switch (event.getEventType()) {

			case HTTP_REQUESTFAILED:
				// A failed request clears the progress dialog before the retry alert.
				UIUtil.dismissProgressFragment(this.progressDialog);
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				break;

			case HTTP_GETUSERSETTINGS:
			case HTTP_GETCURRENTUSER:
				UIUtil.dismissProgressFragment(this.progressDialog);
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				break;

			case HTTP_DELETEEMERGENCYCALL:
				// Item could not be destroyed
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_SAVE_CALL"));
				// A transport failure always restores the item, unlike the OK branch, which does
				// so only for the not-deletable case.
				restoreLastTriedCall(finishDelete());
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
