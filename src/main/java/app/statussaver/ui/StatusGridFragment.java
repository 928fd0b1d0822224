/*
 * Lists statuses from one source in a three-column grid and lets the user open one in a details
 * screen or select several and delete them. fromType, read from the arguments, picks the source.
 * It is passed to the adapter, to LoadStatusesTask and to StatusFileUtils.loadStatuses, and it
 * decides which empty-state view appears. Loading and deleting run on AsyncTasks that hold the
 * fragment weakly and call back into displayStatuses or onDeleteFinished. A finished delete
 * triggers a fresh load. selectedStatuses holds the models marked for deletion and decides whether
 * the delete button shows.
 */
package app.statussaver.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ItemClickListenerHolder;
import adapter.StatusAdapter;

import app.fragment.BaseFragment;

import com.belrerix.core.StatusSaverDetailsActivity;
import com.funny.snack.trending.video.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import statussaver.ModelWhatsAppStatus;

public class StatusGridFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public View howToView;
    public View noStatusView;
    public View openWhatsAppView;
    public ProgressBar progressBar;
    public FloatingActionButton fabDelete;
    public StatusAdapter statusAdapter;
    /**
     * The same list object is given to the adapter, so it is refilled in place and never
     * reassigned.
     */
    public ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
    /**
     * Models whose selected flag is set; each is added or removed on toggle, and the list is
     * cleared on every reload.
     */
    public ArrayList<ModelWhatsAppStatus> selectedStatuses = new ArrayList<>();
    public int fromType;
    public AlertDialog progressDialog;

    public static StatusGridFragment newInstance(int fromType) {
        StatusGridFragment fragment = new StatusGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", fromType);
        fragment.v1(bundle);
        return fragment;
    }

    /**
     * Each onResume call reloads the list and clears the selection, not only the first one.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadStatuses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver_grid, container, false);
        fromType = q().getInt("from");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewStatusSaverGrid);
        howToView = view.findViewById(R.id.layoutHowTo);
        noStatusView = view.findViewById(R.id.txtNoSavedStatusSaver);
        openWhatsAppView = view.findViewById(R.id.txtBtnOpenWhatsApp);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarLoadingStatusSaver);
        fabDelete = (FloatingActionButton) view.findViewById(R.id.fabDeleteStatus);
        hideFab();
        openWhatsAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is opened only when hasPermission with code 1 returns true; otherwise
                // the tap does nothing here.
                if (StatusFileUtils.hasPermission(l(), 1)) {
                    StatusFileUtils.openWhatsApp(l());
                }
            }
        });
        statusAdapter = new StatusAdapter(l(), statuses, fromType);
        recyclerView.setAdapter(statusAdapter);
        // With three columns, span 3 fills a row, while span 1 lets three items share one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(l(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 2 span the whole row
                return statusAdapter.getItemViewType(position) == 2 ? 3 : 1;
            }
        });
        statusAdapter.setOnItemClickListener(new ItemClickListenerHolder.ItemClickListener() {
            @Override
            public void onItemClick(int childId, View view) {
                // The whole current list is handed over through a static setter, and the intent
                // carries the model's own position field rather than the adapter index childId.
                StatusSaverDetailsActivity.setStatuses(statuses);
                Intent intent = new Intent(l(), StatusSaverDetailsActivity.class);
                intent.putExtra("position", statuses.get(childId).position);
                intent.putExtra("from", fromType);
                F1(intent);
            }
        });
        statusAdapter.setOnSelectionChangeListener(new StatusAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(View childView, int childId) {
                // childId is used as an index into statuses. Toggling flips the model's flag and
                // keeps selectedStatuses in step; for example, selecting two items and then
                // deselecting one leaves one entry, so the button stays shown.
                ModelWhatsAppStatus status = statuses.get(childId);
                status.selected = !status.selected;
                if (status.selected) {
                    selectedStatuses.add(status);
                } else {
                    selectedStatuses.remove(status);
                }
                updateFabVisibility();
                statusAdapter.notifyDataSetChanged();
            }
        });
        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        return view;
    }

    /**
     * Clears the selection and hides the delete button before the background load starts; the list
     * itself is replaced only when the task delivers its result.
     */
    public final void loadStatuses() {
        selectedStatuses.clear();
        updateFabVisibility();
        howToView.setVisibility(View.GONE);
        noStatusView.setVisibility(View.GONE);
        new LoadStatusesTask(fromType, this).execute();
    }

    public final void updateFabVisibility() {
        if (!selectedStatuses.isEmpty()) {
            showFab();
        } else {
            hideFab();
        }
    }

    public final void showFab() {
        fabDelete.show();
    }

    public final void hideFab() {
        fabDelete.hide();
    }

    /**
     * Does nothing when the selection is empty. Confirming closes the question and shows a
     * non-cancelable progress dialog, kept in progressDialog so onDeleteFinished can close it. It
     * then starts the delete.
     */
    public final void confirmDelete() {
        if (!selectedStatuses.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(l());
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete this saved status?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    progressDialog = new AlertDialog.Builder(l()).create();
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Deleting");
                    progressDialog.setMessage("Wait while deleting saved status");
                    progressDialog.show();
                    // The task receives a copy of selectedStatuses, which a reload may clear while
                    // it runs.
                    new DeleteStatusTask(StatusGridFragment.this, new ArrayList<>(selectedStatuses)).execute();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Hides the progress bar, refills the shared list and refreshes the adapter. Only an empty
     * result shows an empty-state view, and loadStatuses has already hidden both of them.
     */
    public final void displayStatuses(ArrayList<ModelWhatsAppStatus> statuses) {
        progressBar.setVisibility(View.GONE);
        this.statuses.clear();
        this.statuses.addAll(statuses);
        statusAdapter.notifyDataSetChanged();
        if (this.statuses.isEmpty()) {
            // 1012: statuses from WhatsApp, otherwise saved statuses
            if (fromType == 1012) {
                howToView.setVisibility(View.VISIBLE);
            } else
                noStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is dismissed only if one exists and is showing; the grid then reloads, which also
     * clears the selection.
     */
    public final void onDeleteFinished() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        loadStatuses();
    }

    /**
     * Builds a new list off the main thread and returns null when the fragment is gone, so
     * onPostExecute skips the update; a fragment collected in between is skipped too.
     */
    public static class LoadStatusesTask extends AsyncTask<Void, Void, ArrayList<ModelWhatsAppStatus>> {

        public int fromType;
        public WeakReference<StatusGridFragment> fragmentRef;

        public LoadStatusesTask(int fromType, StatusGridFragment fragment) {
            this.fromType = fromType;
            fragmentRef = new WeakReference<StatusGridFragment>(fragment);
        }

        @Override
        public ArrayList<ModelWhatsAppStatus> doInBackground(Void... voids) {
            if (fragmentRef.get() != null) {
                ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
                StatusFileUtils.loadStatuses(fromType, statuses);
                return statuses;
            }
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<ModelWhatsAppStatus> arrayList) {
            super.onPostExecute(arrayList);
            if (fragmentRef.get() != null && arrayList != null) {
                fragmentRef.get().displayStatuses(arrayList);
            }
        }
    }

    /**
     * Works on its own copy of the list. Each file is deleted and then passed to scanFile, and the
     * delete result is not checked. Once the fragment is collected, the remaining entries are
     * skipped.
     */
    public static class DeleteStatusTask extends AsyncTask<Void, Void, Void> {

        public ArrayList<ModelWhatsAppStatus> statusesToDelete;
        public WeakReference<StatusGridFragment> fragmentRef;

        public DeleteStatusTask(StatusGridFragment fragment, ArrayList<ModelWhatsAppStatus> statuses) {
            fragmentRef = new WeakReference<StatusGridFragment>(fragment);
            statusesToDelete = statuses;
        }

        @Override
        public Void doInBackground(Void... voids) {
            for (ModelWhatsAppStatus statusModel : statusesToDelete) {
                if (fragmentRef.get() != null) {
                    File file = new File(statusModel.path);
                    file.delete();
                    StatusFileUtils.scanFile(fragmentRef.get().l(), file);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onDeleteFinished runs only while the fragment is reachable and its fromType is
            // positive, as 1013 is.
            if (fragmentRef.get() != null && fragmentRef.get().fromType > 0) {
                fragmentRef.get().onDeleteFinished();
            }
        }
    }
}
