/*
 * A country picker screen. On view creation it loads countries from Utils.getCountriesFromJSON,
 * dropping entries without an id or phone code. It marks the entry whose id equals the
 * countryIdStr argument as selected and scrolls to it. A search field filters the shown list by
 * country name, tapping a row selects that country, and the save view writes the chosen id to
 * preferences and goes back. CountriesAdapter reads countriesList directly, so each rebuild of
 * that list is followed by notifyDataSetChanged.
 */
package com.syvotix.app.ui.activities.reg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.CountryItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CountryFragment extends BaseFragment {
    /**
     * Tag passed to L.log for every log line in this fragment.
     */
    public static final String N = "Country";

    Boolean startFlag;
    MainActivity act;
    CountriesAdapter adapter;
    /**
     * countriesListFull holds every valid country in load order, and countriesList holds the
     * subset currently shown. Both hold the same CountryItem objects, so a selection flag set
     * through one list is visible through the other.
     */
    List<CountryItem> countriesList, countriesListFull;
    /**
     * countryIdStr is the selected country's id, or "" when none is selected. searchStr is the
     * trimmed search text and stays null until the first search.
     */
    String countryIdStr, searchStr;
    /**
     * Index in countriesList of the selected country. It stays 0 when no entry matches, so the
     * list opens at the top.
     */
    int curPosition;
    /**
     * Gates view updates in displayData; set to false once the user saves.
     */
    Boolean isFragmentActive;
    Typeface font;

    @BindView(R.id.headerTv_CountryFrag) TextView headerTv;
    @BindView(R.id.searchIv_CountryFrag) ImageView searchIv;
    @BindView(R.id.clearSearchIv_CountryFrag) ImageView clearSearchIv;
    @BindView(R.id.searchEt_CountryFrag) EditText searchEt;
    @BindView(R.id.countriesRv_CountryFrag) RecyclerView countriesRv;
    @BindView(R.id.nothingFoundTv_CountryFrag) TextView nothingFoundTv;
    @BindView(R.id.saveCl_CountryFrag) ConstraintLayout saveCl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        act = (MainActivity) getActivity();
        // Without a MainActivity the method returns before isFragmentActive and font are set.
        if(act == null) return;
        isFragmentActive = true;

        curPosition = 0;

        font = getResources().getFont(R.font.roboto_medium);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_country, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(N, "onViewCreated()", IConstants.REG_SHOW, "Registration");

        // Hides the activity's bottom menu and registers this fragment as the current one.
        act.showMenuBottom(false);
        act.setCurrentFragment(CountryFragment.this);

        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        startFlag = true;

        Bundle bundle = this.getArguments();
        // A missing argument leaves the id as "", which matches no country, so nothing starts
        // selected.
        if(bundle != null && bundle.containsKey("countryIdStr")) countryIdStr = bundle.getString("countryIdStr"); else countryIdStr = "";

        // The search field stays hidden until the search icon is tapped.
        searchEt.setVisibility(View.GONE);

        countriesList = new ArrayList<>();
        countriesListFull = new ArrayList<>();
        // Skips null entries and those with a null or empty id or phone code. Each kept entry is
        // added to both lists.
        for(CountryItem c : Utils.getCountriesFromJSON()) { // cancel empty records
            if(c == null) continue;
            if(c.getIdStr() == null) continue;
            if(isEmpty(c.getIdStr())) continue;
            if(c.getPhoneCode() == null) continue;
            if(isEmpty(c.getPhoneCode())) continue;
            countriesList.add(c);
            countriesListFull.add(c);
        }
        // Runs before the adapter exists so the selection flags and curPosition are ready for the
        // first bind and for scrollToPosition.
        setStartCountry();

        adapter = new CountriesAdapter();
        countriesRv.setLayoutManager(new LinearLayoutManager(act));
        // With no item animator, full refreshes redraw rows without change animations.
        countriesRv.setItemAnimator(null);
        countriesRv.setAdapter(adapter);
        countriesRv.scrollToPosition(curPosition);
    }

    @OnClick({R.id.backIv_CountryFrag})  void onBackIvClick(){
        act.onBackPressed();
    }

    @OnClick(R.id.saveCl_CountryFrag)
    void onSaveClClick(){
        // After this, displayData no longer touches the views.
        isFragmentActive = false;
        // The selected id is stored under the key "countryIdStr"; it is "" if nothing was chosen.
        Utils.putStringPref("countryIdStr", countryIdStr);
        act.onBackPressed();
    }

    @OnClick(R.id.searchIv_CountryFrag)  void onStartSearchIvClick(){
        headerTv.setVisibility(View.GONE);
        searchIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        // Switches the header to search mode and opens the keyboard on the field.
        act.showKeyboard(searchEt);
    }

    @OnTextChanged(value = {R.id.searchEt_CountryFrag}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() { // every char
        sendNewRequest("textChanged");
    }

    /**
     * Returning true marks the editor action as consumed.
     */
    @OnEditorAction(R.id.searchEt_CountryFrag) boolean onSearchEtEnter() {
        sendNewRequest("enter");
        return true;
    }

    @OnClick(R.id.clearSearchIv_CountryFrag)  void onClearSearchIvClick(){
        // Clearing works in two steps. With empty search text it leaves search mode, restores the
        // full list, and scrolls back to the selected country. With text present it only empties
        // the field and shows the full list, so the search box stays open.
        if(isEmpty(searchStr)){
            headerTv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            act.hideKeyboard();
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);

            displayData();

            getPosition();
            countriesRv.scrollToPosition(curPosition);
        } else{
            searchStr = "";
            // setText("") itself triggers afterTextChangedSearch, which also calls displayData
            // with the now empty text.
            searchEt.setText("");
            displayData();
        }
    }

    /**
     * The text is read fresh on each call, so "  ger " becomes "ger". Empty text with "enter" does
     * nothing, and empty text with "textChanged" shows the full list. Any non-empty text is logged
     * and then filtered.
     */
    private void sendNewRequest(String command) {
        searchStr = searchEt.getText().toString().trim();

        if(isEmpty(searchStr)){
            if (command.contentEquals("enter")) return;
            if (command.contentEquals("textChanged")) {
                displayData();
                return;
            }
        }
        L.log(N, "sendNewRequest(): searchStr = " + searchStr, IConstants.REG_SHOW, "Registration");
        displayData();
    }

    /**
     * Compares each countriesList entry's id with countryIdStr and sets or clears its selected
     * flag. If several entries match, the last one sets curPosition; if none matches, curPosition
     * keeps its value.
     */
    private void setStartCountry(){
        for(int i = 0; i < countriesList.size(); i++) {
            CountryItem c = countriesList.get(i);
            if(c == null) continue;
            if(c.getIdStr() == null) continue;
            if(c.getIdStr().contentEquals(countryIdStr)) {
                c.setSelected(true);
                curPosition = i; // track position!!
            }
            else {
                c.setSelected(false);
            }

        }
    }

    /**
     * Stops at the first matching entry. If none matches, curPosition keeps its previous value.
     */
    private void getPosition(){
        for(int i = 0; i < countriesList.size(); i++) {
            CountryItem c = countriesList.get(i);
            if(c == null) continue;
            if(c.getIdStr() == null) continue;
            if(c.getIdStr().contentEquals(countryIdStr)) {
                curPosition = i;
                return;
            }
        }
    }

    /**
     * position indexes the filtered countriesList, so the id is read from there. Flags are then
     * reset over the full list so that a previously selected country hidden by the filter is
     * unselected too.
     */
    private void selectItem(int position){
        countryIdStr = countriesList.get(position).getIdStr();

       for(CountryItem c :countriesListFull){
           if(c == null) continue;
           if(c.getIdStr() == null) continue;
           if(c.getIdStr().contentEquals(countryIdStr)) c.setSelected(true);
           else c.setSelected(false);
       }
        // curPosition is not updated here; it is recomputed by getPosition only when search mode
        // is closed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown list. A null or empty searchStr restores every country. Otherwise a
     * country is kept when its lowercased name contains the lowercased text: "UN" becomes "un",
     * which matches "Tunisia".
     */
    private void displayData() {
        countriesList.clear();

        if(isEmpty(searchStr)) countriesList.addAll(countriesListFull);
        else{
            for (CountryItem c : countriesListFull) {
                if(c == null) continue;
                if(c.getCountry() == null) continue;
                if (c.getCountry().toLowerCase().contains(searchStr.toLowerCase())) {
                    countriesList.add(c);
                }
            }
        }

        L.log(N, "displayData(): size = " + countriesList.size(), IConstants.REG_SHOW, "Registration");
        // Views are only updated while the fragment is active and its views are bound.
        if(isFragmentActive) if(countriesRv != null) {
            // An empty result hides both the list and the save view and shows the nothing-found
            // text.
            countriesRv.setVisibility(countriesList.size() == 0 ? View.GONE : View.VISIBLE);
            nothingFoundTv.setVisibility(countriesList.size() == 0 ? View.VISIBLE : View.GONE);
            saveCl.setVisibility(countriesList.size() == 0 ? View.GONE : View.VISIBLE);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Has no data of its own: every method reads the enclosing fragment's countriesList.
     */
    class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // * 1 param - it's app context!
            View view = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_country, parent, false);
            // The row layout is inflated with the application context rather than the parent's.
            return new ViewHolder(view);
        }

        /**
         * Fills a row from countriesList at position: phone code and name in the shared font, a
         * check icon when the item is selected, and the flag image. The click listener captures
         * position at bind time, which stays valid because every list change triggers a full
         * rebind.
         */
        @Override
        public void onBindViewHolder(ViewHolder h, final int position) {
            // country item
            CountryItem c = countriesList.get(position);
            h.phoneCodeTv.setText(c.getPhoneCode());
            h.phoneCodeTv.setTypeface(font);
            h.countryNameTv.setText(c.getCountry());
            h.countryNameTv.setTypeface(font);
            h.statusIv.setVisibility(c.getSelected() ? View.VISIBLE : View.GONE);

            // get region flag image
            if(!BaseFragment.isEmpty(c.getFlagImage())){
                // The flag is stored as Base64 text. Malformed Base64 makes decode throw
                // IllegalArgumentException, and bytes that are not an image make decodeByteArray
                // return null, which leaves the view without a bitmap.
                byte[] byteArray = Base64.decode(c.getFlagImage(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,byteArray.length);
                h.imageIv.setImageBitmap(bmp);
            }
            // use default image
            else h.imageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));

            // callbacks
            h.mainCl.setOnClickListener(v -> selectItem(position));
        }

        @Override
        public int getItemCount() {
            // Follows the filtered list, so the count drops to 0 when a search matches nothing.
            return countriesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainCl_CountryItem) ConstraintLayout mainCl;
            @BindView(R.id.imageIv_CountryItem) ImageView imageIv;
            @BindView(R.id.phoneCodeTv_CountryItem) TextView phoneCodeTv;
            @BindView(R.id.countryNameTv_CountryItem) TextView countryNameTv;
            @BindView(R.id.statusIv_CountryItem) ImageView statusIv;

            ViewHolder(View v) {
                super(v);
                // Fills the five row fields through ButterKnife.bind, which fails if any of the
                // ids is missing from the row layout.
                ButterKnife.bind(this, v);
            }
        }
    }
}
