/*
 * Loads saved filters and an optional sort from DBManager, condenses them into a FiltersItem, and
 * lays each one out as a removable chip inside filtersLl. Chips are packed left to right into
 * horizontal row layouts, and a chip that does not fit the remaining width of the last row starts
 * a new row. filtersList is the shared state: it holds the chips already placed, with their
 * measured widths and row numbers, and the layout methods read it while it is being rebuilt.
 * Deleting a chip or toggling a sort's direction writes to DBManager, redraws or updates the chip,
 * and calls listener.onAction.
 */
package com.syvotix.app.main;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.dto.FiltersItem;
import com.syvotix.app.main.dto.FiltersUIItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FiltersManager {

    public static final String N = "FiltersManager";

    /**
     * Callback fired after each change made through this class (delete, sort toggle, added
     * sorting), so the owner can reload with the new filters.
     */
    public interface FiltersListener {
        void onAction();
    }

    /**
     * Summary of the loaded filters, or null when getFilters kept no items; sortingDirection
     * inside it stays -1 when no sort item was read.
     */
    public FiltersItem filters;

    private final FiltersListener listener;

    LinearLayout filtersLl;
    /**
     * Items currently placed as chips, in display order; addFiltersUI reads each entry's row
     * number and width to decide where the next chip goes.
     */
    List<FiltersUIItem> filtersList;

    /**
     * Pixel widths derived once in setStartFiltersUI and used by every later placement.
     */
    int filtersWidth;
    int sortingWidth;
    int filtersLineWidth;

    boolean isLirMode;
    boolean canSorting;

    /**
     * Widths must be computed before getFilters, because getFilters lays out the chips right away
     * using them.
     */
    public FiltersManager(LinearLayout filtersLl, boolean isLirMode, boolean canSorting,
                          FiltersListener listener) {

        this.filtersLl = filtersLl;
        this.isLirMode = isLirMode;
        this.canSorting = canSorting;
        this.listener = listener;

        setStartFiltersUI();
        getFilters(isLirMode, "Constructor");

    }

    //<editor-fold desc="UI logic">

    private void setStartFiltersUI() {

        int[] wh = Utils.getWHDisplay();

        int screenWidth = wh[0];

        int paddingCl = Utils.dpToPixels(10);

        // Usable row width is the screen width, taken from the first element of getWHDisplay,
        // minus 10 dp at each side; e.g. a 1080 px screen at 3 px per dp gives 1080 - 30 - 30 =
        // 1020 px.
        filtersLineWidth = screenWidth - paddingCl - paddingCl;

        // Fixed extra width per chip beyond its text: at 3 px per dp a plain filter adds 36 + 87 +
        // 36 = 159 px and a sort chip adds 42 more, 201 px.
        filtersWidth = Utils.dpToPixels(12) + Utils.dpToPixels(29) + Utils.dpToPixels(12);
        sortingWidth = Utils.dpToPixels(14) + filtersWidth;

    }

    //</editor-fold>

    public void getFilters(boolean isLirMode, String log) {

        // Rebuilds filters and the chips from the database; isLirMode picks which items count:
        // category ids in that mode, interests, gender and age otherwise.
        this.isLirMode = isLirMode;

        List<Integer> categoriesId = new ArrayList<>();
        List<Integer> interestsId = new ArrayList<>();

        List<FiltersUIItem> _filtersList = Project.getProject().getDBManager().getFilters();

        filtersList = new ArrayList<>();

        int male = 0;
        int ageFrom = 0;
        int ageTo = 0;
        int sort = 0;
        int sortingDirection = -1;

        for (FiltersUIItem item : _filtersList) {

            // With canSorting set, a sort item is kept in either mode and the last one read sets
            // sort and direction; without it, a sort item is kept only if it also carries a
            // category (mode on) or an interest, gender or age (mode off).
            if (canSorting && item.getSort() != 0) {

                sort = item.getSort();
                sortingDirection = item.getSortAsc();

                filtersList.add(item);

            } else {

                if (isLirMode) {

                    if (item.getCategoryId() != 0) {
                        categoriesId.add(item.getCategoryId());
                        filtersList.add(item);
                    }

                } else {

                    if (item.getInterestId() != 0) {
                        interestsId.add(item.getInterestId());
                        filtersList.add(item);
                    }

                    if (item.getGender() != 0) {
                        male = item.getGender();
                        filtersList.add(item);
                    }

                    // Age is used only when both bounds are non-zero; a lone minimum or maximum is
                    // ignored. Gender and age take the last non-zero values read.
                    if (item.getMinAge() != 0 && item.getMaxAge() != 0) {
                        ageFrom = item.getMinAge();
                        ageTo = item.getMaxAge();
                        filtersList.add(item);
                    }

                }

            }
        }

        // An empty chip list yields null rather than an all-default FiltersItem.
        FiltersItem _filters = filtersList.size() == 0 ? null : new FiltersItem(sort, sortingDirection,
                categoriesId, male, interestsId, ageFrom, ageTo);

        this.filters = _filters;

        displayFiltersData();

    }

    //<editor-fold desc="All filters logic">

    private void displayFiltersData() {

        // Without a container nothing is drawn, and filtersList keeps the items as loaded.
        if (filtersLl == null) {
            return;
        }

        // filtersList is emptied before re-adding because addFiltersUI derives the current row and
        // its used width from it; each chip appended below becomes visible to the next chip's
        // placement.
        List<FiltersUIItem> tempFiltersList = new ArrayList<>(filtersList);

        filtersList.clear();
        filtersLl.removeAllViews();

        for (FiltersUIItem item : tempFiltersList) {

            FiltersUIItem filter = addFiltersUI(item);
            // If a chip cannot be measured or its row is not found, the rebuild stops here,
            // leaving filtersList with only the chips placed before it.
            if (filter == null) {
                return;
            }

            filtersList.add(filter);

        }

        filtersLl.setVisibility(filtersList.size() == 0 ? View.GONE : View.VISIBLE);

    }

    //</editor-fold>

    //<editor-fold desc="Filter logic">

    private FiltersUIItem addFiltersUI(FiltersUIItem item) {

        // Places one chip and returns the item with its width and row number set, or null if it
        // could not be placed. The item must not already be in filtersList, or the row width
        // computed below would count it.
        int filterWidth;
        boolean isFilter = item.getSort() == 0;

        View view = getFilterView(item);

        StaticLayout newGeneratedStaticLayout;

        try {

            TextView titleTv = view.findViewById(R.id.titleTv_TapeFiltersView);

            // The title is measured with the TextView's own paint, wrapped at the full row width,
            // so the extent of the first line gives the text width in pixels.
            newGeneratedStaticLayout = new StaticLayout(item.getName(), titleTv.getPaint(),
                    filtersLineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        } catch (Exception ex) {
            L.log(N, "addFiltersUI(): Error! : ex = " + ex.getMessage(),
                    IConstants.T_SAVE, "Tape", 4);
            return null;
        }

        int filterTextWidth = (int) (newGeneratedStaticLayout.getLineRight(0) -
                newGeneratedStaticLayout.getLineLeft(0));

        // Example at 3 px per dp: a 200 px title gives 200 + 159 = 359 px as a filter, or 200 +
        // 201 = 401 px as a sort chip.
        if (isFilter) {
            filterWidth = filterTextWidth + filtersWidth;
        } else {
            filterWidth = filterTextWidth + sortingWidth;
        }

        item.setWidthUI(filterWidth);
        int maxLineNumber = getLineMaxNumber();

        View lineView;
        boolean newLine;

        // Only the last row is tried; e.g. a 1020 px row already holding 400 + 350 px has 270 px
        // left, so a 300 px chip does not fit and goes into a freshly inflated row numbered one
        // higher.
        if (!isFitToLine(maxLineNumber, filterWidth)) {

            lineView = LayoutInflater.from(LirApplication.getAppContext())
                    .inflate(R.layout.view_tape_filters_ll, null);

            maxLineNumber = maxLineNumber + 1;
            newLine = true;

        } else {

            // The chip fits in the last row, so the row view whose id is that row number is
            // reused. On an empty list the maximum is 0, so the first chip starts row 0 in a new
            // layout.
            if (filtersList.size() != 0) {

                lineView = filtersLl.findViewById(maxLineNumber);
                newLine = false;

            } else {

                lineView = LayoutInflater.from(LirApplication.getAppContext())
                        .inflate(R.layout.view_tape_filters_ll, null);

                newLine = true;
            }

        }

        // A row id not found under filtersLl ends placement without adding anything.
        if (lineView == null) {
            return null;
        }

        // The row number doubles as the row view's id, which is how the lookup above finds it
        // again; the item's copy is what getLineMaxNumber and getLineWidth read.
        lineView.setId(maxLineNumber);
        item.setLineNumberUI(maxLineNumber);

        LinearLayout lineLl = (LinearLayout) lineView;

        lineLl.addView(view);

        // Only a freshly inflated row is attached to filtersLl; a reused row is already there.
        if (newLine) {
            filtersLl.addView(lineLl);
        }

        return item;
    }

    /**
     * Inflates one chip with its title and a delete icon; sort chips (getSort non-zero) also show
     * an arrow, down for sortAsc 0 and up otherwise, and toggle direction when tapped.
     */
    private View getFilterView(FiltersUIItem item) {

        View view = LayoutInflater.from(LirApplication.getAppContext())
                .inflate(R.layout.view_tape_filters, null);

        ConstraintLayout mainCl = view.findViewById(R.id.mainCl_TapeFiltersView);
        TextView titleTv = view.findViewById(R.id.titleTv_TapeFiltersView);

        titleTv.setText(item.getName());

        ImageView deleteIv = view.findViewById(R.id.deleteIv_TapeFiltersView);
        ImageView sortingIv = view.findViewById(R.id.sortingIv_TapeFiltersView);
        View sortingV = view.findViewById(R.id.sortingV_TapeFiltersView);

        if (item.getSort() == 0) {

            sortingIv.setVisibility(View.GONE);
            sortingV.setVisibility(View.GONE);

        } else {

            sortingIv.setVisibility(View.VISIBLE);
            sortingV.setVisibility(View.VISIBLE);

            int sortDirImageId = item.getSortAsc() == 0 ?
                    R.drawable.ic_tape_sorting_arrow_down : R.drawable.ic_tape_sorting_arrow_up;

            Drawable sortDirImage = Utils.getDrawable(sortDirImageId);

            sortingIv.setImageDrawable(sortDirImage);

            // The tap looks the item up by name in filtersList, flips and stores the direction,
            // redraws only the arrow and lets the listener reload.
            mainCl.setOnClickListener(v -> {

                int direction = changeSortingDirection(item.getName());

                int sortImageId = direction == 0 ?
                        R.drawable.ic_tape_sorting_arrow_down : R.drawable.ic_tape_sorting_arrow_up;

                Drawable sortImage = Utils.getDrawable(sortImageId);

                sortingIv.setImageDrawable(sortImage);

                listener.onAction();

            });

        }

        // Every chip, sort or filter, can be removed with its delete icon.
        deleteIv.setOnClickListener(v -> deleteFilter(item));

        return view;
    }

    //</editor-fold>

    //<editor-fold desc="Common methods">

    private int changeSortingDirection(String filterName) {

        // Returns the new direction of the first item with this name, or 0 when none matches, in
        // which case nothing is stored.
        int direction = 0;

        for (FiltersUIItem item : filtersList) {

            if (item.getName().contentEquals(filterName)) {

                // Toggles the direction between 0 and 1
                int _direction = item.getSortAsc() == 0 ?
                        1 : 0;

                item.setSortAsc(_direction);
                direction = _direction;

                // The toggle is persisted by name so the next getFilters reads back the same
                // direction.
                Project.getProject().getDBManager().setSortingDirection(item.getName(), _direction);

                break;
            }
        }

        return direction;
    }

    private void deleteFilter(FiltersUIItem item) {

        // Matches by name rather than by object and removes only the first match; the database
        // delete is also by name.
        int index = -1;

        for (int i = 0; i < filtersList.size(); i++) {

            if (filtersList.get(i).getName().contentEquals(item.getName())) {

                index = i;

                break;
            }

        }

        // An item not in the list is only logged: no redraw and no listener call.
        if (index == -1) {
            L.log(N, "deleteFilter(): index = -1 -> return",
                    IConstants.T_SAVE, "Tape", 4);
            return;
        }

        filtersList.remove(index);

        Project.getProject().getDBManager().deleteFilterByName(item.getName());

        // Redrawing repacks all remaining chips from row 0, so later chips move into the space the
        // removed one freed.
        displayFiltersData();

        listener.onAction();

    }

    public void deleteFilterByName(String name) {

        // Same steps as deleteFilter, for callers that have only the name.
        int index = -1;

        for (int i = 0; i < filtersList.size(); i++) {

            if (filtersList.get(i).getName().contentEquals(name)) {

                index = i;

                break;
            }

        }

        if (index == -1) {
            L.log(N, "deleteFilter(): index = -1 -> return",
                    IConstants.T_SAVE, "Tape", 4);
            return;
        }

        filtersList.remove(index);

        Project.getProject().getDBManager().deleteFilterByName(name);

        displayFiltersData();

        listener.onAction();

    }

    public void addSorting(String name) {

        // indexes[0] is the last entry with this name and indexes[1] the last sort entry, each
        // null when absent.
        Integer indexes[] = getSortingIndexes(name);

        int nameIndex = indexes[0] == null ? -1 : indexes[0];

        // A name already shown, as sort or filter, is left as it is.
        if (nameIndex != -1) {
            return;
        }

        int sortIndex = indexes[1] == null ? -1 : indexes[1];

        DBManager dbManager = Project.getProject().getDBManager();

        int sortingValue = dbManager.getSortingValueByName(name);

        // Another sort is shown: it is removed from the database and the list, the new one
        // appended, and everything redrawn so the chips repack around the swap.
        if (sortIndex != -1) {

            Project.getProject().getDBManager().deleteFilterByName(filtersList.get(sortIndex).getName());
            filtersList.remove(sortIndex);

            FiltersUIItem filter  = new FiltersUIItem(0, name, sortingValue, 1,
                    0, 0, 0, 0, 0, 0, 0);


            Project.getProject().getDBManager().addSortingFilter(name);

            filtersList.add(filter);

            displayFiltersData();

            listener.onAction();

            return;
        }

        // With no sort present, the new chip is placed at the end without a redraw; it joins
        // filtersList only after addFiltersUI, which must see the list without it.
        FiltersUIItem filter = addFiltersUI(new FiltersUIItem(0, name, sortingValue, 1,
                0, 0, 0, 0, 0, 0, 0));

        if (filter == null) {
            return;
        }

        Project.getProject().getDBManager().addSortingFilter(name);

        filtersList.add(filter);

        // The container may have been hidden while the list was empty.
        filtersLl.setVisibility(View.VISIBLE);

        listener.onAction();

    }

    /**
     * Scans the whole list so each slot ends with the last matching index; boxed Integer lets null
     * stand for not found.
     */
    private Integer[] getSortingIndexes(String name) {

        Integer indexes[] = new Integer[2];

        for (int i = 0; i < filtersList.size(); i++) {

            FiltersUIItem item = filtersList.get(i);

            if (item.getName().contentEquals(name)) {
                indexes[0] = i;
            }

            if (item.getSort() != 0) {
                indexes[1] = i;
            }

        }

        return indexes;
    }

    /**
     * True when at least one non-sort chip is present; sort chips alone give false.
     */
    private boolean isFiltersExist() {

        for (FiltersUIItem item : filtersList) {

            if (item.getSort() == 0) {
                return true;
            }

        }

        return false;
    }

    private int getLineMaxNumber() {

        // Highest row number among placed chips, 0 for an empty list; new chips try this row
        // first.
        int maxNumber = 0;

        for (int i = 0; i < filtersList.size(); i++){

            FiltersUIItem item= filtersList.get(i);

            if (item.getLineNumberUI() > maxNumber) {
                maxNumber = item.getLineNumberUI();
            }

        }

        return maxNumber;
    }

    private boolean isFitToLine(int lineNumber, int filterWidth) {

        int lineWidth = getLineWidth(lineNumber);

        // A chip that exactly fills the remaining width still fits.
        return filtersLineWidth - lineWidth >= filterWidth;
    }

    private int getLineWidth(int lineNumber) {

        // Sums the widths of the chips on that row; a row with no chips counts as 0 wide.
        int lineWidth = 0;

        for (int i = 0; i < filtersList.size(); i++){

            FiltersUIItem item= filtersList.get(i);

            if (item.getLineNumberUI() == lineNumber) {
                lineWidth = lineWidth + item.getWidthUI();
            }

        }

        return lineWidth;
    }

    //</editor-fold>
}
