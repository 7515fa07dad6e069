/*
 * Lists the pool-car tasks handed over in the intent and lets the user answer each one. A tap
 * opens a dialog with a comment box. Approving or rejecting shows a progress dialog and sends the
 * answer through an HttpManagerD2S, which posts its result on this screen's own EventBus.
 * onEventMainThread closes the progress dialog, removes an executed task from the shared tasks
 * list and refreshes TaskAdapter, which reads that same list for every row. It then shows the
 * server's answer or an error.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.D2STaskApproveJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2STaskJsonStruct;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;

import java.util.ArrayList;

/**
 * The pool-car task basket: the tasks NoTerminalDashBoardFragment loaded (extra
 * "TASKBASKETINTENTARRAY"). A tapped task can be approved or rejected with a comment through
 * HttpManagerD2S.feladatVegrehajtas; an executed task leaves the list.
 */
public class TaskBasketFragmentActivity extends BaseFragmentActivity {

    public static final String SOURCE_TAG = "activity.TaskBasketFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.TaskBasketFragmentActivity";
    public static final String TASKBASKETINTENTARRAY = "TASKBASKETINTENTARRAY";

    /**
     * Reaction codes sent as "muvelet".
     */
    public static final String REACTION_APPROVE = "JOVAHAGY";
    public static final String REACTION_REJECT = "ELUTASIT";

    /**
     * A private bus rather than the default one, so only this screen's HTTP answers reach
     * onEventMainThread. It is registered in onCreate and unregistered in onDestroy.
     */
    private final EventBus httpEventBus = new EventBus();
    private HttpManagerD2S httpManagerD2S;
    private ProgressDialog progressDialog;

    /**
     * Shared by the click handler, the event handler and TaskAdapter; row positions index straight
     * into it.
     */
    private ArrayList<D2STaskJsonStruct> tasks = new ArrayList<>();
    private TaskAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskbasket);

        httpManagerD2S = new HttpManagerD2S();
        // The isRegistered check keeps the same subscriber from being registered twice, which
        // EventBus rejects.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        // Set here, before any dialog can send a request, so every answer is posted to this
        // screen's bus.
        httpManagerD2S.setEventBus(httpEventBus);

        ArrayList<D2STaskJsonStruct> input = getIntent().getParcelableArrayListExtra(TASKBASKETINTENTARRAY);
        // Without the extra, the list stays empty and the screen shows no rows.
        if (input != null) {
            tasks = input;
        }

        setupUI();
    }

    @Override
    protected void setUpActionBar() {
    }

    private void setupUI() {
        ListView taskBasketListView = (ListView) findViewById(R.id.taskBasketListView);
        adapter = new TaskAdapter();
        taskBasketListView.setAdapter(adapter);
        taskBasketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the clicked position is the index in tasks.
                showTaskDialog(tasks.get(position));
            }
        });
        findViewById(R.id.taskBasketCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showTaskDialog(final D2STaskJsonStruct task) {
        // Each dialog gets a fresh comment box. Its text is trimmed when sent, so a comment of
        // only spaces goes out as an empty string.
        final EditText comment = new EditText(this);
        comment.setHint("Megjegyzés");
        // The cancel button has no listener, so it only closes the dialog and sends nothing.
        new AlertDialog.Builder(this)
                .setTitle(task.getFeladatNeve())
                .setMessage(task.getJellemzo())
                .setView(comment)
                .setPositiveButton("Jóváhagyás", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeTask(task, comment.getText().toString().trim(), REACTION_APPROVE);
                    }
                })
                .setNegativeButton("Elutasítás", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeTask(task, comment.getText().toString().trim(), REACTION_REJECT);
                    }
                })
                .setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), null)
                .show();
    }

    private void executeTask(D2STaskJsonStruct task, String comment, String reaction) {
        // The dialog is kept in a field so that onEventMainThread can dismiss it when the answer
        // arrives.
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManagerD2S.feladatVegrehajtas(SOURCE_TAG, comment, task.getTaskId(), reaction);
    }

    public void onEventMainThread(Event event) {
        // Dismissed first, on every event the bus delivers, whether it succeeded or failed.
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_FELADAT_VEGREHAJTAS:
                        D2STaskApproveJsonStruct result = (D2STaskApproveJsonStruct) event.getResponse();
                        // Only a successful answer removes a task: the first entry whose id
                        // matches the returned one is dropped. The adapter is told afterwards, so
                        // the list view reads the new count.
                        if (result.isSikeres()) {
                            for (int i = 0; i < tasks.size(); i++) {
                                if (result.getTaskId() != null && tasks.get(i).getTaskId() == result.getTaskId()) {
                                    tasks.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // The answer's text is shown in both cases, so a task the server did not
                        // execute stays in the list with the answer on screen.
                        UIUtil.showAlertMessage(this, result.toString());
                        break;
                    default:
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_FELADAT_VEGREHAJTAS:
                        // For example, a response whose text is "timeout" gives the
                        // ERROR_TRY_AGAIN entry followed by " (timeout)". A missing or empty
                        // response gives the entry alone.
                        String message = event.getResponse() == null ? "" : event.getResponse().toString();
                        UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN")
                                + ("".equals(message) ? "" : " (" + message + ")"));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two lines a task: its name, then the process, the detail and the deadline.
     */
    private class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The task id doubles as the row id.
            return tasks.get(position).getTaskId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a recycled view is only refilled, and a new one is inflated from
            // the platform's two-line layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskBasketFragmentActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            D2STaskJsonStruct task = tasks.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(task.getFeladatNeve());
            String details = task.getFolyamatNeve() + " - " + task.getJellemzo();
            // A deadline of zero or less means none, so the second line then holds just the
            // process and the detail, joined by " - ".
            if (task.getHatarido() > 0) {
                details += "\n" + UIUtil.getDate(task.getHatarido(), "yyyy-MM-dd HH:mm");
            }
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(details);
            return convertView;
        }
    }
}
