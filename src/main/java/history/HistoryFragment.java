/*
 * Shows a loading dialog and a RecyclerView, then fetches the history endpoint in the background
 * and hands the response to a CallbackDispatcher built around the fragment.
 */
package history;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CallbackDispatcher;

import com.samratmatka.android.R;

import requests.ServerResponse;

public class HistoryFragment extends Fragment {
    public ProgressDialog loader;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        loader = new ProgressDialog(getActivity());
        loader.show();
        // The address is the server_url resource with "history" appended.
        ServerResponse.get(getString(R.string.server_url) + "history", new CallbackDispatcher(this));
        return recyclerView;
    }
}
