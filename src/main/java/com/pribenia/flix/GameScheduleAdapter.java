/*
 * Builds list rows for a schedule screen that holds two kinds of entries: football games wrapped
 * in Game and programme reminders wrapped in EpgHolder. getView builds a new horizontal card for
 * each position from the small factory methods. Each card has an emoji icon, a weighted column of
 * three text lines and a delete button. The density captured at construction scales every dp size,
 * and the accent color read once from ThemeUtils tints the time line. An item of any other type
 * comes back as an empty focusable card.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

public final class GameScheduleAdapter extends BaseAdapter {

    public final ArrayList<AbstractItem> items;
    /**
     * Display scale factor that multiplies every dp size below; for example, 14 dp on a 2.0 screen
     * becomes 28 px.
     */
    public final float density;
    /**
     * Day/month then hour:minute in a Brazilian Portuguese locale, with the two spaces copied into
     * the output, e.g. 05/03  20:30. One SimpleDateFormat instance is shared by all rows, and
     * SimpleDateFormat is not thread-safe, so use it only from the thread that calls getView.
     */
    public final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd/MM  HH:mm", new Locale("pt", "BR"));
    /**
     * Accent color read once at construction and applied to the date/channel line of every row.
     */
    public final int textColor;

    public final GameSchedulesActivity activity;

    public GameScheduleAdapter(GameSchedulesActivity activity, ArrayList<AbstractItem> items) {
        this.activity = activity;
        // The caller's list is kept by reference rather than copied, so getCount and getView see
        // later changes to it.
        this.items = items;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.textColor = ThemeUtils.getAccentColor(activity);
    }

    /**
     * Focused cards get a lighter fill and a 3 dp white stroke; unfocused cards get a 1 dp
     * translucent white stroke. Math.max keeps the stroke at least 1 px when density is below 1:
     * at 0.75, 1 dp truncates to 0 and becomes 1.
     */
    public final GradientDrawable createCardBackground(boolean focused) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(14 * density);
        gradientDrawable.setColor(Color.parseColor(focused ? "#25253A" : "#1C1C2E"));
        int strokeWidth = (int) ((focused ? 3 : 1) * density);
        gradientDrawable.setStroke(Math.max(1, strokeWidth),
                focused ? Color.WHITE : Color.parseColor("#33FFFFFF"));
        return gradientDrawable;
    }

    /**
     * Shows the emoji as 28 sp text in a 44 dp square, centered by gravity 17, which is
     * Gravity.CENTER.
     */
    public final TextView createIconView(String str) {
        TextView textView = new TextView(activity);
        textView.setText(str);
        textView.setTextSize(28.0f);
        textView.setGravity(17);
        int iconSize = (int) (44 * density);
        textView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        return textView;
    }

    /**
     * i is the text color, f the size in sp and i2 the Typeface style; the text is capped at two
     * lines so long titles cannot stretch the card.
     */
    public final TextView createTextView(String str, int i, float f, int i2) {
        TextView textView = new TextView(activity);
        textView.setText(str);
        textView.setTextColor(i);
        textView.setTextSize(f);
        // A null family together with a style keeps the default font and applies only the bold or
        // normal style.
        textView.setTypeface(null, i2);
        textView.setMaxLines(2);
        return textView;
    }

    /**
     * Builds a red-tinted system delete icon in a 40 dp square. It can take focus on its own,
     * separately from the row card, and a click runs onDelete through SwitchClickListener.
     */
    public final ImageButton createDeleteButton(Function0 onDelete) {
        ImageButton imageButton = new ImageButton(activity);
        imageButton.setImageResource(android.R.drawable.ic_menu_delete);
        imageButton.setColorFilter(Color.parseColor("#FF5555"));
        imageButton.setBackground(activity.itemBackground(false));
        imageButton.setFocusable(true);
        imageButton.setFocusableInTouchMode(true);
        imageButton.setOnFocusChangeListener(new GameScheduleFocusListener(activity, 1));
        int buttonSize = (int) (40 * density);
        imageButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
        imageButton.setOnClickListener(new SwitchClickListener(onDelete, 4));
        return imageButton;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (14 * density);
        int paddingV = (int) (12 * density);
        layout.setPadding(padding, paddingV, padding, paddingV);
        layout.setBackground(createCardBackground(false));
        // The whole card can take focus and clicks. Game rows get a click listener further down;
        // EPG rows get none, so only their delete button acts.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.setClickable(true);
        layout.setOnFocusChangeListener(new FocusChangeHandler(this, 1));

        AbstractItem item = items.get(i);
        if (item instanceof Game) {
            GameSchedule gameSchedule = ((Game) item).state;
            TextView iconView = createIconView("⚽");
            LinearLayout infoLayout = new LinearLayout(activity);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 makes the text column take all the space between the icon
            // and the delete button, so long text wraps instead of pushing the button out.
            LinearLayout.LayoutParams infoParams =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            infoParams.setMarginStart((int) (10 * density));
            infoLayout.setLayoutParams(infoParams);

            // Joins home and away teams with a multiplication sign, e.g. Home × Away.
            String matchText = new StringBuilder().append(gameSchedule.homeTeam).append(" × ")
                    .append(gameSchedule.awayTeam).toString();
            infoLayout.addView(createTextView(matchText, Color.WHITE, 14.0f, Typeface.BOLD));
            infoLayout.addView(createTextView(gameSchedule.competition, Color.parseColor("#AAAAAA"), 12.0f, Typeface.NORMAL));
            // startMs is treated as epoch milliseconds and formatted in the device's default time
            // zone.
            infoLayout.addView(createTextView("📅 " + dateFormat.format(new Date(gameSchedule.startMs))
                    + "  |  📺 " + gameSchedule.channelName, textColor, 12.0f, Typeface.NORMAL));

            // The game's delete action and its card click (set at the end) both receive the same
            // GameSchedule instance.
            ImageButton deleteButton = createDeleteButton(new GameScheduleAction(activity, gameSchedule, 1));
            layout.addView(iconView);
            layout.addView(infoLayout);
            layout.addView(deleteButton);
            layout.setOnClickListener(new ItemActionClickListener(gameSchedule, activity, 8));
        } else if (item instanceof EpgHolder) {
            EpgSchedule epgSchedule = ((EpgHolder) item).epg;
            TextView iconView = createIconView("📺");
            LinearLayout infoLayout = new LinearLayout(activity);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams infoParams =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            infoParams.setMarginStart((int) (10 * density));
            infoLayout.setLayoutParams(infoParams);

            infoLayout.addView(createTextView(epgSchedule.title, Color.WHITE, 14.0f, Typeface.BOLD));
            infoLayout.addView(createTextView(epgSchedule.channelName, Color.parseColor("#AAAAAA"), 12.0f, Typeface.NORMAL));
            // Start and end use the same pattern, joined by an en dash, e.g. 05/03  20:30 – 05/03
            // 21:30.
            String timeText = MiscUtils.concat4("📅 ",
                    dateFormat.format(new Date(epgSchedule.start)),
                    " – ",
                    dateFormat.format(new Date(epgSchedule.end)));
            infoLayout.addView(createTextView(timeText, textColor, 12.0f, Typeface.NORMAL));

            ImageButton deleteButton = createDeleteButton(new ReminderRemoveAction(activity, epgSchedule, 1));
            layout.addView(iconView);
            layout.addView(infoLayout);
            layout.addView(deleteButton);
        }
        return layout;
    }
}
