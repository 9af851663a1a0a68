/*
 * Lists theme chapters built from the menu_themes string array and its parallel icon array. The
 * list is filled on an AsyncTask and bound to ThemesListCustomAdapter. Tapping a row swaps in
 * ChaptersFragment with the chosen Themeschapter as an argument and adds the change to the back
 * stack. An empty result shows an animated empty-text view instead. After loading it runs the same
 * cached update check as SupportActivity.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotia.adapter.ThemesListCustomAdapter;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Themeschapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ThemesFragment extends Fragment {

    private ListView lvThemes;
    /**
     * Holds Themeschapter items in adapter order, because the click listener casts by row
     * position.
     */
    private ArrayList<Object> themesData;

    View rootView;

    public ThemesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_themes, container, false);

        // bindControls must run before setListners, which attaches to lvThemes. init gives an
        // empty list until the task replaces it.
        bindControls();
        init();
        setListners();

        new ThemesListAsyncTask().execute();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Global.setActionbar(getActivity(), getActivity().getActionBar(), getActivity().getResources().getString(R.string.themes_title), true, R.drawable.ic_action_back);
    }

    public void bindControls() {
        lvThemes = (ListView) rootView.findViewById(R.id.lvThemes);
    }

    public void init() {
        themesData = new ArrayList<Object>();
    }

    public void setListners() {
        lvThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                // The row index lines up with themesData because the same list is given to the
                // adapter.
                Themeschapter themeObject = (Themeschapter) themesData.get(index);
                Bundle b = new Bundle();
                b.putSerializable("E_THEME_OBJECT", themeObject);

                Fragment fragment = new ChaptersFragment();

                // Arguments are attached only for a non-null item; otherwise ChaptersFragment
                // starts with none.
                if (b != null && themeObject != null) {
                    fragment.setArguments(b);
                }
                FragmentManager fragmentManager = getFragmentManager();
                // The third and fourth animations play when Back pops this change, returning to
                // the list.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right)
                        .addToBackStack(null)
                        .replace(R.id.frame_container, fragment).commit();
            }
        });
    }

    public class ThemesListAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The field is replaced here and the listener reads it at click time, so clicks
                // see the loaded list.
                themesData = new ArrayList<Object>();
                // Load the new data
                mNames = getResources().getStringArray(R.array.menu_themes);
                mIcon = getResources().obtainTypedArray(R.array.menu_themes_icon);

                for (int i = 0; i < mNames.length; i++) {
                    // Ids start at 2: the first name gets "2" and the third gets "4".
                    // getResourceId returns -1 when an entry has no icon.
                    Themeschapter tChapter = new Themeschapter(mIcon.getResourceId(i, -1), (i + 2) + "", mNames[i]);
                    themesData.add(tChapter);
                }

                // The TypedArray must be recycled after reading; any exception skips this and
                // leaves themesData partly filled.
                mIcon.recycle();

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // if no data available - add the empty list view to listview
            if (themesData.size() == 0) {

                // Shown only when loading produced no items, and it also becomes the list's empty
                // view.
                TextView _emptyView = (TextView) rootView.findViewById(R.id.tvEmptyText);
                _emptyView.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));

                _emptyView.setVisibility(View.VISIBLE);

                lvThemes.setEmptyView(_emptyView);

            } else // bind the data to list adapter
            {

                // bind the result to adapter
                ThemesListCustomAdapter cAdapter = new ThemesListCustomAdapter(getActivity(), 0, themesData);

                lvThemes.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
                lvThemes.setAdapter(cAdapter);
            }

            // Starts the shared update check, then reads the previously cached "CHEKUPDATE" value.
            // Parse errors are ignored and no dialog is shown.
            new Global.ForCheckUpdate2().execute();
            try {
                String responce = Global.getPreference("CHEKUPDATE", "");
                JSONObject jobj=new JSONObject(responce);

                JSONObject job=jobj.getJSONObject("data");
                boolean sts=job.getBoolean("status");
                job.getString("message");

                if(sts)
                {
                    Global.showDownloadUpdateDialog(getActivity());
                }

            }catch (Exception ex)
            {

            }
        }
    }

    // Menus
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first stops items from the activity or an earlier inflate from being shown
        // twice.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Search only shows a toast here; the event still goes on to super.
                Toast.makeText(getActivity(), "search clicked", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used only inside ThemesListAsyncTask while it builds the list.
     */
    private String[] mNames;
    private TypedArray mIcon;

}
