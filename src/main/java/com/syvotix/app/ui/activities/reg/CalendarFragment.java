/*
 * Registration step where the user picks a birth date on a month grid and, after an age check,
 * stores it in the profile before moving on to gender selection. The month and year state drives
 * setDays, which rebuilds daysList as weeks of seven DayItems for Adapter; the arrow buttons and
 * YearsAdapter only change that state and then call setDays. Tapping a cell goes through
 * selectDate, which writes birthday and enables the next button, while setDays and clearDate empty
 * it again. initYearsAdapter and initAdapter must run before setYears and setDays, because those
 * notify the adapters.
 */
package com.syvotix.app.ui.activities.reg;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.DayItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

//Календарь
public class CalendarFragment extends BaseFragment {

    /**
     * Tag passed to each L.log call in this fragment.
     */
    public static final String N = "Calendar";

    @BindView(R.id.screenCl_CalendarFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.datesRv_CalendarFrag)
    RecyclerView datesRv;
    @BindView(R.id.yearsLl_CalendarFrag)
    LinearLayout yearsLl;
    @BindView(R.id.yearsRv_CalendarFrag)
    RecyclerView yearsRv;

    MainActivity act;
    Adapter adapter;
    YearsAdapter yearsAdapter;
    LinearLayoutManager llManager;
    /**
     * Weeks of the shown grid, Monday first: each inner list holds seven DayItems and is one row
     * of datesRv.
     */
    List<List<DayItem>> daysList;
    /**
     * Years offered in the picker, newest first, filled by setYears.
     */
    List<Integer> yearsList;

    Typeface regularFont, mediumFont;
    /**
     * True until the first setDays call, which then picks the starting month; it is set in
     * onCreate, so a view rebuilt for the same fragment instance keeps the month and year it
     * showed.
     */
    boolean startFlag;
    /**
     * month is zero-based as in Calendar, and monthRu is month plus one, the form that DayItem
     * months use; minYear and maxYear bound the arrows; selectedDay is the day number of the last
     * tapped cell; nexPos is scratch space for the arrow handlers.
     */
    int userId, year, minYear, maxYear, month, monthRu, selectedDay, nexPos;
    /**
     * birthday stays empty until a cell is tapped, and an empty value blocks the next step.
     */
    String username, name, birthday;

    @BindView(R.id.yearTv_CalendarFrag)
    TextView yearTv;
    @BindView(R.id.monthTv_CalendarFrag)
    TextView monthTv;
    @BindView(R.id.nextBtnTv_CalendarFrag)
    TextView nextBtnTv;

    /**
     * No-argument constructor the framework uses when it recreates the fragment; the values then
     * come back from the arguments in onCreate.
     */
    public CalendarFragment() { }

    /**
     * Registration values passed on to updateUserProfile and GenderFragment; they are also kept in
     * the arguments, so a recreated fragment gets them back in onCreate.
     */
    public CalendarFragment(String username, String name) {
        this.username = username;
        this.name = name;
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("name", name);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so a missing key keeps what the two-argument
            // constructor set.
            username = getArguments().getString("username", username);
            name = getArguments().getString("name", name);
        }
        act = (MainActivity) getActivity();
        userId = Project.getProject().getUserManager().getActiveUserId();
        // These are reset here rather than in onViewCreated, so only a new fragment instance
        // starts again from the default month with no date chosen.
        startFlag = true;
        selectedDay = 0; birthday = ""; nexPos = 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        L.log(N, "onViewCreated()", IConstants.REG_SHOW, "Registration");

        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        regularFont = getResources().getFont(R.font.roboto_regular);
        mediumFont = getResources().getFont(R.font.roboto_medium);

        // Both adapters must exist before setYears and setDays run, because those call
        // notifyDataSetChanged on them.
        initYearsAdapter();
        initAdapter();

