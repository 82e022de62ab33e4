/*
 * Builds a grid of hour toggles from the week saved in UserData, and writes the edited week back
 * as JSON. setSaveButton must be called before build, because build wires the save listener onto
 * that button. build reloads UserData, clears the table, and adds a header row of English short
 * weekday names, then 24 rows of seven toggles. Each toggle flips one entry of the week list in
 * place and repaints itself. Nothing is stored until save runs.
 */
package schedule;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.data.UserData;
import com.veltario.phrasalverbs.notifications.NotificationPollReceiver;
import com.veltario.phrasalverbs.notifications.NotificationScheduledService;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import managers.AppPreferences;

/**
 * The week's reminder hours as a table: a column a day (Sunday first), a row an hour, each cell a
 * toggle showing its hour, coloured while reminders may come then. Save stores the week for
 * UserData and arms the notification poll.
 */
public class ScheduleTable {
    private final Context context;
    private final LinearLayout table;
    private Button saveButton;
    /**
     * Indexed as week.get(day).get(hour), with day 0 as Sunday and hour 0 to 23. The toggles
     * change it in place, and save serialises it whole.
     */
    private ArrayList<ArrayList<Boolean>> week;

    public ScheduleTable(Context context, LinearLayout table) {
        this.context = context;
        this.table = table;
    }

    public void setSaveButton(Button saveButton) {
        this.saveButton = saveButton;
    }

    public void build() {
        UserData.loadUserData(context);
        week = UserData.userData.getWeekNotifier();
        table.removeAllViews();
        // getShortWeekdays is indexed from 1, with Sunday at 1 and Saturday at 7 and index 0
        // unused, hence days[day + 1] below.
        String[] days = new DateFormatSymbols(Locale.ENGLISH).getShortWeekdays();
        LinearLayout header = row();
        for (int day = 0; day < 7; day++) {
            header.addView(cell(days[day + 1]));
        }
        table.addView(header);
        // Each of the seven day lists needs at least 24 entries, or toggle throws when it reads
        // week.get(day).get(hour).
        for (int hour = 0; hour < 24; hour++) {
            LinearLayout row = row();
            for (int day = 0; day < 7; day++) {
                row.addView(toggle(day, hour));
            }
            table.addView(row);
        }
        saveButton.setOnClickListener(v -> save());
    }

    /**
     * Stores the whole week under UserData.WEEK_SCHEDULE as Gson JSON, such as seven arrays of 24
     * booleans. It then arms the repeating poll alarm and confirms with a toast.
     */
    private void save() {
        AppPreferences.get(context).sharedPreferences.edit()
                .putString(UserData.WEEK_SCHEDULE, new Gson().toJson(week))
                .apply();
        NotificationPollReceiver.scheduleRepeatingAlarm(context, new Intent(context, NotificationScheduledService.class));
        Toast.makeText(context, R.string.schedule_saved, Toast.LENGTH_SHORT).show();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        // Converts 4 dp to pixels: on a screen of density 2 this gives 8 px above and below.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        // A width of 0 with weight 1 makes the seven cells of a row share its width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(1, 1, 1, 1);
        cell.setLayoutParams(params);
        return cell;
    }

    private TextView toggle(int day, int hour) {
        TextView cell = cell(String.valueOf(hour));
        paint(cell, week.get(day).get(hour));
        cell.setOnClickListener(v -> {
            // Reads the current value from week on every tap rather than capturing it, so repeated
            // taps keep flipping it.
            boolean on = !week.get(day).get(hour);
            week.get(day).set(hour, on);
            paint(cell, on);
        });
        return cell;
    }

    private void paint(TextView cell, boolean on) {
        cell.setBackgroundColor(ContextCompat.getColor(context, on ? R.color.logo_blue : R.color.step_todo));
        cell.setTextColor(ContextCompat.getColor(context, on ? R.color.white1 : R.color.gray_800));
    }
}