        // The year picker overlay starts hidden; onYearClClick shows it and a tap on a year hides
        // it.
        yearsLl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);

        // A first show builds the year list and the default month with no date chosen. A rebuilt
        // view keeps year, month and selectedDay, but setDays empties birthday, so the value is
        // saved around the call and the mark is redrawn with drawSelected.
        if (startFlag) {
            setYears();
            setDays();
            setNextBtnInactive(nextBtnTv);
        } else {
            String savedBirthday = birthday;
            setDays();
            birthday = savedBirthday;
            setNextBtnActive(nextBtnTv);
            drawSelected();
        }
    }

    @OnClick(R.id.yearClRv_CalendarFrag)
    void onYearClClick() {
        // Shows the covering screen and the year list together; a year tap in YearsAdapter hides
        // both.
        screenCl.setVisibility(View.VISIBLE);
        yearsLl.setVisibility(View.VISIBLE);
    }

    //******************************************************************************************** - YEARS
    private void initYearsAdapter() {
        yearsAdapter = new YearsAdapter();
        yearsRv.setLayoutManager(new LinearLayoutManager(act));
        yearsRv.setItemAnimator(null);
        yearsRv.setAdapter(yearsAdapter);
    }

    public void setYears() {
        Calendar calendar = Calendar.getInstance();
        L.log(N, "setYears(): " + calendar.getTime(), IConstants.REG_SHOW, "Registration");

        // Years run from 18 before the current one back 70 years, and the loop stops before
        // minYear. With current year Y the list holds Y-18 down to Y-87, which is 70 entries.
        maxYear = calendar.get(Calendar.YEAR) - 18;
        minYear = maxYear - 70;

        yearsList = new ArrayList<>();
        for (int y = maxYear; y > minYear; y--) yearsList.add(y);

        L.log(N, "setYears(): size = " + yearsList.size(), IConstants.REG_SHOW, "Registration");
        yearsAdapter.notifyDataSetChanged();
    }



    //******************************************************************************************** - MONTH / YEAR ARROWS
    @OnClick(R.id.leftIv_CalendarFrag)
    void onLeftIvClick() {
        // Going back from January (month 0) gives -1, so the year drops and the month wraps to 11,
        // unless the year would fall below minYear, in which case the tap does nothing.
        nexPos = month - 1;
        if (nexPos < 0) {
            if (year - 1 < minYear) {
                L.log(N, "onLeftIvClick(): (year - ONE) = " + (year - 1) + " < " + minYear + " : -> return", IConstants.REG_SHOW, "Registration");
                return;
            }

            L.log(N, "onLeftIvClick(): month = " + month + " -> 11 : year = " + year + " -> " + (year - 1), IConstants.REG_SHOW, "Registration");

            year--; yearTv.setText(String.valueOf(year));
            month = 11;
            setDays();
        } else {
            L.log(N, "onLeftIvClick(): month = " + month + " -> " + nexPos, IConstants.REG_SHOW, "Registration");
            month = nexPos;
            setDays();
        }
    }

    @OnClick(R.id.rightIv_CalendarFrag)
    void onRightIvClick() {
        // Mirror of the left arrow: past December the year rises and the month becomes 0, and this
        // is refused once the year would pass maxYear.
        nexPos = month + 1;
        if (nexPos > 11) {
            if (year + 1 > maxYear) {
                L.log(N, "onRightIvClick(): (year + ONE) = " + (year + 1) + " > " + maxYear + " : -> return", IConstants.REG_SHOW, "Registration");
                return;
            }

            L.log(N, "onRightIvClick(): month = " + month + " -> 0 : year = " + year + " -> " + (year + 1), IConstants.REG_SHOW, "Registration");

            year++; yearTv.setText(String.valueOf(year));
            month = 0;
            setDays();
        } else {
            L.log(N, "onRightIvClick(): month = " + month + " -> " + nexPos, IConstants.REG_SHOW, "Registration");
            month = nexPos;
            setDays();
        }
    }


    //******************************************************************************************** - DAYS
    private void setDays() {
        daysList = new ArrayList<>();
        // clearDate runs after daysList is replaced, so it walks an empty list and only empties
        // birthday and disables the next button; any change of month or year therefore drops the
        // chosen date.
        clearDate();

        List <DayItem> oneWeekList = new ArrayList<>();
        Calendar monthCalendar = Calendar.getInstance();

        L.log(N, "setDays(): startFlag = " + startFlag + " : year = " + year + " : month = " + month, IConstants.REG_SHOW, "Registration");

        // On the first build only, the grid starts 30 years back in the current month, which lies
        // inside the range setYears allows.
        if (startFlag) {
            startFlag = false;
            year = monthCalendar.get(Calendar.YEAR) - 30;
            month = monthCalendar.get(Calendar.MONTH);
        }

        monthRu = month+1;
        yearTv.setText(String.valueOf(year));
        monthTv.setText(Utils.getMonthNameByNumberRu(monthRu));
        // The time fields are zero; only the weekday of the 1st and the length of the month are
        // read from this calendar.
        monthCalendar = new GregorianCalendar(year, month, 1, 0, 0, 0);
        L.log(N, "setDays(): " + monthCalendar.getTime(), IConstants.REG_SHOW, "Registration");

        // start is the Monday-based column of day 1 and end is the grid index of the last day.
        // Example: a 31-day month that starts on Wednesday gives DAY_OF_WEEK 4, weekday 3, start 2
        // and end 32, so 35 cells in five weeks; a 31-day month that starts on Sunday gives start
        // 6 and end 36, so 42 cells in six weeks.
        int weekDayNumber = getValidWeekDayNumber(monthCalendar.get(Calendar.DAY_OF_WEEK));
        int start = weekDayNumber-1; //с нуля (0)!
        int end = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)-1+start; //с нуля (0) - на -1 уменьшаем!
        int qty = end >= 35 ? 42 : 35; //7 (дней) * 6 или * 5 (недель)
        // nextMonthQty is only tested for being above zero; the trailing fill below finds its
        // cells by their zero day, not by this count.
        int nextMonthQty = qty-end; //расчет кол-ва для след. месяца

        L.log(N, "setDays(): qty = " + qty + " : start = " + start + " : end = " + end + " : maxDay = " + monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + " : monthRu = " + monthRu,
                IConstants.REG_SHOW, "Registration");

        int day = 1; //первый день следующего месяца
        int iHolder = 0; //позиция дня в текущей неделе
        // Cells outside start..end get day 0 as a placeholder, and every seventh cell closes a
        // week; since qty is 35 or 42, the weeks come out full.
        for (int i = 0; i < qty; i++) {
            int curDay;
            if (i < start || i > end) {
                curDay = 0;
            } else {
                curDay = i-start+1; //с нуля (0)!
            }

            DayItem val;
            val = new DayItem(curDay, monthRu, false);

            if (iHolder == 6) {
                oneWeekList.add(val);
                daysList.add(oneWeekList);
                oneWeekList = new ArrayList<>();

                iHolder = 0;
            } else {
                oneWeekList.add(val);
                iHolder++;
            }
        }

        if (oneWeekList.size() > 0) {
            daysList.add(oneWeekList);
        }

        //Начало недели и конец - заполняем датами соседних месяцев
        if (start > 0) {
            // Fills the leading blanks of the first week backwards from the previous month's last
            // day, with January wrapping to December of the year before. Example: start 2 after a
            // 30-day month puts 29 in column 0 and 30 in column 1.
            int yearPr = year;
            int monthPr = month-1;
            int monthPrRu = monthRu - 1 == 0 ? 12 : monthRu - 1;
            if (monthPr < 0) { yearPr--; monthPr = 11; }
            int dayPr = new GregorianCalendar(yearPr, monthPr, 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);

            for (int j = start - 1; j >= 0; j--) {
                DayItem val = new DayItem(dayPr, monthPrRu, false);
                daysList.get(0).set(j, val);
                dayPr--;
            }
        }

        if (nextMonthQty > 0) {
            int yearNx = year;
            int monthNx = month+1;
            int monthNxRu = monthRu + 1 > 12 ? 1 : monthRu + 1;
            if (monthNx > 11) { yearNx++; monthNx = 0; }
            new GregorianCalendar(yearNx, monthNx, 1, 0, 0, 0);
            // Trailing blanks can only sit in the last week, which is index 5 in a six-week grid
            // and index 4 otherwise; they are numbered from 1 in the following month, and cells
            // that hold a real day are skipped.
            int iWeek = end >= 35 ? 5 : 4;
            for (int w = 0; w < 7; w++) {
                if (daysList.get(iWeek).get(w).getDay() != 0) continue;
                DayItem val = new DayItem(day, monthNxRu, false);
                daysList.get(iWeek).set(w, val);
                day++;
            }
        }

        // A full rebind, since the number of rows can change between five and six.
        adapter.notifyDataSetChanged();
    }

    /**
     * The cell's own month goes into birthday, so a gray neighbouring-month cell records that
     * month, and its year is the displayed one shifted across a December/January boundary. The styling set on v is redrawn by the
     * full rebind through setDate.
     */
    private void selectDate(TextView v, DayItem val) {
        // clearDate drops the mark from every cell in the grid, so only the tapped cell ends up
        // selected.
        clearDate();
        selectedDay = val.getDay();
        // Example: with January shown (monthRu 1), a gray December cell gets year minus one; with
        // December shown, a January cell gets year plus one; any other cell uses year.
        int valYear = val.getMonth() == 12 && monthRu == 1 ? year - 1 : (val.getMonth() == 1 && monthRu == 12 ? year + 1 : year);
        birthday = Utils.getString("%d-%s-%s", valYear, Utils.getValidMonthDayDigit(val.getMonth()), Utils.getValidMonthDayDigit(val.getDay()));
        val.setSelected(true);

        v.setTextColor(getColor(R.color.white));
        v.setBackground(getDrawable(R.drawable.bg_calendar_date_active));
        v.setTypeface(mediumFont);

        setNextBtnActive(nextBtnTv);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the current-month cell whose day equals selectedDay; cells of neighbouring months
     * never match, because their month differs from monthRu.
     */
    private void drawSelected() {
        for (List<DayItem> weeksList : daysList) {
            for (DayItem val : weeksList) {
                if (val.getMonth() == monthRu && val.getDay() == selectedDay) {
                    L.log(N, "-> drawSelected(): month = " + val.getMonth() + " : day = " + val.getDay() + " : val.setSelected(true) -> return", IConstants.REG_SHOW, "Registration");
                    val.setSelected(true);
                    break;
                }
            }
        }

        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    private void clearDate() {
        for (List<DayItem> weeksList : daysList) {
            for (DayItem val : weeksList) {
                val.setSelected(false);
            }
        }

        birthday = "";
        setNextBtnInactive(nextBtnTv);
    }


    /**
     * Shows yearsList in the year picker. Tapping a row hides the overlay, sets year and rebuilds
     * the grid for the month already shown, which also clears the chosen date through setDays.
     */
    class YearsAdapter extends RecyclerView.Adapter<YearsAdapter.ViewHolder> {

        @NonNull
        @Override
        public YearsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.
                    from(LirApplication.getAppContext()).
                    inflate(R.layout.item_calendar_date, parent, false);
            return new YearsAdapter.ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(@NonNull YearsAdapter.ViewHolder holder, int position) {
            // curYear is captured for the click listener, so each row sets its own year.
            final int curYear = yearsList.get(position);
            holder.titleTv.setText(String.valueOf(curYear));
            // The divider is hidden under the last row only.
            holder.underlineV.setVisibility(position == yearsList.size()-1 ? View.GONE : View.VISIBLE);

            holder.mainCl.setOnClickListener(onClick -> {
                screenCl.setVisibility(View.GONE);
                yearsLl.setVisibility(View.GONE);
                year = curYear;
                setDays();
            });
        }


        @Override
        public int getItemCount() {
            return yearsList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_CalendarDateItem)
            LinearLayout mainCl;
            @BindView(R.id.yearTv_CalendarDateItem)
            TextView titleTv;
            @BindView(R.id.underlineV_CalendarDateItem)
            View underlineV;

            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }


    /**
     * Builds one row per week in daysList, filling its seven TextViews through setDate.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.
                    from(LirApplication.getAppContext()).
                    inflate(R.layout.item_calendar, parent, false);
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            List<DayItem> oneWeekList = daysList.get(position);

            setDate(holder.date1Tv, oneWeekList.get(0));
            setDate(holder.date2Tv, oneWeekList.get(1));
            setDate(holder.date3Tv, oneWeekList.get(2));
            setDate(holder.date4Tv, oneWeekList.get(3));
            setDate(holder.date5Tv, oneWeekList.get(4));
            setDate(holder.date6Tv, oneWeekList.get(5));
            setDate(holder.date7Tv, oneWeekList.get(6));
        }


        /**
         * Both branches set text colour, background and font, because a recycled view keeps
         * whatever the previous bind left. Selected cells get the active background; the others
         * are black for the shown month and gray for neighbouring months. The click listener is
         * replaced on every bind, so it always holds this cell's DayItem.
         */
        private void setDate(TextView v, DayItem val) {
            v.setText(String.valueOf(val.getDay()));

            if (val.getSelected()) {
                v.setTextColor(getColor(R.color.white));
                v.setBackground(getDrawable(R.drawable.bg_calendar_date_active));
                v.setTypeface(mediumFont);
            } else {
                v.setTextColor(getColor(val.getMonth() == monthRu ? R.color.black : R.color.gray_secondary_text));
                v.setBackground(null);
                v.setTypeface(regularFont);
            }

            v.setOnClickListener(onClick -> selectDate(v, val));
        }


        @Override
        public int getItemCount() {
            return daysList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.date1Tv_CalendarItem)
            TextView date1Tv;
            @BindView(R.id.date2Tv_CalendarItem)
            TextView date2Tv;
            @BindView(R.id.date3Tv_CalendarItem)
            TextView date3Tv;
            @BindView(R.id.date4Tv_CalendarItem)
            TextView date4Tv;
            @BindView(R.id.date5Tv_CalendarItem)
            TextView date5Tv;
            @BindView(R.id.date6Tv_CalendarItem)
            TextView date6Tv;
            @BindView(R.id.date7Tv_CalendarItem)
            TextView date7Tv;

            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }

    private void initAdapter() {
        adapter = new Adapter();
        // Vertical list in which each item is one week row.
        llManager = new LinearLayoutManager(act);
        datesRv.setLayoutManager(llManager);
        datesRv.setItemAnimator(null);
        datesRv.setAdapter(adapter);
    }



    //******************************************************************************************** - BIRTHDAY COMPLETE
    //Сохранить дату рождения и перейти к выбору пола | ИНАЧЕ - текст об ошибке
    @OnClick(R.id.nextBtnTv_CalendarFrag)
    void onNextBtnTvClick() {
        // birthday is empty when no cell was tapped, or when the month or year changed after the
        // last tap.
        if (isEmpty(birthday)) {
            act.showError(getString(R.string.birthday_wrong), act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // birthday contains no space, so split keeps the whole string. The picker only bounds the
        // year, so the full date is checked against 18 here, and a failure shows the same message
        // as an empty date.
        final int age = Utils.getAgeIntFromDateStr(birthday.split(" ")[0], Utils.getCurrentDateItem());
        L.log(N, "onNextBtnTvClick(): birthday = " + birthday + " : age = " + age, IConstants.REG_SHOW, "Registration");

        if (age < 18) {
            act.showError(getString(R.string.birthday_wrong), act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        //Отправляем дату рождения в профиль пользователя
        act.showProgress(true);
        // The value is captured for the callback, because further taps can change or empty
        // birthday while the request is running.
        final String savedBirthday = birthday;
        Project.getProject().getUserManager().updateUserProfile(userId, username, 0, name,
                birthday, 0, "", "", 0, 0, 0, 0, 0,
                0, false, ex -> {
                    // The progress indicator is hidden on both outcomes before the result is
                    // examined.
                    act.showProgress(false);
                    if (ex != null) {
                        act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }

                    act.changeFragment(new GenderFragment(username, name, savedBirthday), "GenderFragment");
                });
    }

    @OnClick(R.id.backBtnIv_CalendarFrag)
    void onBackBtnIvClick() {
        act.onBackPressed();
    }

    //Calendar.DAY_OF_WEEK (воскресенье = 1) -> номер дня недели с понедельника (понедельник = 1)
    private int getValidWeekDayNumber(int weekDayNumber) {
        // Example: Wednesday arrives as 4 and leaves as 3, Sunday arrives as 1 and leaves as 7,
        // and a value outside 1 to 7 yields 1.
        int weekDay = 1;

        if (weekDayNumber == 1) weekDay = 7;
        else if (weekDayNumber == 2) weekDay = 1;
        else if (weekDayNumber == 3) weekDay = 2;
        else if (weekDayNumber == 4) weekDay = 3;
        else if (weekDayNumber == 5) weekDay = 4;
        else if (weekDayNumber == 6) weekDay = 5;
        else if (weekDayNumber == 7) weekDay = 6;
        else weekDay = 1;

        return weekDay;
    }
}
